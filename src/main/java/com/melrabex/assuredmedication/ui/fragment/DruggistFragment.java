/*
 * Collects drug names for a medication report. Typing asks the server for matching names page by
 * page and shows them in a SpinerPopWindow drop-down. A scanned barcode is turned into a name and
 * written into the input. Picking a suggestion or pressing add appends the name to mDrugNames, and
 * the rows on screen are rebuilt from that list after each change. The report button sends a copy
 * of the list together with the isSingle flag from the fragment arguments. mKey and mPageNum hold
 * the current search and are shared by the text watcher and the pop-up's load-more and refresh
 * callbacks.
 */
package com.melrabex.assuredmedication.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.app.TitleBarFragment;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetMecdcineNameByCodeApi;
import com.melrabex.assuredmedication.http.request.GetMecdcineNameByKeyApi;
import com.melrabex.assuredmedication.http.response.SeachMecdcineNameBean;
import com.melrabex.assuredmedication.ui.activity.MedicineReportActivityNew;
import com.melrabex.assuredmedication.ui.activity.ScanActivity;
import com.melrabex.assuredmedication.widget.SpinerPopWindow;

import java.util.ArrayList;

/**
 * 用药筛查：录入药品（关键字联想、扫条形码），再生成用药报告。
 * Pages 1 (AI screening) and 2 (single, gene section first) of HomeActivity; the flag is the
 * report's isSingle.
 */
public final class DruggistFragment extends TitleBarFragment<AppActivity>
        implements SpinerPopWindow.PopWindowListener {

    /**
     * A fragment created without arguments, or without this key, behaves as the AI screening page,
     * with isSingle false.
     */
    private static final String INTENT_KEY_SINGLE = "flag";

    public static DruggistFragment newInstance(boolean isSingle) {
        DruggistFragment fragment = new DruggistFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_KEY_SINGLE, isSingle);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isSingle;
    private EditText et_add_medicine_content;
    private LinearLayout ll_drug_content;
    private TextView tv_add_drug;
    private TextView tv_scan;
    private TextView tv_start_report;
    private SpinerPopWindow mSpinerPopWindow;
    /** Names entered so far, in order, without repeats. */
    private final ArrayList<String> mDrugNames = new ArrayList<>();
    /**
     * Text of the latest non-empty input; load-more pages keep using it.
     */
    private String mKey;
    /**
     * 1-based page of the suggestion search: reset to 1 on each new key or refresh, and increased
     * by 1 on each load-more.
     */
    private int mPageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.druggist_fragment;
    }

    @Override
    protected void initView() {
        isSingle = getArguments() != null && getArguments().getBoolean(INTENT_KEY_SINGLE);
        TextView tv_druggist_title = findViewById(R.id.tv_druggist_title);
        tv_druggist_title.setText(isSingle ? R.string.druggist_title_single : R.string.druggist_title_ai);
        et_add_medicine_content = findViewById(R.id.et_add_medicine_content);
        ll_drug_content = findViewById(R.id.ll_drug_content);
        tv_add_drug = findViewById(R.id.tv_add_drug);
        tv_scan = findViewById(R.id.tv_scan);
        tv_start_report = findViewById(R.id.tv_start_report);
        setOnClickListener(tv_add_drug, tv_scan, tv_start_report);

        mSpinerPopWindow = new SpinerPopWindow(getAttachActivity());
        mSpinerPopWindow.setPopWindowListener(this);
        et_add_medicine_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change asks for the first page of names containing the text; cleared text
                // closes the suggestions.
                if (!TextUtils.isEmpty(s)) {
                    mKey = s.toString();
                    mPageNum = 1;
                    GetMecdcineByKey(mPageNum, false);
                } else if (mSpinerPopWindow.isShowing()) {
                    mSpinerPopWindow.dismiss();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
        refreshDrugList();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == tv_add_drug) {
            // Typed names are trimmed, so the same name with extra spaces is not added twice.
            addDrug(et_add_medicine_content.getText().toString().trim());
        } else if (view == tv_scan) {
            ScanActivity.start(getAttachActivity(), this::GetMecdcineByCode);
        } else if (view == tv_start_report) {
            // The button is disabled while the list is empty, but this check still answers a click
            // on an empty list with a message.
            if (mDrugNames.isEmpty()) {
                toast(R.string.druggist_drug_empty);
                return;
            }
            // A copy is passed, so deleting rows afterwards does not change the list handed to the
            // report.
            MedicineReportActivityNew.start(getAttachActivity(), new ArrayList<>(mDrugNames), isSingle, false, "");
        }
    }

    /**
     * Adds a name once; clearing the input also closes the suggestions.
     */
    private void addDrug(String name) {
        if (TextUtils.isEmpty(name)) {
            toast(R.string.druggist_name_empty);
            return;
        }
        // A duplicate is ignored without a message, yet the input is still cleared.
        if (!mDrugNames.contains(name)) {
            mDrugNames.add(name);
            refreshDrugList();
        }
        et_add_medicine_content.setText("");
    }

    /**
     * One row per entered name, each with its own delete.
     */
    private void refreshDrugList() {
        // All rows are rebuilt from mDrugNames each time, so the screen never keeps a row the list
        // no longer has.
        ll_drug_content.removeAllViews();
        for (String name : mDrugNames) {
            View item = View.inflate(getAttachActivity(), R.layout.druggist_drug_item, null);
            TextView tv_drug_name = item.findViewById(R.id.tv_drug_name);
            tv_drug_name.setText(name);
            // The lambda captures the name, not an index, so a delete still removes the right
            // entry after earlier rows have gone.
            item.findViewById(R.id.tv_delet).setOnClickListener(v -> {
                mDrugNames.remove(name);
                refreshDrugList();
            });
            ll_drug_content.addView(item);
        }
        // Also called from initData, so the report button starts disabled on an empty list.
        tv_start_report.setEnabled(!mDrugNames.isEmpty());
    }

    /**
     * 按关键字联想药品名
     */
    private void GetMecdcineByKey(int pageNum, boolean loadMore) {
        EasyHttp.get(this)
                .api(new GetMecdcineNameByKeyApi()
                        .setName(mKey)
                        .setPageNum(pageNum + ""))
                .request(new HttpCallback<HttpData<SeachMecdcineNameBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SeachMecdcineNameBean> data) {
                        // An answer arriving after the input was cleared (a name was added) is dropped.
                        if (data.getData() == null || data.getData().getRows() == null
                                || TextUtils.isEmpty(et_add_medicine_content.getText())) {
                            return;
                        }
                        // An empty first page closes the drop-down, but an empty load-more page is
                        // still passed to refreshData.
                        if (!loadMore && data.getData().getRows().isEmpty()) {
                            mSpinerPopWindow.dismiss();
                            return;
                        }
                        mSpinerPopWindow.refreshData(data, mKey, loadMore);
                        // The pop-up opens only while the input is attached to a window, and it
                        // takes the input's width as its own.
                        if (!mSpinerPopWindow.isShowing() && et_add_medicine_content.getWindowToken() != null) {
                            mSpinerPopWindow.setWidth(et_add_medicine_content.getWidth());
                            mSpinerPopWindow.showAsDropDown(et_add_medicine_content);
                        }
                    }
                });
    }

    /**
     * 扫码得到的商品条形码换成药品名，填入输入框
     */
    private void GetMecdcineByCode(String code) {
        EasyHttp.get(this)
                .api(new GetMecdcineNameByCodeApi().setBarcode(code))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        // A null or empty name means the barcode is unknown, and the input is left
                        // unchanged.
                        if (TextUtils.isEmpty(data.getData())) {
                            toast(R.string.druggist_code_unknown);
                            return;
                        }
                        // Setting the text fires the text watcher, so the scanned name also starts
                        // a suggestion search.
                        et_add_medicine_content.setText(data.getData());
                        // Moves the cursor to the end of the inserted name.
                        et_add_medicine_content.setSelection(data.getData().length());
                    }
                });
    }

    /**
     * A picked suggestion is added as given, without the trim that typed input gets.
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position, String item) {
        mSpinerPopWindow.dismiss();
        addDrug(item);
    }

    /**
     * Each load-more asks for the next page of the same key; after pages 1 and 2 it requests page
     * 3.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPageNum = mPageNum + 1;
        GetMecdcineByKey(mPageNum, true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPageNum = 1;
        GetMecdcineByKey(mPageNum, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pop-up is not part of the fragment's view tree, so it is closed here rather than
        // left showing after those views are gone.
        if (mSpinerPopWindow != null && mSpinerPopWindow.isShowing()) {
            mSpinerPopWindow.dismiss();
        }
    }
}
