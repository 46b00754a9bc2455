// Stand-in for the com.hjq.widget library (AndroidProject widgets): written from this project's callers.
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An on/off switch: a tap toggles it; the word and colour show the state ("开" green, "关" grey).
 * The listener hears every change of state, from a tap or from setChecked.
 */
public class SwitchButton extends AppCompatTextView {

    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        setClickable(true);
        if (attrs != null) {
            mChecked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false);
        }
        updateState();
        setOnClickListener(v -> {
            if (isEnabled()) {
                setChecked(!mChecked);
            }
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        updateState();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    private void updateState() {
        setText(mChecked ? "开" : "关");
        setBackgroundColor(mChecked ? Color.parseColor("#56CA8D") : Color.parseColor("#BBBBBB"));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean checked);
    }
}
