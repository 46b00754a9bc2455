/*
 * Draws a score ring from three paints, with stroke and text sizes derived from screen density at
 * construction. setMax and setProgressColor only store values and invalidate, while showAnimation
 * drives mProgress through a ValueAnimator that redraws on each frame. onDraw lays the oval out
 * from the current size and padding, builds the gradient shader lazily, then draws the track, the
 * rotated arc and the centred number in that order. The animator is cancelled when a new one
 * starts and when the view leaves the window.
 */
package com.melrabex.assuredmedication.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A score ring: a grey track, an arc for progress / max drawn with the progress colours as a sweep
 * gradient, and the progress number in the middle. showAnimation grows the arc from 0.
 */
public final class CircleProgressView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Null, or a single colour, leaves the arc in the solid colour set on mProgressPaint.
     */
    private int[] mColors;
    private int mMax = 100;
    /**
     * Changed only by the animator; there is no direct setter.
     */
    private int mProgress;
    private ValueAnimator mAnimator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An 8dp stroke shared by track and arc, and 24sp text, both converted from display
        // metrics.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.parseColor("#E3E9E7"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#2E7D6B"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    /** The arc's colours, spread round the ring from its start. */
    public void setProgressColor(int[] colors) {
        mColors = colors;
        // Dropping the shader makes the next onDraw build a gradient from the new colours.
        mProgressPaint.setShader(null);
        invalidate();
    }

    /** Grows the ring from 0 to value in the given milliseconds. */
    public void showAnimation(int value, int duration) {
        // Cancels a running animation so two animators never write mProgress at once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(0, value);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (int) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke so the stroke, drawn centred on the oval's edge, stays inside
        // the padding.
        float half = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // The gradient is built once the view has a width and needs at least two colours; it stays
        // until setProgressColor clears it.
        if (mColors != null && mColors.length > 1 && mProgressPaint.getShader() == null && getWidth() > 0) {
            mProgressPaint.setShader(new SweepGradient(mOval.centerX(), mOval.centerY(), mColors, null));
        }
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        canvas.save();
        // the arc starts at the top
        canvas.rotate(-90, mOval.centerX(), mOval.centerY());
        // Sweep is 360 times progress over max, with progress capped at max and the divisor at
        // least 1: 75 of 100 gives 270 degrees, 120 of 100 a full ring.
        canvas.drawArc(mOval, 0, 360f * Math.min(mProgress, mMax) / Math.max(1, mMax), false, mProgressPaint);
        canvas.restore();
        // Moves the baseline so the text's vertical centre sits on the oval's centre.
        float y = mOval.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // Shows mProgress uncapped, so 120 of 100 reads "120" over a full ring.
        canvas.drawText(String.valueOf(mProgress), mOval.centerX(), y, mTextPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it no longer invalidates a detached view.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
