package com.melrabex.assuredmedication.ui.activity;

import com.hjq.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FeedBackActivity$AjcClosure3 extends AroundClosure {
    public FeedBackActivity$AjcClosure3(Object[] os) {
        super(os);
    }

    /**
     * Reads state as the one-argument start built it: activity first, then the join point.
     */
    public Object run(Object[] os) {
        Object[] state = this.state;
        FeedBackActivity.start_aroundBody2((BaseActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
