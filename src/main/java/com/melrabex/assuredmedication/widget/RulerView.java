/*
 * Draws a horizontal ruler whose value is kept as an int count of tenths, clamped to the ruler_min
 * and ruler_max attributes times ten. A drag is measured from the point where the finger went down
 * and turned into whole ticks. The new value is redrawn and reported to the listener as the
 * decimal string of that count. setFirstScale sets the value from code and calls no listener.
 * onDraw lays the ticks out around the centre, so the value under the green marker is mValue.
 */
package com.melrabex.assuredmedication.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melrabex.assuredmedication.R;

/**
 *    desc   : 刻度尺：左右拖动选择数值，刻度值 = 结果 / 10（例如 17.0 表示 170 cm）。
 *             结果以一个最小刻度（0.1）为单位回调，即整数形式的 "170"。
 */
public final class RulerView extends View {

    /** 最小刻度之间的距离（dp） */
    private static final float TICK_DP = 8;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels between two neighbouring tenths: 8 dp times density, for example 16 px at density 2.
     */
    private final float mTickSpace;
    /**
     * Whole units, 0 and 25 by default; clamp turns them into tenths, so the defaults give a range
     * of 0 to 250.
     */
    private final float mMin;
    private final float mMax;

    /** 当前刻度值，以最小刻度（0.1）计 */
    private int mValue;
    /**
     * The drag anchor is set on ACTION_DOWN. Each later event is computed from this anchor rather
     * than step by step, so rounding does not build up over a drag.
     */
    private float mDownX;
    private int mDownValue;

    private OnChooseResulterListener mListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
        mMin = array.getFloat(R.styleable.RulerView_ruler_min, 0);
        mMax = array.getFloat(R.styleable.RulerView_ruler_max, 25);
        array.recycle();
        float density = getResources().getDisplayMetrics().density;
        mTickSpace = TICK_DP * density;
        mPaint.setTextSize(12 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mValue = Math.round(mMin * 10);
    }

    /**
     * 设置初始刻度
     */
    public void setFirstScale(float scale) {
        // Converts to tenths and clamps: 17.0 gives 170, and 30 with the default max gives 250.
        mValue = clamp(Math.round(scale * 10));
        invalidate();
    }

    public void setOnChooseResulterListener(OnChooseResulterListener listener) {
        mListener = listener;
    }

    private int clamp(int value) {
        return Math.max(Math.round(mMin * 10), Math.min(Math.round(mMax * 10), value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownValue = mValue;
                // Keeps a scrolling parent from taking over a horizontal drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // 向左拖动刻度尺，数值变大
                int value = clamp(mDownValue + Math.round((mDownX - event.getX()) / mTickSpace));
                if (value != mValue) {
                    mValue = value;
                    invalidate();
                }
                // onScrollResult fires on every move, even when the value did not change, and
                // onEndResult fires once on lift. Other actions, cancel included, go to View's own
                // handling and call neither.
                if (mListener != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        mListener.onScrollResult(String.valueOf(mValue));
                    } else {
                        mListener.onEndResult(String.valueOf(mValue));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        float height = getHeight();
        mPaint.setColor(Color.GRAY);
        // The number of ticks from the centre to an edge, plus one: width 720 with 16 px ticks
        // gives 360 / 16 + 1 = 23 on each side.
        int visible = (int) (center / mTickSpace) + 1;
        for (int v = clamp(mValue - visible); v <= clamp(mValue + visible); v++) {
            float x = center + (v - mValue) * mTickSpace;
            // Every tenth divisible by 10, that is each whole unit, gets a longer line and a label
            // showing the count of tenths, such as 170.
            boolean big = v % 10 == 0;
            canvas.drawLine(x, 0, x, height * (big ? 0.45f : 0.25f), mPaint);
            if (big) {
                canvas.drawText(String.valueOf(v), x, height * 0.7f, mPaint);
            }
        }
        mPaint.setColor(Color.parseColor("#56CA8D"));
        canvas.drawRect(center - 2, 0, center + 2, height * 0.55f, mPaint);
        canvas.drawText(String.valueOf(mValue), center, height * 0.95f, mPaint);
    }

    /**
     * 选择结果监听
     */
    public interface OnChooseResulterListener {

        /** 拖动中的数值 */
        void onScrollResult(String result);

        /** 停止拖动时的数值 */
        void onEndResult(String result);
    }
}
