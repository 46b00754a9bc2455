/*
 * Wraps CollapsingToolbarLayout's scrim switching to keep its own copy of the shown state, and
 * tells one listener only when that state flips. isScrimsShown reports the copy.
 */
package com.melrabex.assuredmedication.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * A CollapsingToolbarLayout that tells a listener when its content scrim shows or hides, and
 * answers whether it is shown.
 */
public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    /** Told each time the scrim's state changes. */
    public interface OnScrimsListener {

        void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown);
    }

    private OnScrimsListener mListener;
    /**
     * Starts false, so a first call with false reaches super but notifies nobody.
     */
    private boolean mScrimsShown;

    public XCollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // Super runs on every call, even a repeated one, so the scrim animation is unchanged; only
        // the callback is filtered.
        super.setScrimsShown(shown, animate);
        if (mScrimsShown == shown) {
            return;
        }
        mScrimsShown = shown;
        if (mListener != null) {
            mListener.onScrimsStateChange(this, shown);
        }
    }

    public boolean isScrimsShown() {
        return mScrimsShown;
    }

    public void setOnScrimsListener(OnScrimsListener listener) {
        mListener = listener;
    }
}
