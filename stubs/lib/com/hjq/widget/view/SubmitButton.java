// Stand-in for the com.hjq.widget library (AndroidProject widgets): written from this project's callers.
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A submit button with states: showProgress() disables it while a request runs,
 * showSucceed() keeps it disabled, showError(delay) enables it again after the delay.
 */
public class SubmitButton extends AppCompatButton {

    private final Runnable mResetRunnable = this::reset;

    public SubmitButton(Context context) {
        super(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showProgress() {
        removeCallbacks(mResetRunnable);
        setEnabled(false);
    }

    public void showSucceed() {
        removeCallbacks(mResetRunnable);
        setEnabled(false);
    }

    public void showError() {
        showError(1000);
    }

    public void showError(long delayMillis) {
        removeCallbacks(mResetRunnable);
        postDelayed(mResetRunnable, delayMillis);
    }

    public void reset() {
        removeCallbacks(mResetRunnable);
        setEnabled(true);
    }
}
