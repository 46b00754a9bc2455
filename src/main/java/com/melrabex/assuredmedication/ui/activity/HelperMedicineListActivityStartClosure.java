/*
 * Holds the caller activity and the join point for HelperMedicineListActivity.start; run ignores
 * its argument and calls startBody with them.
 */
package com.melrabex.assuredmedication.ui.activity;

import com.hjq.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HelperMedicineListActivityStartClosure extends AroundClosure {
    public HelperMedicineListActivityStartClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] objArr) {
        HelperMedicineListActivity.startBody((BaseActivity) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
