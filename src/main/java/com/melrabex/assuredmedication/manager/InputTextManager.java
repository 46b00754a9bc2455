/*
 * Enables a main view only while every watched text field holds at least one character. The
 * Builder collects the fields and the main view, build registers the manager as a TextWatcher on
 * each field, and each text change rechecks them all.
 */
package com.melrabex.assuredmedication.manager;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 输入框监听：所有输入框都有内容时主 View（如提交按钮）才可用
 */
public final class InputTextManager implements TextWatcher {

    public static Builder with(Activity activity) {
        return new Builder();
    }

    private final View mMainView;
    private final List<TextView> mViews;

    /**
     * setMain must be called before build, because the constructor's notifyChanged sets the main
     * view's state right away.
     */
    private InputTextManager(View mainView, List<TextView> views) {
        mMainView = mainView;
        mViews = views;
        for (TextView view : views) {
            view.addTextChangedListener(this);
        }
        notifyChanged();
    }

    /** 所有输入框都不为空时启用主 View */
    public void notifyChanged() {
        for (TextView view : mViews) {
            // Only empty text disables the main view: a field holding just a space counts as
            // filled. With no fields at all, the main view is enabled.
            if (view.getText().toString().isEmpty()) {
                mMainView.setEnabled(false);
                return;
            }
        }
        mMainView.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public static final class Builder {

        private View mMainView;
        private final List<TextView> mViews = new ArrayList<>();

        public Builder addView(TextView view) {
            mViews.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mMainView = view;
            return this;
        }

        public InputTextManager build() {
            return new InputTextManager(mMainView, mViews);
        }
    }
}
