/*
 * Holds the arguments of HelperSetMedicineTimeActivity.start in its state array; run passes them
 * in that order to startBody, so the logging aspect can proceed into the real launch.
 */
package com.melrabex.assuredmedication.ui.activity;

import com.hjq.base.BaseActivity;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HelperSetMedicineTimeActivityStartClosure extends AroundClosure {
    public HelperSetMedicineTimeActivityStartClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        HelperSetMedicineTimeActivity.startBody((BaseActivity) state[0], (String) state[1], (ArrayList) state[2],(HelperSetMedicineTimeActivity.OnChangeListener) state[3], (JoinPoint) state[4]);
        return null;
    }
}
