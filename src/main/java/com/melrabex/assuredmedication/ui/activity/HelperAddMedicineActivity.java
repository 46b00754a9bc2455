/*
 * Starts and hosts a three-page medicine-entry flow. Calling start builds an AspectJ join point
 * and hands it to DebugLogAspect's around advice, which reaches startBody through
 * HelperAddMedicineActivityStartClosure to launch the activity. initView creates the three
 * fragments in a fixed order and adds them to a NoScrollViewPager with tabs bound to it. The
 * public fields mViewPager and medicineHelperBeanList are the state this class exposes to other
 * code. reLoadTimerData and setCurrentPage work only after initView has run.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.hjq.base.BaseActivity;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.widget.layout.NoScrollViewPager;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.aop.DebugLogAspect;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.app.AppFragment;
import com.melrabex.assuredmedication.http.response.MedicineHelperBean;
import com.melrabex.assuredmedication.ui.fragment.HelperAddMedicineFragment;
import com.melrabex.assuredmedication.ui.fragment.HelperSetMedicineFinishFragment;
import com.melrabex.assuredmedication.ui.fragment.HelperSetMedicineTimeFragment;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Three-step wizard for entering medicines: enter, set time, finish. The tabs only show progress.
 * Pages change only in code: the entry page calls setCurrentPage, and the time page calls the
 * pager's setCurrentItem directly.
 */
public final class HelperAddMedicineActivity extends AppActivity {

    /**
     * Holds the DebugLog annotation of start once the first call has looked it up by reflection,
     * and stays null until then.
     */
    private static Annotation startAnnotation;
    /**
     * Set once by initJoinPoints from the static initializer, so it is ready before start can
     * first run.
     */
    private static JoinPoint.StaticPart startJoinPoint = null;

    private TabLayout mTabLayout;
    public NoScrollViewPager mViewPager;

    private List<String> data;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    public List<MedicineHelperBean> medicineHelperBeanList = new ArrayList<>();

    private HelperAddMedicineFragment helperAddMedicineFragment;
    private HelperSetMedicineTimeFragment helperSetMedicineTimeFragment;
    private HelperSetMedicineFinishFragment helperSetMedicineFinishFragment;

    static {
        // Runs when the class loads, which is always before any call to the static start.
        initJoinPoints();
    }

    //跳转
    @DebugLog
    public static void start(BaseActivity baseActivity) {
        try {
            // Builds the join point for this call so DebugLogAspect's around advice can log it.
            // The advice runs startBody through the closure.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, baseActivity);
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            // The closure's run casts state[0] to the activity and state[1] to the join point, so
            // the array order here must match that.
            ProceedingJoinPoint proceedingJoinPoint = new HelperAddMedicineActivityStartClosure(new Object[]{baseActivity, joinPoint}).linkClosureAndJoinPoint(65536);
            // 缓存 start 方法上的 DebugLog 注解
            Annotation annotation = startAnnotation;
            // Only the first call pays for the reflective lookup, and later calls reuse the cached
            // value.
            if (annotation == null) {
                annotation = HelperAddMedicineActivity.class.getDeclaredMethod("start", BaseActivity.class).getAnnotation(DebugLog.class);
                startAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            // rethrow passes any throwable on unchanged, checked or not, so start needs no throws
            // clause.
            throw rethrow(throwable);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("HelperAddMedicineActivity.java", HelperAddMedicineActivity.class);
        // The signature describes start as taking one BaseActivity named activity and returning
        // void, so the logged join point matches the real method.
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.melrabex.assuredmedication.ui.activity.HelperAddMedicineActivity", "com.hjq.base.BaseActivity", "activity", "", "void"), 51);
    }

    /**
     * The launch itself, reached through the closure's run once the advice proceeds, with a plain
     * Intent and no extras.
     */
    static final void startBody(BaseActivity baseActivity, JoinPoint joinPoint) {
        baseActivity.startActivity(new Intent(baseActivity, HelperAddMedicineActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.helper_add_medicine_activity;
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tl_home_tab);
        mViewPager = findViewById(R.id.vp_home_pager);
        data = getStringArrayList("string_list");

        // 创建 Fragment 的适配器
        mPagerAdapter = new FragmentPagerAdapter<>(this);

        // Adding order fixes the page indexes: 0 is entry, 1 is time and 2 is finish, and these
        // are the values setCurrentPage and direct setCurrentItem calls use.
        helperAddMedicineFragment = HelperAddMedicineFragment.newInstance();
        helperSetMedicineTimeFragment = HelperSetMedicineTimeFragment.newInstance();
        helperSetMedicineFinishFragment = HelperSetMedicineFinishFragment.newInstance();
        mPagerAdapter.addFragment(helperAddMedicineFragment, "录入用药");
        mPagerAdapter.addFragment(helperSetMedicineTimeFragment, "设置时间");
        mPagerAdapter.addFragment(helperSetMedicineFinishFragment, "录入完成");
        mViewPager.setAdapter(mPagerAdapter);
        // Tabs are created from the adapter titles only here, so the touch-blocking loop below
        // must come after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        // 拦截 Tab 的触摸事件，禁止点击切换
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // Returning true consumes every touch on the tab view, so a tap never reaches the tab,
            // while the tabs still follow the pager when code changes the page.
            mTabLayout.getTabAt(i).view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Both fragments are created in initView, so a call made before that throws a
     * NullPointerException.
     */
    public void reLoadTimerData() {
        helperSetMedicineTimeFragment.setDate();
        helperSetMedicineFinishFragment.setDate();
    }

    public void setCurrentPage(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * The cast to T is erased at runtime, so the throwable leaves unchanged, and the declared
     * RuntimeException return only lets callers write throw rethrow(...). The method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
