/*
 * Shows one web page in a WebView. start passes the address in the Intent, initView sets up the
 * WebView with progress and title updates, initData loads the address, and back steps through the
 * page history before closing the screen.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppActivity;

/**
 *    desc   : 浏览器界面：在 WebView 中打开一个网页，标题栏显示网页标题
 */
public final class BrowserActivity extends AppActivity {

    private static final String INTENT_KEY_IN_URL = "url";

    public static void start(Context context, String url) {
        // A null or empty address opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        // 如果当前没有 Activity 的上下文，就加入新的任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ProgressBar mProgressBar;
    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mWebView = findViewById(R.id.wv_browser_view);
        WebSettings settings = mWebView.getSettings();
        // The H5 pages are script pages that pick their content from the part after '#'.
        settings.setJavaScriptEnabled(true);
        // DOM storage lets the pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        // Links open in this WebView, not in another browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The progress bar is hidden once loading reaches 100 and shown again when a new
                // load reports less.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The screen title follows the page's own title each time one is received.
                setTitle(title);
            }
        });
    }

    @Override
    protected void initData() {
        // Reads the address under the same "url" key that start writes.
        mWebView.loadUrl(getString(INTENT_KEY_IN_URL));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; the screen closes only when there is no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources as the screen goes away.
        mWebView.destroy();
        super.onDestroy();
    }
}
