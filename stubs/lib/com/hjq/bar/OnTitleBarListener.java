// Stand-in for the com.hjq.bar library (TitleBar): written from this project's callers.
package com.hjq.bar;

import android.view.View;

/** Clicks on the left and right parts of a TitleBar. */
public interface OnTitleBarListener {

    void onLeftClick(View view);

    default void onRightClick(View view) {}
}
