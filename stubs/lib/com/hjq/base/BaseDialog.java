// Stand-in for the com.hjq.base library (AndroidProject base): written from this project's callers.
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;

import com.hjq.base.action.ActivityAction;
import com.hjq.base.action.AnimAction;
import com.hjq.base.action.ClickAction;
import com.hjq.base.action.HandlerAction;
import com.hjq.base.action.KeyboardAction;
import com.hjq.base.action.ResourcesAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A real Dialog (no title, transparent window) showing the content view given to its Builder.
 */
public class BaseDialog extends AppCompatDialog implements AnimAction, HandlerAction {

    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        this(context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setOnDismissListener(dialog -> {
            removeCallbacks();
            for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
                listener.onDismiss(BaseDialog.this);
            }
        });
    }

    public void addOnDismissListener(OnDismissListener listener) {
        mDismissListeners.add(listener);
    }

    public void setOnKeyListener(OnKeyListener listener) {
        if (listener == null) {
            super.setOnKeyListener(null);
            return;
        }
        super.setOnKeyListener((dialog, keyCode, event) -> listener.onKey(BaseDialog.this, event));
    }

    /** 点击事件 */
    public interface OnClickListener<V extends View> {
        void onClick(BaseDialog dialog, V view);
    }

    /** 按键事件 */
    public interface OnKeyListener {
        boolean onKey(BaseDialog dialog, KeyEvent event);
    }

    /** 销毁事件 */
    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements AnimAction, ActivityAction, ResourcesAction,
            ClickAction, HandlerAction, KeyboardAction {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;

        private int mAnimStyle = ANIM_DEFAULT;
        private int mGravity = Gravity.CENTER;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelable = true;

        private final SparseArray<OnClickListener<? extends View>> mClickArray = new SparseArray<>();
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();
        private OnKeyListener mOnKeyListener;

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            // 传入一个父布局，以便布局参数生效
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            if (isCreated()) {
                mDialog.setContentView(view);
                return (B) this;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && mWidth == ViewGroup.LayoutParams.WRAP_CONTENT && mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                setWidth(params.width);
                setHeight(params.height);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            if (isCreated()) {
                mDialog.getWindow().setGravity(gravity);
            }
            return (B) this;
        }

        /**
         * In this stub, setWidth and setHeight only store the value, which create() reads. Called
         * after create(), they leave the shown window unchanged, whereas the library's Builder
         * also resizes the created dialog's window.
         */
        public B setWidth(int width) {
            mWidth = width;
            return (B) this;
        }

        public B setHeight(int height) {
            mHeight = height;
            return (B) this;
        }

        public B setAnimStyle(int id) {
            mAnimStyle = id;
            if (isCreated() && id != ANIM_DEFAULT) {
                mDialog.getWindow().setWindowAnimations(id);
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (isCreated()) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setText(@IdRes int viewId, @StringRes int stringId) {
            return setText(viewId, getString(stringId));
        }

        public B setText(@IdRes int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return (B) this;
        }

        public B setVisibility(@IdRes int id, int visibility) {
            findViewById(id).setVisibility(visibility);
            return (B) this;
        }

        public <V extends View> B setOnClickListener(@IdRes int id, OnClickListener<V> listener) {
            if (isCreated()) {
                bindClick(id, listener);
            } else {
                mClickArray.put(id, listener);
            }
            return (B) this;
        }

        public B setOnKeyListener(OnKeyListener listener) {
            mOnKeyListener = listener;
            if (isCreated()) {
                mDialog.setOnKeyListener(listener);
            }
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            if (isCreated()) {
                mDialog.addOnDismissListener(listener);
            } else {
                mDismissListeners.add(listener);
            }
            return (B) this;
        }

        private void bindClick(int id, OnClickListener<? extends View> listener) {
            View view = mContentView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(v -> ((OnClickListener<View>) listener).onClick(mDialog, v));
            }
        }

        /** Builds the dialog (once); show() calls this when needed. */
        public BaseDialog create() {
            if (mContentView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            if (isShowing()) {
                dismiss();
            }
            mDialog = createDialog(mContext);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            if (mCancelable) {
                mDialog.setCanceledOnTouchOutside(true);
            }
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = mWidth;
                params.height = mHeight;
                params.gravity = mGravity;
                if (mAnimStyle != ANIM_DEFAULT) {
                    params.windowAnimations = mAnimStyle;
                }
                window.setAttributes(params);
            }
            for (int i = 0; i < mClickArray.size(); i++) {
                bindClick(mClickArray.keyAt(i), mClickArray.valueAt(i));
            }
            for (OnDismissListener listener : mDismissListeners) {
                mDialog.addOnDismissListener(listener);
            }
            if (mOnKeyListener != null) {
                mDialog.setOnKeyListener(mOnKeyListener);
            }
            return mDialog;
        }

        protected BaseDialog createDialog(Context context) {
            return new BaseDialog(context);
        }

        public BaseDialog show() {
            Activity activity = getActivity();
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return mDialog;
            }
            if (!isCreated()) {
                create();
            }
            mDialog.show();
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public boolean isCreated() {
            return mDialog != null;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        public View getContentView() {
            return mContentView;
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        @Override
        public <V extends View> V findViewById(@IdRes int id) {
            if (mContentView == null) {
                throw new IllegalStateException("are you ok?");
            }
            return mContentView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            // 默认不处理
        }
    }
}
