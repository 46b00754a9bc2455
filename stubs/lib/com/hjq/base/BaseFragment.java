// Stand-in for the com.hjq.base library (AndroidProject base): written from this project's callers.
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.base.action.ActivityAction;
import com.hjq.base.action.BundleAction;
import com.hjq.base.action.ClickAction;
import com.hjq.base.action.HandlerAction;
import com.hjq.base.action.KeyboardAction;
import com.hjq.base.action.ResourcesAction;

/**
 * Fragment base: inflates getLayoutId(); each time its view is created it calls initView() and
 * then initData().
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements
        ActivityAction, ResourcesAction, HandlerAction, ClickAction, BundleAction, KeyboardAction {

    /** The host activity */
    private A mActivity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() <= 0) {
            return null;
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This stub runs initView and initData every time the view is created. The library's
        // BaseFragment defers them to the fragment's first onResume.
        initFragment();
    }

    protected void initFragment() {
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeCallbacks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCallbacks();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /** The host activity, cast to this fragment's declared host type */
    public A getAttachActivity() {
        return mActivity;
    }

    @Override
    public <V extends View> V findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    /** Finishes the host activity */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // 默认不处理
    }
}
