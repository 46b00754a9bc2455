package com.melrabex.assuredmedication.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The report's scroll container: a NestedScrollView whose scroll changes tell the report which
 * section is in view.
 */
public final class AnimationNestedScrollView extends NestedScrollView {

    public AnimationNestedScrollView(Context context) {
        this(context, null);
    }

    public AnimationNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
