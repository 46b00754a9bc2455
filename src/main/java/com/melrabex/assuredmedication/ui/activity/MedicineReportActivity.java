/*
 * Shows a two-tab screen whose first tab is a medicine report built from a list of strings and
 * whose second is a DNA report. start() puts the list into the launching Intent under
 * "string_list", and initView() reads it back under that same key to build the first fragment.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hjq.base.BaseActivity;
import com.hjq.base.FragmentPagerAdapter;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.app.AppFragment;
import com.melrabex.assuredmedication.ui.fragment.DNAReportFragment;
import com.melrabex.assuredmedication.ui.fragment.MedicineReportFragment;

import java.util.ArrayList;
import java.util.List;

public final class MedicineReportActivity extends AppActivity {

    private TabLayout mTabLayout;
    private List<String> data;
    private ViewPager mViewPager;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.add_medicine_report_activity;
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tl_home_tab);
        mViewPager = findViewById(R.id.vp_home_pager);
        // The key must match the one start() writes; a mismatch leaves the medicine fragment
        // without the caller's list.
        data = getStringArrayList("string_list");
        // 初始化 ViewPager
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        // The order of the addFragment calls sets the tab order: medicine report first, DNA report
        // second.
        mPagerAdapter.addFragment(MedicineReportFragment.newInstance(data,false,false,""), "药物筛查");
        mPagerAdapter.addFragment(DNAReportFragment.newInstance(), "基因筛查");
        // The adapter is set before setupWithViewPager so the TabLayout has pages to build its
        // tabs from.
        mViewPager.setAdapter(mPagerAdapter);

        // 将 TabLayout 和 ViewPager 进行关联
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    protected void initData() {
    }

    @DebugLog
    public static void start(BaseActivity activity, List<String> data) {
        Intent intent = new Intent(activity, MedicineReportActivity.class);
        // The cast means callers must pass an ArrayList; any other List type throws
        // ClassCastException here.
        intent.putStringArrayListExtra("string_list", (ArrayList<String>) data);
        activity.startActivity(intent);
    }
}
