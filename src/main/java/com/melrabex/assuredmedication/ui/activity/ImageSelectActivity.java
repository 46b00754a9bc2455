/*
 * Lets the user pick one image through the system content picker and hands back a private copy of
 * it. start launches this activity for a result and turns the reply into either onSelected with a
 * list of file paths or onCancel. initData opens ACTION_GET_CONTENT at once; on success
 * copyToCache copies the chosen content Uri into the cache directory, and the copy's path goes
 * into the result. The activity has no layout of its own and finishes once the picker returns,
 * whatever the outcome.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.hjq.base.BaseActivity;
import com.melrabex.assuredmedication.app.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 选择图片：打开系统的图片选择界面，把选中的图片复制到缓存目录，返回其文件路径
 */
public final class ImageSelectActivity extends AppActivity {

    private static final String INTENT_KEY_OUT_IMAGE_LIST = "imageList";

    public static void start(BaseActivity activity, OnPhotoSelectListener listener) {
        activity.startActivityForResult(ImageSelectActivity.class, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            ArrayList<String> list = data == null ? null : data.getStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST);
            // Anything other than RESULT_OK with a non-empty path list, including a missing result
            // intent, is reported as onCancel.
            if (resultCode == RESULT_OK && list != null && !list.isEmpty()) {
                listener.onSelected(list);
            } else {
                listener.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // 没有界面，只是转到系统的图片选择界面
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, (resultCode, data) -> {
                Uri uri = data == null ? null : data.getData();
                // When the user backs out or no Uri comes back, no result is set, so the caller's
                // callback sees a cancel.
                if (resultCode == RESULT_OK && uri != null) {
                    try {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(copyToCache(uri).getPath());
                        setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST, list));
                    } catch (IOException e) {
                        toast("图片读取失败");
                    }
                }
                finish();
            });
        } catch (ActivityNotFoundException e) {
            toast("没有可以选择图片的应用");
            finish();
        }
    }

    /** 把选中的图片复制到缓存目录，扩展名取自图片类型（默认 jpg） */
    private File copyToCache(Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        // The file name is built from the current time in milliseconds, for example
        // IMG_<millis>.png for an image/png Uri. When no extension maps to the type, the name ends
        // in .jpg.
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null, so that case becomes an IOException, which the
            // caller reports as a read failure; try-with-resources still closes the output stream.
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
        return file;
    }

    /**
     * 图片选择监听
     */
    public interface OnPhotoSelectListener {

        /** 选择结果：图片文件路径 */
        void onSelected(List<String> data);

        /** 取消选择 */
        default void onCancel() {}
    }
}
