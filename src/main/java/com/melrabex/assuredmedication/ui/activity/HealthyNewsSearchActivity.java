/*
 * Searches health news by keyword as the user types and keeps a saved search history shown as
 * tappable chips. Each non-empty edit of the input sets mKey and requests page 1 through EasyHttp.
 * Responses fill the adapter, and the refresh layout's load-more asks for the following pages,
 * with mPageNum tracking the last page asked for. Tapping a result or a history chip records the
 * term in mHistoryList, writes it back through SPManager, rebuilds the chips and opens a browser
 * page for that term. changeStates switches between the history block and the result list
 * depending on whether the input is empty.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseActivity;
import com.hjq.base.BaseAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.action.StatusAction;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetHealthyNewsByKeyApi;
import com.melrabex.assuredmedication.http.response.SeachMecdcineNameBean;
import com.melrabex.assuredmedication.other.AppConfig;
import com.melrabex.assuredmedication.ui.adapter.AddMedicineSearchAdapter;
import com.melrabex.assuredmedication.utils.HistoryList;
import com.melrabex.assuredmedication.utils.SPManager;
import com.melrabex.assuredmedication.widget.FlowLayout;
import com.melrabex.assuredmedication.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings({"SameParameterValue", "NullableProblems", "unchecked", "Convert2Lambda", "rawtypes"})
public class HealthyNewsSearchActivity extends AppActivity implements OnRefreshLoadMoreListener, BaseAdapter.OnItemClickListener
        , StatusAction {
    // State codes passed to changeStates: NO_TTHING shows the history block and SHOW_DATA shows
    // the result list.
    private static final int NO_TTHING =0 ;
    private static final int SHOW_DATA =1 ;
    private static int STATE =NO_TTHING ;//设置默认状态没有数据
    private List<String> mAddData =new ArrayList<>();
    // Page last requested for mKey. onLoadMore pre-increments it and a failed load-more steps it
    // back, so after page 1 a pull asks for page 2, and a failure returns it to 1.
    private int mPageNum =1 ;
    // In-memory search history. Every change to it is saved through sp in its toString form and
    // read back in initHistoryData.
    private HistoryList mHistoryList=new HistoryList();
    private StatusLayout mStatusLayout ;
    private LayoutInflater mInflater;
    private ImageView iv_scan;
    private EditText et_add_medicine_content;
    private AddMedicineSearchAdapter mSearchAdapter ;
    private WrapRecyclerView recycler_view;
    private LinearLayout ll_search_content;
    private TextView tv_search_history;
    private SmartRefreshLayout mRefreshLayout;

    // Keyword of the most recent non-empty edit. A page-1 response is dropped when the key it was
    // sent with no longer matches this.
    private String mKey ;
    private FlowLayout mFlowLayout;

    private SPManager sp;

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_healthy_news_search;
    }


    @Override
    protected void initView() {

        sp=SPManager.instance(this);
        mStatusLayout=findViewById(R.id.hl_status_hint) ;
        ll_search_content=findViewById(R.id.ll_search_content) ;
        tv_search_history=findViewById(R.id.tv_search_history) ;
        iv_scan=findViewById(R.id.iv_scan) ;
        et_add_medicine_content=findViewById(R.id.et_add_medicine_content) ;
        recycler_view=findViewById(R.id.recycler_view) ;
        mRefreshLayout=findViewById(R.id.rl_status_refresh) ;
        // Pull-down refresh is turned off, so the layout is used for loading further pages.
        mRefreshLayout.setEnableRefresh(false);
        setOnClickListener(iv_scan);
        mSearchAdapter=new AddMedicineSearchAdapter(this) ;
        mSearchAdapter.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        initRecyclerView() ;
        // This has to run before the history is first built, because initHistoryData inflates
        // chips with mInflater into mFlowLayout and changeStates reads the flow layout's
        // visibility.
        initFlowView();
        et_add_medicine_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)&&s.length()>0){
                    STATE=SHOW_DATA ;
                    mKey=s.toString() ;
                    mPageNum=1 ;
                    mRefreshLayout.setNoMoreData(false) ;
                    // Every non-empty edit starts a page-1 query that replaces the list rather
                    // than appending to it, with more pages to load again.
                    GetHealthyNewsByKey(1,false);
                }else {
                    STATE=NO_TTHING ;
                }
                // This runs for empty text too, so clearing the input switches the screen back to
                // the history block.
                changeStates(STATE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initFlowView() {
        mInflater = LayoutInflater.from(this);
        mFlowLayout = findViewById(R.id.flowlayout);
    }

    private void initRecyclerView() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setItemAnimator(new DefaultItemAnimator()) ;
        recycler_view.setAdapter(mSearchAdapter) ;
    }

    @Override
    protected void initData() {

        initHistoryData();

    }

    private void initHistoryData () {
        // The stored history is parsed with "-" passed as the separator. An empty stored string
        // leaves mHistoryList as it already was in memory.
        String healthy_news_search_history = sp.getHealthyNewsSearchHistory();
        if (StringUtils.isNotEmpty(healthy_news_search_history)){
            mHistoryList.setHistoryList(healthy_news_search_history,"-");
        }
        if (mHistoryList.getSize()>0){
            showComplete();
            mFlowLayout.setVisibility(View.VISIBLE);
            tv_search_history.setVisibility(View.VISIBLE);
            // Existing chips are removed first, because this method runs again after every history
            // change and would otherwise add a second set of chips.
            mFlowLayout.removeAllViews();
        for (int i=0 ; i<mHistoryList.getSize() ; i++){
            TextView textView =(TextView) mInflater.inflate(R.layout.search_history_tv,mFlowLayout,false);
            textView.setText(mHistoryList.get(i));
            // The term is captured per chip, so each listener opens its own entry.
            String term =textView.getText().toString() ;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHistoryList.add(term);
                    sp.saveHealthySearchHistory(mHistoryList.toString());
                    // Rebuilding the chips right away keeps them in step with the list just saved.
                    initHistoryData();
                    // Uri.encode percent-encodes the term, so a term such as "cold flu" is sent as
                    // name=cold%20flu.
                    BrowserActivity.start(getActivity(), AppConfig.getHostUrl() + "h5/#/pages/wypage/jkbk?name="+Uri.encode(term));

                }
            });
            mFlowLayout.addView(textView);
        }
        }else {
            showEmpty();
            mFlowLayout.setVisibility(View.GONE);
            tv_search_history.setVisibility(View.GONE);
        }



    }
    /**
     * 按关键字搜索健康资讯
     */
    private void GetHealthyNewsByKey(int page ,boolean loadmore ) {
        // The keyword is captured at request time so that onSucceed can tell whether the user has
        // typed something else since.
        String key = mKey;
        EasyHttp.get(this)
                .api(new GetHealthyNewsByKeyApi().setName(key).setPageNum(""+page))
                .request(new HttpCallback<HttpData<SeachMecdcineNameBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<SeachMecdcineNameBean> data) {
                        // A response with no data body changes nothing on screen, nor does a
                        // first page for a keyword that has since been typed over.
                        if (data.getData() ==null || !loadmore && !key.equals(mKey)) {
                            return;
                        } else {
                            Log.d("diskkiller", "data  : "+data.getData().getRows().toString());
                            if (loadmore) {
                                mSearchAdapter.addData(data.getData().getRows(),mKey);
                                mRefreshLayout.finishLoadMore();
                                // The list counts as complete once the adapter holds at least the
                                // reported total. With a total of 25, holding 20 rows leaves more
                                // to load, and holding 25 ends loading.
                                mSearchAdapter.setLastPage(mSearchAdapter.getItemCount()>=data.getData().getTotal());
                                mRefreshLayout.setNoMoreData(mSearchAdapter.isLastPage());
                            } else {
                                // A non-empty first page replaces the adapter rows; an empty one
                                // clears them and shows the empty hint.
                                if (data.getData().getRows().size()>0) {
                                    showComplete();
                                    mSearchAdapter.clearData();
                                    mSearchAdapter.setData(data.getData().getRows(),mKey);
                                    mRefreshLayout.finishRefresh();
                                }else {
                                    mSearchAdapter.clearData();
                                    showEmpty();

                                }
                            }

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Beyond the base callback's handling, a failed first-page request changes
                        // nothing here, so the list and status view stay as they were.
                        super.onFail(e);
                        if (loadmore) {
                            // The footer stops, and the next pull asks for the same page again.
                            mPageNum--;
                            mRefreshLayout.finishLoadMore(false);
                        }
                    }
                });

    }

@SingleClick
@Override
public void onClick(View view) {
        }

@DebugLog
public  static void start(BaseActivity activity, OnFinishResultListener listener) {
        activity.startActivityForResult(new Intent(activity, HealthyNewsSearchActivity.class), (resultCode, data) -> {
        if (listener == null) {
        return;
        }
        if (resultCode == RESULT_OK) {
        listener.onSucceed(data.getStringExtra("string_date"));
        }else {
        listener.onFail();
        }
        });
        }
/**
 * 结束当前Activity并回传数据
 */
public void finishForResult (String key) {
        // Uses the same string_date key that start reads back.
        setResult(RESULT_OK, new Intent().putExtra("string_date", key));
        finish();
        }


// NO_TTHING hides the result list, shows the history block, and picks the status view by whether
// the history chips are visible. SHOW_DATA only swaps those two views and leaves the status view
// to the request callback. Any other value changes nothing.
private void changeStates(int states) {
        switch (states){
        case NO_TTHING:
        if (mFlowLayout.getVisibility() == View.VISIBLE) {
        showComplete();
        } else {
        showEmpty();
        }
        recycler_view.setVisibility(View.GONE);
        ll_search_content.setVisibility(View.VISIBLE);
        break;
        case SHOW_DATA:
        recycler_view.setVisibility(View.VISIBLE);
        ll_search_content.setVisibility(View.GONE);

        break;
default:
        }
}

// Callback for start. onFail has an empty default, so callers may implement only onSucceed.
public interface OnFinishResultListener {

    /**
     * 成功
     */
    void onSucceed(String key);

    /**
     * 失败
     */
    default void onFail() {
    }
}

@Override
public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The keyboard is hidden before the screen leaves for the browser page.
        getSystemService(InputMethodManager.class).hideSoftInputFromWindow(et_add_medicine_content.getWindowToken(), 0);
        mHistoryList.add(mSearchAdapter.getItem(position));
        sp.saveHealthySearchHistory(mHistoryList.toString());
        // Clearing the input runs the text watcher, which returns the screen to the history block.
        // The adapter rows are not cleared by that, so getItem(position) below still reads the
        // tapped row.
        et_add_medicine_content.setText("");
        initHistoryData();
    BrowserActivity.start(getActivity(), AppConfig.getHostUrl() + "h5/#/pages/wypage/jkbk?name="+Uri.encode(String.valueOf(mSearchAdapter.getItem(position))));
        }

@Override
public void onLoadMore(RefreshLayout refreshLayout) {

        // Pre-increment, so the page after the last one requested is fetched and appended.
        GetHealthyNewsByKey(++mPageNum,true);

        }

@Override
public void onRefresh(RefreshLayout refreshLayout) {

        // Restarts from page 1 for the current mKey and replaces the list.
        mPageNum =1;
        GetHealthyNewsByKey(1 ,false);
        }
}
