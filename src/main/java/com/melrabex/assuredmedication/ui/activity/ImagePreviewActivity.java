/*
 * Shows images full screen in a ViewPager2 and closes when one is tapped. start wraps the single
 * URL in a one-element list under the imageList extra. initView builds the adapter with a click
 * listener that finishes the activity. initData hands the list from the intent to that adapter, so
 * it relies on initView having created mAdapter first.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.hjq.base.BaseActivity;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.ui.adapter.ImagePreviewAdapter;

import java.util.ArrayList;

/**
 *    desc   : 查看大图，点击图片关闭
 */
public final class ImagePreviewActivity extends AppActivity {

    private static final String INTENT_KEY_IN_IMAGE_LIST = "imageList";

    public static void start(Context context, String url) {
        ArrayList<String> images = new ArrayList<>(1);
        images.add(url);
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST, images);
        // Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when an activity is started from a non-activity context such as the
        // application.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPager2 mViewPager;
    private ImagePreviewAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.image_preview_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_image_preview);
        mAdapter = new ImagePreviewAdapter(this);
        mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> finish());
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        mAdapter.setData(getIntent().getStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST));
    }
}
