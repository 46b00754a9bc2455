/*
 * Shows the dna_report_flow_activity layout as an AppActivity screen; initData and initView are
 * empty, so it loads and wires nothing.
 */
package com.melrabex.assuredmedication.ui.activity;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppActivity;

public final class DNAReportFlowActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.dna_report_flow_activity;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
