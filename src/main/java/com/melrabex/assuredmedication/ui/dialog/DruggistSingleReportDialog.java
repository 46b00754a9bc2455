/*
 * Scale-animated dialog that lists gene screening results for a drug. It inflates one row per
 * SingleReportBean into a LinearLayout and fills the row's name, type, hxcf and fxz text views in
 * list order.
 */
package com.melrabex.assuredmedication.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.http.response.SingleReportBean;

import java.util.List;

/**
 * 基因用药筛查：一个药品的基因检测结果，一条一行
 */
public final class DruggistSingleReportDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        public Builder(Context context, List<SingleReportBean> singleReportBeans) {
            super(context);
            setContentView(R.layout.druggist_single_report_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            LinearLayout ll_single_report_content = findViewById(R.id.ll_single_report_content);
            // An empty list leaves the container empty. Rows are built only here, so later changes
            // to the list are not shown.
            for (SingleReportBean bean : singleReportBeans) {
                View item = View.inflate(context, R.layout.medicine_single_repot_item, null);
                ((TextView) item.findViewById(R.id.tv_name)).setText(bean.getDrugName());
                ((TextView) item.findViewById(R.id.tv_type)).setText(bean.getType());
                ((TextView) item.findViewById(R.id.tv_hxcf)).setText(bean.getHxcf());
                ((TextView) item.findViewById(R.id.tv_fxz)).setText(bean.getFxz());
                ll_single_report_content.addView(item);
            }
        }
    }
}
