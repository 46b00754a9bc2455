package com.melrabex.assuredmedication.ui.activity;

import com.hjq.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RegisterActivityStartClosure extends AroundClosure {
    public RegisterActivityStartClosure(Object[] args) {
        super(args);
    }

    /**
     * Unpacks state in order: activity, phone, password, listener, join point, then runs
     * startBody.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        RegisterActivity.startBody((BaseActivity)state[0], (String)state[1], (String)state[2], (RegisterActivity.OnRegisterListener)state[3], (JoinPoint)state[4]);
        return null;
    }
}
