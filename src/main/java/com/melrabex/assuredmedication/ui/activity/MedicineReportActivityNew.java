/*
 * Hosts a MedicineReportFragment built from the launch extras under a two-tab header (AI and
 * single). Tapping a tab title asks the fragment to scroll to that section, and the public showAI
 * and showSingle methods repaint which tab looks selected. start writes the extras under the same
 * keys that initView reads back, so the key strings in both places must stay in step.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.action.ResourcesAction;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.ui.fragment.MedicineReportFragment;
import com.melrabex.assuredmedication.widget.XCollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

public final class MedicineReportActivityNew extends AppActivity
        implements XCollapsingToolbarLayout.OnScrimsListener, ResourcesAction {

    @DebugLog
    public static void start(BaseActivity activity, List<String> data,boolean isSingle,boolean isMain,String redisKey) {
        Intent intent = new Intent(activity, MedicineReportActivityNew.class);
        // The cast requires the caller's list to actually be an ArrayList; any other List
        // implementation throws ClassCastException here.
        intent.putStringArrayListExtra("string_list",(ArrayList<String>)data);
        intent.putExtra("flag",isSingle);
        intent.putExtra("flag_1",isMain);
        intent.putExtra("string_date",redisKey);
        activity.startActivity(intent);
    }

    private Toolbar mToolbar;
    private AppCompatImageView mSearchView;
    private TextView mAddressView;
    private TextView mHintView;

    private XCollapsingToolbarLayout mCollapsingToolbarLayout;

    private List<String> data;
    private boolean isSingle;
    private boolean isMain;
    private String redisKey;
    private AppCompatImageView iv_back;
    private TextView tv_ai_title;
    private TextView tv_single_title;
    private View v_ai_status;
    private View v_single_status;
    /**
     * Kept as a field so onClick can forward the tab taps to the fragment's scroll methods.
     */
    private MedicineReportFragment mFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.add_medicine_report_activity_new;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        data = getStringArrayList("string_list");
        isSingle = getBoolean("flag");
        isMain = getBoolean("flag_1");
        redisKey = getString("string_date");
        // The fragment is created from the extras just read, so it sees the same list, flags and
        // key that the caller passed to start.
        mFragment = MedicineReportFragment.newInstance(data,isSingle,isMain,redisKey);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mFragment)
                .commit();
        tv_ai_title = findViewById(R.id.tv_ai_title);
        tv_single_title = findViewById(R.id.tv_single_title);
        v_ai_status = findViewById(R.id.v_ai_status);
        v_single_status = findViewById(R.id.v_single_status);
        // onClick tells these views apart by reference, so each one must be the exact instance
        // registered here.
        setOnClickListener(tv_ai_title,tv_single_title,iv_back);
        mToolbar = findViewById(R.id.tb_home_title);
        mCollapsingToolbarLayout = findViewById(R.id.ctl_home_bar);
        // 给这个 View 设置状态栏高度的内边距（如果已经有了就不会再设置）
        ImmersionBar.setTitleBar(this, mToolbar);
        mCollapsingToolbarLayout.setOnScrimsListener(this);
    }

    @Override
    protected void initData() {
    }


    /**
     * Highlights the single tab with the accent colour and shows its indicator. The other
     * indicator is made INVISIBLE rather than GONE, so it keeps its space and the titles do not
     * shift.
     */
    public void showSingle() {

        tv_ai_title.setTextColor(Color.parseColor("#333333"));
        tv_single_title.setTextColor(Color.parseColor("#ff56ca8d"));

        v_ai_status.setVisibility(View.INVISIBLE);
        v_single_status.setVisibility(View.VISIBLE);


    }

    /**
     * Mirror of showSingle: the AI title takes the accent colour and its indicator is shown.
     */
    public void showAI() {

        tv_ai_title.setTextColor(Color.parseColor("#ff56ca8d"));
        tv_single_title.setTextColor(Color.parseColor("#333333"));

        v_ai_status.setVisibility(View.VISIBLE);
        v_single_status.setVisibility(View.INVISIBLE);

    }

    /**
     * The tab taps only ask the fragment to scroll; they do not call showAI or showSingle, so the
     * highlight changes only when other code calls those methods.
     */
    @Override
    public void onClick(View view) {
        if (view == tv_ai_title) {
            mFragment.scroll_AI();

        }else if(view == tv_single_title){
            mFragment.scroll_single();
        }else if(view == iv_back){
            finish();
        }
    }

    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {
    }
}
