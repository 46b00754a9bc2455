/*
 * Gives fragments the same helpers as AppActivity: three toast overloads that forward to
 * ToastUtils, and HTTP listener callbacks where success is ignored and failure toasts the
 * exception's message.
 */
package com.melrabex.assuredmedication.app;

import androidx.annotation.StringRes;

import com.hjq.base.BaseFragment;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

/**
 *    desc   : 业务 Fragment 基类：吐司、请求失败提示
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A>
        implements OnHttpListener<Object> {

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    public void toast(Object object) {
        ToastUtils.show(object);
    }

    /** 请求成功：默认不处理 */
    @Override
    public void onSucceed(Object result) {
    }

    /** 请求出错：提示错误信息 */
    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }
}
