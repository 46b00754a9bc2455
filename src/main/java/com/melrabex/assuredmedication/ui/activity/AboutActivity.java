/*
 * Holds the about screen, which only shows its fixed layout and leaves the view and data setup
 * hooks empty.
 */
package com.melrabex.assuredmedication.ui.activity;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppActivity;

public final class AboutActivity extends AppActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
