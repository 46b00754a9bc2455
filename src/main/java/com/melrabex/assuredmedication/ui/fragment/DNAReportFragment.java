/*
 * Loads the gene screening page in two chained requests. GetGenesCheck runs first from initData,
 * and only its success triggers GetSingleMecdcineReport, which sends drug names taken from the
 * host activity's intent. After a response the page shows one of three states: the findings list,
 * the no-finding hint, or the tips card whose link opens DNAReportFlowActivity. A failure in
 * either request switches to the tips card, while a successful report hides the card and picks the
 * list or the hint by whether any finding came back.
 */
package com.melrabex.assuredmedication.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.WrapRecyclerView;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.app.AppFragment;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetGenesCheckApi;
import com.melrabex.assuredmedication.http.request.GetSingleMecdcineReportApi;
import com.melrabex.assuredmedication.http.response.SingleReportBean;
import com.melrabex.assuredmedication.http.response.SingleReportRootBean;
import com.melrabex.assuredmedication.ui.activity.DNAReportFlowActivity;
import com.melrabex.assuredmedication.ui.adapter.SingleReportAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基因筛查：the gene findings for the drugs of the host screen (its "string_list" extra). Without a
 * bound gene kit it shows the tips leading to the DNA kit flow.
 */
public final class DNAReportFragment extends AppFragment<AppActivity> {

    public static DNAReportFragment newInstance() {
        return new DNAReportFragment();
    }

    private WrapRecyclerView recycler_view;
    private TextView tv_dna_hint;
    private CardView cv_single_helper_tips;
    private TextView tv_custom_look;
    /**
     * Created once in initView and refilled by each successful report.
     */
    private SingleReportAdapter singleReportAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dna_report_fragment;
    }

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        tv_dna_hint = findViewById(R.id.tv_dna_hint);
        cv_single_helper_tips = findViewById(R.id.cv_single_helper_tips);
        tv_custom_look = findViewById(R.id.tv_custom_look);
        setOnClickListener(tv_custom_look);
        singleReportAdapter = new SingleReportAdapter(getAttachActivity());
        recycler_view.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        recycler_view.setAdapter(singleReportAdapter);
    }

    @Override
    protected void initData() {
        GetGenesCheck();
    }

    @Override
    public void onClick(View view) {
        if (view == tv_custom_look) {
            startActivity(DNAReportFlowActivity.class);
        }
    }

    /**
     * List and hint are both hidden, so the tips card is the only state left visible.
     */
    private void showTips() {
        recycler_view.setVisibility(View.GONE);
        tv_dna_hint.setVisibility(View.GONE);
        cv_single_helper_tips.setVisibility(View.VISIBLE);
    }

    /**
     * A bound kit leads to the findings; anything else shows the tips.
     */
    private void GetGenesCheck() {
        EasyHttp.get(this)
                .api(new GetGenesCheckApi())
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        // The reply body is ignored; any successful reply counts as a bound kit.
                        GetSingleMecdcineReport();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        showTips();
                    }
                });
    }

    /**
     * One row per finding over all drugs; no finding shows the no-risk hint.
     */
    private void GetSingleMecdcineReport() {
        // Read from the host Activity's intent on each call, so the names must be stored there as
        // a String ArrayList under "string_list". When that extra is missing, null goes to the
        // request.
        List<String> names = getAttachActivity().getIntent().getStringArrayListExtra("string_list");
        EasyHttp.post(this)
                .api(new GetSingleMecdcineReportApi().setDrugNames(names))
                .request(new HttpCallback<HttpData<List<SingleReportRootBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<SingleReportRootBean>> data) {
                        // Flattens each root's findings into one list in the order returned; two
                        // drugs with 2 and 3 findings give 5 rows. A null data list gives no rows.
                        List<SingleReportBean> findings = new ArrayList<>();
                        if (data.getData() != null) {
                            for (SingleReportRootBean root : data.getData()) {
                                findings.addAll(root.getGeneBackList());
                            }
                        }
                        cv_single_helper_tips.setVisibility(View.GONE);
                        // List and hint are opposites, so an empty result shows only the hint.
                        recycler_view.setVisibility(findings.isEmpty() ? View.GONE : View.VISIBLE);
                        tv_dna_hint.setVisibility(findings.isEmpty() ? View.VISIBLE : View.GONE);
                        singleReportAdapter.setData(findings);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        showTips();
                    }
                });
    }
}
