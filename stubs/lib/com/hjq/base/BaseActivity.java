// Stand-in for the com.hjq.base library (AndroidProject base): written from this project's callers.
package com.hjq.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hjq.base.action.ActivityAction;
import com.hjq.base.action.BundleAction;
import com.hjq.base.action.ClickAction;
import com.hjq.base.action.HandlerAction;
import com.hjq.base.action.KeyboardAction;

import java.util.Random;

/**
 * Activity base: sets the layout from getLayoutId(), then calls initView() and initData();
 * startActivityForResult(Intent, OnActivityCallback) hands the result to a callback.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements ActivityAction, ClickAction, HandlerAction, BundleAction, KeyboardAction {

    /** Callbacks of startActivityForResult, by request code */
    private SparseArray<OnActivityCallback> mActivityCallbacks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(savedInstanceState);
    }

    protected void initActivity(Bundle savedInstanceState) {
        initLayout();
        initView(savedInstanceState);
        initData();
    }

    protected void initLayout() {
        if (getLayoutId() > 0) {
            // Here only the layout is set. The library's initLayout also makes a tap on the
            // content view hide the soft keyboard.
            setContentView(getLayoutId());
        }
    }

    protected abstract int getLayoutId();

    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    protected abstract void initView();

    protected abstract void initData();

    /** The root view of the layout set with setContentView */
    public ViewGroup getContentView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    @Override
    public void finish() {
        hideKeyboard(getCurrentFocus());
        super.finish();
    }

    @Override
    protected void onDestroy() {
        removeCallbacks();
        super.onDestroy();
    }

    public void startActivityForResult(Class<? extends android.app.Activity> clazz, OnActivityCallback callback) {
        startActivityForResult(new Intent(this, clazz), null, callback);
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        startActivityForResult(intent, null, callback);
    }

    public void startActivityForResult(Intent intent, @Nullable Bundle options, OnActivityCallback callback) {
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new SparseArray<>(1);
        }
        // 请求码必须在 2 的 16 次方以内
        int requestCode = new Random().nextInt((int) Math.pow(2, 16));
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback;
        if (mActivityCallbacks != null && (callback = mActivityCallbacks.get(requestCode)) != null) {
            mActivityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // 默认不处理
    }

    public interface OnActivityCallback {

        /**
         * @param resultCode the result code of the started activity
         * @param data       the data it returned (may be null)
         */
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
