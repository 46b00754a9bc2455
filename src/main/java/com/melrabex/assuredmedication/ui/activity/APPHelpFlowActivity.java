/*
 * Holds the app help screen, which only shows its fixed layout; the view and data setup hooks are
 * left empty.
 */
package com.melrabex.assuredmedication.ui.activity;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppActivity;

/**
 *  @class:app帮助页
 */
public final class APPHelpFlowActivity extends AppActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.app_help_flow_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
