/*
 * Carries the result-returning start call's activity, listener and join point in that order; when
 * DebugLogAspect proceeds, run passes them to FeedBackActivity.startForResultBody and returns null
 * because the method is void.
 */
package com.melrabex.assuredmedication.ui.activity;

import com.hjq.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FeedBackActivityStartForResultClosure extends AroundClosure {
    public FeedBackActivityStartForResultClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FeedBackActivity.startForResultBody((BaseActivity) state[0], (FeedBackActivity.OnFinishResultListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}
