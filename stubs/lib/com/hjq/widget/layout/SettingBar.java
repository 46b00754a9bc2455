// Stand-in for the com.hjq.widget library (AndroidProject widgets): written from this project's callers.
package com.hjq.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: a text on the left and a value on the right.
 * XML: app:bar_leftText, app:bar_rightText (plain text or @string).
 */
public class SettingBar extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mRightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        mLeftView = new TextView(context);
        mLeftView.setTextColor(Color.parseColor("#333333"));
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightView = new TextView(context);
        mRightView.setTextColor(Color.parseColor("#999999"));
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(mLeftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Only bar_leftText and bar_rightText are read, matched by attribute name. SettingBar's
        // other attributes, such as icons and the divider line (bar_lineVisible), are ignored
        // here, and no divider is drawn.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("bar_leftText".equals(name)) {
                    setLeftText(attrText(context, attrs, i));
                } else if ("bar_rightText".equals(name)) {
                    setRightText(attrText(context, attrs, i));
                }
            }
        }
    }

    private static CharSequence attrText(Context context, AttributeSet attrs, int index) {
        int id = attrs.getAttributeResourceValue(index, 0);
        return id != 0 ? context.getText(id) : attrs.getAttributeValue(index);
    }

    public SettingBar setLeftText(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public SettingBar setRightText(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public CharSequence getRightText() {
        return mRightView.getText().toString();
    }
}
