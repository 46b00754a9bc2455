/*
 * Holds the caller activity and the join point for HelperAddMedicineActivity.start; run ignores
 * its argument and passes them to startBody.
 */
package com.melrabex.assuredmedication.ui.activity;

import com.hjq.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HelperAddMedicineActivityStartClosure extends AroundClosure {
    public HelperAddMedicineActivityStartClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] objArr) {
        HelperAddMedicineActivity.startBody((BaseActivity) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
