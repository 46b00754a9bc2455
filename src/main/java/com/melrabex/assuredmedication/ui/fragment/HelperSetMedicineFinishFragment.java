/*
 * Final step of adding medicines: lists the names held in the host activity's
 * medicineHelperBeanList and, on the finish button, posts that whole list to the server. Rows are
 * built only by setDate, so the host must call it once the view exists and again whenever the list
 * changes. A successful post opens HelperTodayMedicineActivity and then calls finish(); a failure
 * runs only the base callback's handling.
 */
package com.melrabex.assuredmedication.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.action.StatusAction;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.TitleBarFragment;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.MedicineHelperApi;
import com.melrabex.assuredmedication.http.response.MedicineHelperBean;
import com.melrabex.assuredmedication.ui.activity.HelperAddMedicineActivity;
import com.melrabex.assuredmedication.ui.activity.HelperTodayMedicineActivity;
import com.melrabex.assuredmedication.widget.StatusLayout;

public final class HelperSetMedicineFinishFragment extends TitleBarFragment<HelperAddMedicineActivity> implements
        StatusAction {

    private StatusLayout mStatusLayout;
    private LinearLayout ll_set_time_content;
    private TextView tv_finish;

    public static HelperSetMedicineFinishFragment newInstance() {
        return new HelperSetMedicineFinishFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.helper_add_medicine_finish_fragment;
    }


    public void setDate() {
        // A non-empty list shows content, while an empty one shows the empty state.
        if (getAttachActivity().medicineHelperBeanList.size() > 0){
            showComplete();
            // Old rows are removed first, so repeated calls rebuild the list and never duplicate
            // it: calling twice with three beans still leaves three rows.
            ll_set_time_content.removeAllViews();
            for (MedicineHelperBean medicineHelperBean:getAttachActivity().medicineHelperBeanList){
                // One row is inflated per bean, in list order, and only its medicine name is
                // filled in.
                View root = View.inflate(getAttachActivity(), R.layout.helper_add_medicine_finish_item, null);
                TextView tv_name = root.findViewById(R.id.tv_name);
                tv_name.setText(medicineHelperBean.getMedicineName());
                ll_set_time_content.addView(root);
            }
        }else {
            showEmpty();
        }
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.hl_status_hint);
        ll_set_time_content = findViewById(R.id.ll_set_time_content);
        tv_finish = findViewById(R.id.tv_finish);

        // Registers the button so its taps reach onClick below.
        setOnClickListener(tv_finish);
    }

    private void GetMedicineHelperApi() {
        EasyHttp
                .post(this)
                .api(new MedicineHelperApi()
                        .setList(getAttachActivity().medicineHelperBeanList))
                .request(new HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData result) {
                        HelperTodayMedicineActivity.start(getAttachActivity());
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    protected void initData() {
        // Only a null list is handled here; a non-null list waits for setDate to show rows or the
        // empty state.
        if (getAttachActivity().medicineHelperBeanList == null){
            showEmpty();
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts whatever the base class returns for this fragment.
        return !super.isStatusBarEnabled();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == tv_finish) {
            GetMedicineHelperApi();
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }
}
