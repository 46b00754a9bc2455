/*
 * Around-advice closure for SearchDrugInfoActivity.start: when the DebugLogAspect proceeds, run
 * takes the activity, drug name and join point stored at indexes 0, 1 and 2 and calls startBody.
 */
package com.melrabex.assuredmedication.ui.activity;

import com.hjq.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchDrugInfoActivityStartClosure extends AroundClosure {
    public SearchDrugInfoActivityStartClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        com.melrabex.assuredmedication.ui.activity.SearchDrugInfoActivity.startBody((BaseActivity)state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
