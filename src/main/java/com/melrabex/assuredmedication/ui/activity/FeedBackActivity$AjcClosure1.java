package com.melrabex.assuredmedication.ui.activity;

import com.hjq.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FeedBackActivity$AjcClosure1 extends AroundClosure {
    public FeedBackActivity$AjcClosure1(Object[] os) {
        super(os);
    }

    /**
     * Unpacks state in the order start built it; shifted indices break the casts.
     */
    public Object run(Object[] os) {
        Object[] state = this.state;
        FeedBackActivity.start_aroundBody0((BaseActivity) state[0], (FeedBackActivity.OnFinishResultListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}
