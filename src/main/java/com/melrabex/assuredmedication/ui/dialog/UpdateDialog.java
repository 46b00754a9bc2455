/*
 * Offers an app update. The setters show the version name and log and choose the package file, the
 * update button downloads into the app cache with OkHttp, and a good download opens the system
 * installer. Two flags steer the button: clicks are ignored while mDownloading is true, a click
 * reinstalls once mDownloadComplete is true, and otherwise a click starts a download. OkHttp's
 * threads do the transfer and hand progress and the result back through post. With force update
 * on, the close button stays hidden and the dialog stays uncancelable throughout.
 */
package com.melrabex.assuredmedication.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.other.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *    desc   : 升级对话框：显示版本名和更新日志，下载安装包后打开系统安装界面
 */
public final class UpdateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mNameView;
        private final TextView mLogView;
        private final ProgressBar mProgressView;
        private final TextView mUpdateView;
        private final TextView mCloseView;

        /** 下载地址 */
        private String mDownloadUrl;
        /** 是否强制更新 */
        private boolean mForceUpdate;
        /** 安装包文件 */
        private File mApkFile;
        /** 是否正在下载 */
        private boolean mDownloading;
        /** 是否下载完成 */
        private boolean mDownloadComplete;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.update_dialog);
            mNameView = findViewById(R.id.tv_update_name);
            mLogView = findViewById(R.id.tv_update_content);
            mProgressView = findViewById(R.id.pb_update_progress);
            mUpdateView = findViewById(R.id.tv_update_update);
            mCloseView = findViewById(R.id.tv_update_close);
            setOnClickListener(mUpdateView, mCloseView);
        }

        /** 设置版本名 */
        public Builder setVersionName(CharSequence name) {
            mNameView.setText(name);
            // The name is the app name plus "_v", the version and ".apk"; version "2.1" gives a
            // name ending "_v2.1.apk". A later download under the same name overwrites it.
            mApkFile = new File(getContext().getCacheDir(), getString(R.string.app_name) + "_v" + name + ".apk");
            return this;
        }

        /** 设置更新日志 */
        public Builder setUpdateLog(CharSequence text) {
            mLogView.setText(text);
            // Only null hides the log; an empty string leaves an empty view visible.
            mLogView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            return this;
        }

        /** 设置强制更新：不显示关闭按钮，也不能取消对话框 */
        public Builder setForceUpdate(boolean force) {
            mForceUpdate = force;
            mCloseView.setVisibility(force ? View.GONE : View.VISIBLE);
            // The dialog is cancelable only when not forced; downloadApk and onDownloadEnd apply
            // the same rule again after changing it.
            setCancelable(!force);
            return this;
        }

        /** 设置下载地址 */
        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view == mCloseView) {
                dismiss();
            } else if (view == mUpdateView) {
                // A failed download leaves both flags false, so the next click starts a fresh
                // download instead of installing.
                if (mDownloadComplete) {
                    installApk();
                } else if (!mDownloading) {
                    downloadApk();
                }
            }
        }

        /** 下载安装包，进度显示在进度条和按钮上 */
        private void downloadApk() {
            if (mApkFile == null) {
                mApkFile = new File(getContext().getCacheDir(), getString(R.string.app_name) + ".apk");
            }
            mDownloading = true;
            // While downloading, the dialog can't be closed or cancelled; onDownloadEnd restores
            // both according to mForceUpdate.
            mCloseView.setVisibility(View.GONE);
            setCancelable(false);
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.setProgress(0);
            mUpdateView.setText(getString(R.string.update_downloading, 0));
            File apkFile = mApkFile;
            Request request = new Request.Builder().url(mDownloadUrl).build();
            EasyConfig.getInstance().getClient().newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls back on a background thread, so state and views are changed
                    // only through post.
                    post(() -> onDownloadEnd(false));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    boolean success = false;
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful() || body == null) {
                            // A non-2xx status or a missing body goes to the same catch as a read
                            // error, which deletes the file and reports failure.
                            throw new IOException("HTTP " + response.code());
                        }
                        long total = body.contentLength();
                        long done = 0;
                        byte[] buffer = new byte[8192];
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
                            int length;
                            while ((length = in.read(buffer)) != -1) {
                                out.write(buffer, 0, length);
                                done += length;
                                // contentLength() is -1 when no length is sent, and then no
                                // progress is posted. Example: 2,500,000 of 10,000,000 bytes gives
                                // 2,500,000 * 100 / 10,000,000 = 25; multiplying first, in long,
                                // keeps the result from truncating to 0.
                                if (total > 0) {
                                    int progress = (int) (done * 100 / total);
                                    // One post per buffer read, with a fresh local progress each
                                    // time so the lambda keeps that iteration's value.
                                    post(() -> {
                                        mProgressView.setProgress(progress);
                                        mUpdateView.setText(getString(R.string.update_downloading, progress));
                                    });
                                }
                            }
                        }
                        success = true;
                    } catch (IOException e) {
                        // Removes a partly written file so it can't be installed later.
                        apkFile.delete();
                    }
                    boolean result = success;
                    post(() -> onDownloadEnd(result));
                }
            });
        }

        private void onDownloadEnd(boolean success) {
            mDownloading = false;
            mDownloadComplete = success;
            mCloseView.setVisibility(mForceUpdate ? View.GONE : View.VISIBLE);
            setCancelable(!mForceUpdate);
            if (success) {
                // The bar is set to 100 here because an unknown length never posts progress;
                // success then installs straight away.
                mProgressView.setProgress(100);
                mUpdateView.setText(R.string.update_download_complete);
                installApk();
            } else {
                mProgressView.setVisibility(View.GONE);
                mUpdateView.setText(R.string.update_download_fail);
                ToastUtils.show(R.string.update_download_fail);
            }
        }

        /** 打开系统安装界面；非强制更新时关闭对话框 */
        private void installApk() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getContext(), AppConfig.getPackageName() + ".provider", mApkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(mApkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            // A forced dialog stays open after launching the installer.
            if (!mForceUpdate) {
                dismiss();
            }
        }
    }
}
