/*
 * Stores the one-argument start call's activity and join point for DebugLogAspect; run ignores its
 * own parameter and passes them to FeedBackActivity.startBody.
 */
package com.melrabex.assuredmedication.ui.activity;

import com.hjq.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FeedBackActivityStartClosure extends AroundClosure {
    public FeedBackActivityStartClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FeedBackActivity.startBody((BaseActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
