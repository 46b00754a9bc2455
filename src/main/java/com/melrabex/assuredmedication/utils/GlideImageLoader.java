/*
 * Loads banner images with Glide, cropping each to fill its ImageView and then rounding its
 * corners; the banner library calls displayImage for each image it shows.
 */
package com.melrabex.assuredmedication.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.melrabex.assuredmedication.http.glide.GlideApp;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //将图片转换成圆角
        int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        // CenterCrop runs before RoundedCorners, so corners are rounded on the cropped bitmap;
        // 10dp becomes 30px at density 3.0, with fractions cut off by the cast.
        GlideApp.with(context).load(path).transform(new MultiTransformation(
                new CenterCrop(),new RoundedCorners(cornerRadius))).into(imageView);
    }
}
