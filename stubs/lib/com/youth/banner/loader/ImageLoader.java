/*
 * Stand-in for the Banner 1.4 library (com.youth.banner): loads one banner image (a URL, a resource
 * id or whatever the app passed to Banner.setImages) into the ImageView the Banner made for it.
 * Written from this project's callers only.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
