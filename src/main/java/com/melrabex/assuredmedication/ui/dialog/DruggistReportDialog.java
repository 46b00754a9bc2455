/*
 * Scale-animated dialog that shows one drug-interaction record. The title joins both drug names,
 * describe builds one sentence per drug, and the effect, measures, grades, mechanism and
 * references are copied straight from the Taboo fields. All text is set once in the constructor,
 * so each record needs a new Builder.
 */
package com.melrabex.assuredmedication.ui.dialog;

import android.content.Context;

import com.hjq.base.BaseDialog;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.http.response.Taboo;

/**
 * 用药筛查报告：一组药物相互作用（配伍禁忌）的详情
 */
public final class DruggistReportDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        public Builder(Context context, Taboo taboo) {
            super(context);
            setContentView(R.layout.druggist_report_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setText(R.id.tv_report_title, taboo.getDrugOne() + " + " + taboo.getDrugTwo());
            setText(R.id.tv_report_dec_1, describe(taboo.getDrugOne(), taboo.getComponentOne(), taboo.getCategoryOne(), taboo.getExplainOne()));
            setText(R.id.tv_report_dec_2, describe(taboo.getDrugTwo(), taboo.getComponentTwo(), taboo.getCategoryTwo(), taboo.getExplainTwo()));
            setText(R.id.tv_report_effect, taboo.getEffect());
            setText(R.id.tv_report_measures, taboo.getTreatmentMeasures());
            setText(R.id.tv_report_effect_grade, taboo.getEffectGrade());
            setText(R.id.tv_report_literature_grade, taboo.getLiteratureGrade());
            setText(R.id.tv_report_effect_mechanism, taboo.getEffectMechanism());
            setText(R.id.tv_report_reference, taboo.getReference());
            setText(R.id.tv_report_literature_report, taboo.getLiteratureReport());
        }

        private static String describe(String drug, String component, String category, String explain) {
            // This is plain concatenation, so a null field appears as the text "null" inside the
            // sentence.
            return drug + "含有" + component + "成分，该成分为" + category + "类，是一种" + explain;
        }
    }
}
