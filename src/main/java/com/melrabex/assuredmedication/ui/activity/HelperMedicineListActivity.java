/*
 * Shows medicine lists on two tabbed pages below a search box. The first page is built with 3 as
 * its third MedicineListBean argument and the second with 0. Typing in the box fetches name
 * suggestions page by page through GetMecdcineNameByKeyApi into a recycler that takes the place of
 * the search area. Picking a suggestion, pressing search or selecting a tab sends a
 * MedicineListBean with the current key to the selected page's fragment. curPosition, mKey,
 * mPageNum and onItemClick are the shared state that ties these paths together.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseAdapter;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.aop.DebugLogAspect;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.app.AppFragment;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetMecdcineNameByKeyApi;
import com.melrabex.assuredmedication.http.response.MedicineListBean;
import com.melrabex.assuredmedication.http.response.SeachMecdcineNameBean;
import com.melrabex.assuredmedication.ui.adapter.AddMedicineSearchAdapter;
import com.melrabex.assuredmedication.ui.fragment.HelperMedicineListFragment;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class HelperMedicineListActivity extends AppActivity implements OnRefreshLoadMoreListener,
        BaseAdapter.OnItemClickListener {

    private static Annotation startAnnotation;
    private static JoinPoint.StaticPart startJoinPoint = null;
    /**
     * The two view states for changeStates: NO_TTHING shows the search area and SHOW_DATA shows
     * the suggestion list.
     */
    private static final int NO_TTHING = 0x00;
    private static final int SHOW_DATA = 0x01;

    private TabLayout mTabLayout;
    public ViewPager mViewPager;

    private List<String> data;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    private WrapRecyclerView recycler_view;

    private AddMedicineSearchAdapter mSearchAdapter;

    private EditText et_add_medicine_content;

    private LinearLayout ll_search_content;

    private List<String> mAddData = new ArrayList<>();

    /**
     * Suggestion page number, starting at 1: onRefresh resets it, onLoadMore increments it before
     * asking, and a failed or empty load-more steps it back.
     */
    private int mPageNum = 1;

    private SmartRefreshLayout mRefreshLayout;

    /**
     * Last text seen by the watcher, sent as the name in every suggestion request, load-more
     * included.
     */
    private String mKey;

    /**
     * 0 routes keys to the first fragment and any other value routes them to the second; it starts
     * at 0 to match the pager's first page.
     */
    private int curPosition;

    private HelperMedicineListFragment allMelperMedicineListFragment;
    private HelperMedicineListFragment usedMelperMedicineListFragment;
    private static int STATE = NO_TTHING;

    /**
     * Set just before a picked suggestion is written into the box and cleared by the next
     * onTextChanged, so only that one change skips the suggestion fetch.
     */
    private boolean onItemClick;

    static {
        initJoinPoints();
    }

    //跳转
    @DebugLog
    public static void start(BaseActivity baseActivity) {
        try {
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, baseActivity);
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new HelperMedicineListActivityStartClosure(new Object[]{baseActivity, joinPoint}).linkClosureAndJoinPoint(65536);
            // 缓存 start 方法上的 DebugLog 注解
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                annotation = HelperMedicineListActivity.class.getDeclaredMethod("start", BaseActivity.class).getAnnotation(DebugLog.class);
                startAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("HelperMedicineListActivity.java", HelperMedicineListActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.melrabex.assuredmedication.ui.activity.HelperMedicineListActivity", "com.hjq.base.BaseActivity", "activity", "", "void"), 87);
    }

    static final void startBody(BaseActivity baseActivity, JoinPoint joinPoint) {
        baseActivity.startActivity(new Intent(baseActivity, HelperMedicineListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.helper_medicine_list_activity;
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tl_home_tab);
        mViewPager = findViewById(R.id.vp_home_pager);
        data = getStringArrayList("string_list");
        // 创建 Fragment 的适配器
        mPagerAdapter = new FragmentPagerAdapter<>(this);

        // Both pages start with an empty key, and every later setData keeps each page's own third
        // argument (3 for the first page, 0 for the second).
        allMelperMedicineListFragment = HelperMedicineListFragment.newInstance(new MedicineListBean("", "", 3));
        usedMelperMedicineListFragment = HelperMedicineListFragment.newInstance(new MedicineListBean("", "", 0));
        // After a restart the pager shows the pages that the system re-created from their
        // arguments (tagged with the pager's id and position), so the tabs address those.
        allMelperMedicineListFragment = restoredPage(R.id.vp_home_pager, 0, allMelperMedicineListFragment);
        usedMelperMedicineListFragment = restoredPage(R.id.vp_home_pager, 1, usedMelperMedicineListFragment);

        // These positions, 0 and 1, are the values curPosition is compared against everywhere in
        // this class.
        mPagerAdapter.addFragment(allMelperMedicineListFragment, "全部");
        mPagerAdapter.addFragment(usedMelperMedicineListFragment, "正在使用");
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);


        // The callback reads et_add_medicine_content, which is found further down in initView, so
        // it must not fire before that assignment.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 当Tab被选中时执行逻辑

                curPosition = tab.getPosition();
                // Example: selecting the second tab with "aspirin" typed sends
                // MedicineListBean("aspirin", "", 0) to the second fragment, and an empty box
                // sends an empty key instead.
                String keyStr = "";
                if (StringUtils.isNotEmpty(et_add_medicine_content.getText().toString())) {
                    keyStr = et_add_medicine_content.getText().toString();
                }

                if (curPosition == 0) {
                    allMelperMedicineListFragment.setData(new MedicineListBean(keyStr, "", 3));
                } else {
                    usedMelperMedicineListFragment.setData(new MedicineListBean(keyStr, "", 0));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        et_add_medicine_content = findViewById(R.id.et_add_medicine_content);
        ll_search_content = findViewById(R.id.ll_search_content);
        recycler_view = findViewById(R.id.recycler_view);


        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        // Pull-to-refresh is off, so the first page of suggestions is loaded only by the watcher
        // calling onRefresh directly, while load-more stays driven by the layout.
        mRefreshLayout.setEnableRefresh(false);

        mSearchAdapter = new AddMedicineSearchAdapter(this);
        mSearchAdapter.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        initRecyclerView();
        setOnClickListener(R.id.tv_search);
        // Typing asks for name suggestions; the text a picked suggestion sets asks for none.
        et_add_medicine_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mKey = s.toString();
                // Example: typing "a" gives SHOW_DATA, page 1 is fetched and the list is shown;
                // clearing the box gives NO_TTHING with no request; the text a pick sets also
                // gives NO_TTHING.
                STATE = onItemClick || TextUtils.isEmpty(s) ? NO_TTHING : SHOW_DATA;
                onItemClick = false;
                if (STATE == SHOW_DATA) {
                    // onRefresh resets the page to 1 and requests it, and the adapter's old rows
                    // are replaced only when the response arrives.
                    onRefresh(mRefreshLayout);
                }
                changeStates(STATE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_search) {
            // Searching hides the suggestions and sends the box text to the current page, the same
            // way selecting a tab does.
            changeStates(NO_TTHING);
            String keyStr = "";
            if (StringUtils.isNotEmpty(et_add_medicine_content.getText().toString())) {
                keyStr = et_add_medicine_content.getText().toString();
            }

            if (curPosition == 0) {
                allMelperMedicineListFragment.setData(new MedicineListBean(keyStr, "", 3));
            } else {
                usedMelperMedicineListFragment.setData(new MedicineListBean(keyStr, "", 0));
            }

        }
    }


    private void initRecyclerView() {
        // 设置布局管理器
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // 设置item动画
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // 设置适配器
        recycler_view.setAdapter(mSearchAdapter);
    }

    /**
     * Asks for one page of names matching mKey; isLoadMore decides whether the rows are appended
     * to the adapter or replace its contents.
     */
    private void GetMecdcineByKey(int pagenum, boolean isLoadMore) {

        EasyHttp.get(this)
                .api(new GetMecdcineNameByKeyApi()
                        .setName(mKey)
                        .setPageNum(pagenum + ""))
                .request(new HttpCallback<HttpData<SeachMecdcineNameBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SeachMecdcineNameBean> data) {
                        // A response without data changes nothing; a load-more with none ends as
                        // failed, and the next pull asks for the same page again.
                        if (data.getData() != null) {
                            Log.d("diskkiller", "data  : " + data.getData().getRows().toString());
                            if (isLoadMore) {

                                mSearchAdapter.addData(data.getData().getRows(),mKey);

                                mRefreshLayout.finishLoadMore();
                                // Example: with a server total of 25, an adapter holding 25 items
                                // after this append gives 25 >= 25, so setLastPage(true) and the
                                // footer reports no more data.
                                mSearchAdapter.setLastPage(mSearchAdapter.getItemCount() >= data.getData().getTotal());
                                mRefreshLayout.setNoMoreData(mSearchAdapter.isLastPage());

                            } else {
                                // A first-page result clears the old rows before setting the new
                                // ones, so results from an earlier key do not mix in.
                                mSearchAdapter.clearData();
                                mSearchAdapter.setData(data.getData().getRows(),mKey);
                                mRefreshLayout.finishRefresh();
                            }

                        } else if (isLoadMore) {
                            mPageNum--;
                            mRefreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (isLoadMore) {
                            // The footer stops, and the next pull asks for the same page again.
                            mPageNum--;
                            mRefreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Values other than the two states leave both views as they are.
     */
    private void changeStates(int states) {
        switch (states) {
            case NO_TTHING:
                recycler_view.setVisibility(View.GONE);
                ll_search_content.setVisibility(View.VISIBLE);
                break;
            case SHOW_DATA:
                recycler_view.setVisibility(View.VISIBLE);
                ll_search_content.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Must be set before setText below, because setText fires onTextChanged at once and the
        // watcher reads this flag there.
        onItemClick = true;
        InputMethodManager imm = getSystemService(InputMethodManager.class);
        // Hides the soft keyboard that typing opened, using the box's window token.
        imm.hideSoftInputFromWindow(et_add_medicine_content.getWindowToken(), 0);
        recycler_view.setVisibility(View.GONE);
        ll_search_content.setVisibility(View.VISIBLE);
        et_add_medicine_content.setText(mSearchAdapter.getItem(position));

        if (curPosition == 0) {
            // The picked name becomes the key for the page of the current tab, with that page's
            // usual third argument.
            allMelperMedicineListFragment.setData(new MedicineListBean(mSearchAdapter.getItem(position), "", 3));
        } else {
            usedMelperMedicineListFragment.setData(new MedicineListBean(mSearchAdapter.getItem(position), "", 0));
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pre-increment: after page 1 the first load-more asks for page 2, and a failure steps the
        // number back to 1.
        GetMecdcineByKey(++mPageNum, true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Every new key starts again from the first page.
        mPageNum = 1;
        GetMecdcineByKey(mPageNum, false);
    }

    /**
     * Same unchecked rethrow as in HelperAddMedicineActivity: the throwable leaves start
     * unchanged, without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
