// Stand-in for the com.hjq.bar library (TitleBar): written from this project's callers.
package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * A title bar: left text (default "返回"), centred title, right text.
 * XML: app:title, app:rightTitle (plain text or @string).
 */
public class TitleBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        mLeftView = newText(context, padding);
        mTitleView = newText(context, padding);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mRightView = newText(context, padding);
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));

        mLeftView.setText("返回");
        mRightView.setVisibility(GONE);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("title".equals(name)) {
                    setTitle(attrText(context, attrs, i));
                } else if ("rightTitle".equals(name)) {
                    setRightTitle(attrText(context, attrs, i));
                }
            }
        }

        // Only the left and right views get click handlers in this stub. The library's TitleBar
        // also reports taps on the title through onTitleClick.
        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(v);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick(v);
            }
        });
    }

    private static TextView newText(Context context, int padding) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        view.setTextColor(Color.parseColor("#222222"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return view;
    }

    private static CharSequence attrText(Context context, AttributeSet attrs, int index) {
        int id = attrs.getAttributeResourceValue(index, 0);
        return id != 0 ? context.getText(id) : attrs.getAttributeValue(index);
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(@StringRes int id) {
        return setTitle(getResources().getText(id));
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public TitleBar setRightTitle(CharSequence text) {
        mRightView.setText(text);
        mRightView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }
}
