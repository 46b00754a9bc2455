/*
 * Shows a report fragment built from a string list carried in the launch intent, under a header
 * with two tabs and a back icon. Tapping a tab asks the fragment to scroll to its AI or single
 * section. The tab highlight changes only through showAI or showSingle, and the back icon closes
 * the activity.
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
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.ui.fragment.SingleMedicineReportFragment;

import java.util.ArrayList;
import java.util.List;

public final class SingleMedicineReportActivityNew extends AppActivity{

    private SingleMedicineReportFragment mFragment;
    private TextView tv_ai_title;
    private TextView tv_single_title;
    private Toolbar mToolbar;
    private AppCompatImageView iv_back;
    private List<String> data;

    private View v_ai_status;
    private View v_single_status;

    @DebugLog
    public static void start(BaseActivity activity, List<String> mdicine_data) {
        Intent intent = new Intent(activity, SingleMedicineReportActivityNew.class);
        // The caller's list must be an ArrayList at runtime, or this cast throws
        // ClassCastException.
        intent.putStringArrayListExtra("string_list", (ArrayList<String>) mdicine_data);
        activity.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_medicine_report_activity_new;
    }

    @Override
    protected void initView() {
        iv_back=findViewById(R.id.iv_back);
        // 添加碎片
        data = getStringArrayList("string_list");
        mFragment = SingleMedicineReportFragment.newInstance(data);
        // mFragment is set here, before the click listeners are attached, so onClick never sees it
        // unset.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment)
                                                        .commit();
        tv_ai_title=findViewById(R.id.tv_ai_title);
        tv_single_title=findViewById(R.id.tv_single_title);


        v_ai_status=findViewById(R.id.v_ai_status);
        v_single_status=findViewById(R.id.v_single_status);

        // onClick matches these exact view references, so the fields must be assigned before this
        // call.
        setOnClickListener(tv_ai_title,tv_single_title,iv_back);
        //***************************标题初始化************************
        ImmersionBar.setTitleBar(this, mToolbar = findViewById(R.id.tb_home_title));
    }

    @Override
    protected void initData() {

    }

    /**
     * Uses the highlight colour for the single tab and grey for the AI tab. INVISIBLE rather than
     * GONE keeps the underline's space, so the header layout does not shift.
     */
    public void showSingle(){
        tv_ai_title.setTextColor(Color.parseColor("#333333"));
        tv_single_title.setTextColor(Color.parseColor("#ff56ca8d"));
        v_ai_status.setVisibility(View.INVISIBLE);
        v_single_status.setVisibility(View.VISIBLE);

    }

    /**
     * Mirror of showSingle, with the highlight on the AI tab.
     */
    public void showAI(){
        tv_ai_title.setTextColor(Color.parseColor("#ff56ca8d"));
        tv_single_title.setTextColor(Color.parseColor("#333333"));
        v_ai_status.setVisibility(View.VISIBLE);
        v_single_status.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View view) {
        // Compares by reference; a click from any other view does nothing.
        if (view==tv_ai_title){
            mFragment.scroll_AI();


        }else if (view==tv_single_title){
            mFragment.scroll_single();

        }else if (view==iv_back){
            finish();
        }
    }
}
