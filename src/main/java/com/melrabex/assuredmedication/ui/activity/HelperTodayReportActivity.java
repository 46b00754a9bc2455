/*
 * Shows a medicine report for the drug names handed to start. initData reads the names back from
 * the launch intent, and GetMecdcineReport posts them to the server behind a wait dialog. On
 * success the callback fills two containers: one row per drug component and one card per risky
 * drug pairing. The status layout switches between the content, empty and error states, and the
 * error state offers a retry that reruns the same request with the same names.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.action.StatusAction;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetMecdcineReportApi;
import com.melrabex.assuredmedication.http.response.DrugComponentBean;
import com.melrabex.assuredmedication.http.response.MedicineRortBean;
import com.melrabex.assuredmedication.http.response.Taboo;
import com.melrabex.assuredmedication.ui.dialog.WaitDialog;
import com.melrabex.assuredmedication.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public final class HelperTodayReportActivity extends AppActivity implements StatusAction {

    private StatusLayout mStatusLayout;
    private LinearLayout ll_medicine_report_content;
    private LinearLayout ll_taboo_group_continer;
    private TextView tv_desc;
    private TextView tv_desc2;
    /**
     * Read once from the launch extra in initData and sent unchanged on every request, retries
     * included.
     */
    private List<String> drugNames;
    /**
     * Built on the first request and kept, so a retry reuses the same dialog instead of stacking a
     * new one.
     */
    private BaseDialog mWaitDialog;

    /**
     * The list is stored under the "string_list" key, which initData reads back, so the two keys
     * must stay identical.
     */
    @DebugLog
    public static void start(BaseActivity activity, ArrayList<String> dataList) {
        Intent intent = new Intent(activity, HelperTodayReportActivity.class);
        intent.putStringArrayListExtra("string_list",dataList);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.medicine_repot_activity;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.hl_status_hint);
        ll_medicine_report_content = findViewById(R.id.ll_medicine_report_content);
        ll_taboo_group_continer = findViewById(R.id.ll_taboo_group_continer);
        tv_desc = findViewById(R.id.tv_desc);
        tv_desc2 = findViewById(R.id.tv_desc2);
    }

    @Override
    protected void initData() {
        // Must be filled before the request runs, because the API object is built from this field.
        drugNames = getStringArrayList("string_list");
        GetMecdcineReport();
    }

    /**
     * Shows the dialog, posts the names, then either dismisses the dialog and renders the result,
     * or keeps the dialog for two more seconds and switches to the error state with a retry.
     */
    private void GetMecdcineReport() {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog.Builder(getActivity())
                    .setMessage(getString(R.string.common_loading))
                    .create();
        }
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
        EasyHttp.post(this)
                .api(new GetMecdcineReportApi().setDrugNames(drugNames))
                .request(new HttpCallback<HttpData<MedicineRortBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<MedicineRortBean> data) {
                        Log.d("diskkiller", "data  : " + data.getData());
                        mWaitDialog.dismiss();
                        showComplete();
                        // A null payload renders no headers and ends on the empty state.
                        if(data.getData() !=null) {
                            // The header combines the drug count and the component count; for
                            // example, 3 drugs and 5 components put 3 and 5 into the two slots of
                            // the sentence.
                            tv_desc.setText("根据您录入的" + data.getData().getDurgNum() + "款药品。\n其中含有"
                                    + data.getData().getComponentNum() + "种成分，得出以下结果：");
                            // A null taboo list is counted as 0, so this line always shows a
                            // number.
                            tv_desc2.setText("发现" + (data.getData().getTabooList() == null ? 0 : data.getData().getTabooList().size()) + "条用药注意事项，请须知。");
                            List<DrugComponentBean> drugComponentList = data.getData().getDrugComponentList();
                            List<Taboo> tabooBeanList = data.getData().getTabooList();
                            //药物成分
                            if (drugComponentList != null && drugComponentList.size() > 0) {
                                for (DrugComponentBean drugComponentBean : drugComponentList) {
                                    // Null entries are skipped and produce no row.
                                    if (drugComponentBean == null) {
                                        continue;
                                    }
                                    showComplete();
                                    View itemView = View.inflate(getActivity(), R.layout.medicine_repot_item, null);
                                    TextView tv_product_name = itemView.findViewById(R.id.tv_product_name);
                                    TextView tv_component = itemView.findViewById(R.id.tv_component);
                                    tv_product_name.setText(drugComponentBean.getProductName());
                                    tv_component.setText(drugComponentBean.getComponent());
                                    ll_medicine_report_content.addView(itemView);


                                }
                            } else {
                                // The empty state set here is not final: a non-empty taboo list
                                // below calls showComplete again. For example, zero components
                                // with two pairings still ends on the content state.
                                showEmpty();
                            }
                            //禁忌组
                            if (tabooBeanList != null && tabooBeanList.size() > 0) {
                                // Incremented only after the null check, so the counter numbers
                                // the cards that are actually shown.
                                int index = 0;
                                for (Taboo tabooBean : tabooBeanList) {
                                    if (tabooBean == null) {
                                        continue;
                                    }
                                    showComplete();
                                    View itemView = View.inflate(getActivity(), R.layout.taboo_group_item, null);

                                    TextView tv_taboo_group_title = itemView.findViewById(R.id.tv_taboo_group_title);
                                    TextView tv_taboo_group_name = itemView.findViewById(R.id.tv_taboo_group_name);

                                    TextView tv_taboo_dec_1 = itemView.findViewById(R.id.tv_taboo_dec_1);
                                    TextView tv_taboo_dec_2 = itemView.findViewById(R.id.tv_taboo_dec_2);

                                    TextView tv_taboo_literature_grade = itemView.findViewById(R.id.tv_taboo_literature_grade);
                                    TextView tv_taboo_effect_grade = itemView.findViewById(R.id.tv_taboo_effect_grade);
                                    TextView tv_taboo_effect_mechanism = itemView.findViewById(R.id.tv_taboo_effect_mechanism);
                                    TextView tv_taboo_reference = itemView.findViewById(R.id.tv_taboo_reference);
                                    TextView tv_taboo_literature_report = itemView.findViewById(R.id.tv_taboo_literature_report);

                                    // The counter starts at 0, so the first card's title ends in
                                    // 0, the second in 1, and so on.
                                    tv_taboo_group_title.setText("潜在风险组合 "+index);
                                    tv_taboo_group_name.setText(tabooBean.getDrugOne()+ " + " + tabooBean.getDrugTwo());
                                    // Each sentence joins one drug's name, component, category and
                                    // explanation; the next line builds the same sentence for the
                                    // second drug of the pair.
                                    tv_taboo_dec_1.setText(tabooBean.getDrugOne()+"含有"+tabooBean.getComponentOne()+"成分，改成份分为"+tabooBean.getCategoryOne()+"类，是一种"+tabooBean.getExplainOne());
                                    tv_taboo_dec_2.setText(tabooBean.getDrugTwo()+"含有"+tabooBean.getComponentTwo()+"成分，改成份分为"+tabooBean.getCategoryTwo()+"类，是一种"+tabooBean.getExplainTwo());
                                    tv_taboo_literature_grade.setText(tabooBean.getLiteratureGrade());
                                    tv_taboo_effect_grade.setText(tabooBean.getEffectGrade());
                                    tv_taboo_effect_mechanism.setText(tabooBean.getEffectMechanism());
                                    tv_taboo_reference.setText(tabooBean.getReference());
                                    tv_taboo_literature_report.setText(tabooBean.getLiteratureReport());
                                    ll_taboo_group_continer.addView(itemView);
                                    index++;
                                }
                            }
                            // Shows the empty state only when both lists are null or empty, which
                            // overrides any showComplete set above.
                            if((drugComponentList == null || drugComponentList.size() ==0)
                                    && (tabooBeanList == null || tabooBeanList.size()==0)){
                                showEmpty();
                            }

                        }else {
                            showEmpty();
                        }


                    }



                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The dialog is dismissed 2000 ms after the base failure handling runs,
                        // not at once.
                        postDelayed(mWaitDialog::dismiss, 2000);
                        // A retry calls the same method again, which reshows the saved dialog and
                        // posts the same drugNames.
                        showError(v -> GetMecdcineReport());
                    }
                });
    }
    /**
     * Supplies the layout that the showComplete, showEmpty and showError calls in this class act
     * on.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }


}
