/*
 * Around closure for AddressManagerActivity.start: it holds the activity and the join point, and
 * when the DebugLog advice proceeds, run ignores its arguments, calls startBody with the stored
 * pair and returns null.
 */
package com.melrabex.assuredmedication.ui.activity;

import com.hjq.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddressManagerActivityStartClosure extends AroundClosure {
    public AddressManagerActivityStartClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AddressManagerActivity.startBody((BaseActivity)state[0], (JoinPoint)state[1]);
        return null;
    }
}
