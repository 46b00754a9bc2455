/*
 * Around-advice closure for SetGLUActivity.start: when the DebugLogAspect proceeds, run casts the
 * activity, listener and join point held at indexes 0, 1 and 2 and calls startBody.
 */
package com.melrabex.assuredmedication.ui.activity;

import com.hjq.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetGLUActivityStartClosure extends AroundClosure {
    public SetGLUActivityStartClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SetGLUActivity.startBody((BaseActivity)state[0], (SetGLUActivity.OnFinishResultListener)state[1], (JoinPoint)state[2]);
        return null;
    }
}
