/*
 * Shows the user's saved addresses in a list, loads them from the server at startup and reloads
 * them after an address is edited, added or deleted. initView binds the views and builds the
 * adapter before initData makes the first request, so the adapter exists before any callback fills
 * it. Tapping a row opens the detail screen for that address, the checkbox child marks an address
 * as the default, and the delete child removes it and then refetches the list. Both start and
 * onClick run through AspectJ join points: start goes through DebugLogAspect's around advice, and
 * onClick goes through a repeated-click time check.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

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
import com.melrabex.assuredmedication.aop.DebugLogAspect;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.aop.SingleClickAspect;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.DelAddressApi;
import com.melrabex.assuredmedication.http.request.GetAddressApi;
import com.melrabex.assuredmedication.http.request.UpdataAddresDetailApi;
import com.melrabex.assuredmedication.http.response.UserAddress;
import com.melrabex.assuredmedication.ui.adapter.AddressListAdapter;
import com.melrabex.assuredmedication.widget.StatusLayout;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public final class AddressManagerActivity extends AppActivity
        implements OnRefreshLoadMoreListener, BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener, StatusAction {

    private SmartRefreshLayout mRefreshLayout;
    /**
     * getStatusLayout returns this view, so the showComplete, showEmpty and showError calls from
     * StatusAction draw into it.
     */
    private StatusLayout mStatusLayout;

    private WrapRecyclerView recycler_view;
    private AddressListAdapter addressListAdapter;

    /**
     * Static join point for start(). It is built once in initJoinPoints, before any call can read
     * it.
     */
    private static JoinPoint.StaticPart startJoinPoint;

    /**
     * Opens this screen from the given activity, but only by way of
     * DebugLogAspect.aroundJoinPoint, which reaches startBody through the closure's run method.
     */
    @DebugLog
    public static void start(BaseActivity activity) {
        try {
            // Both the this and target slots are null because start is static, and the join
            // point's only argument is the activity.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, activity);
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            // The closure keeps the activity and the join point, so a proceed from the aspect can
            // call startBody with the same values.
            ProceedingJoinPoint proceedingJoinPoint = new AddressManagerActivityStartClosure(new Object[]{activity, joinPoint})
                    .linkClosureAndJoinPoint(65536);
            // The DebugLog annotation is read by reflection on the first call only and is then
            // cached in startAnnotation; two threads racing here would both store the same
            // annotation.
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                annotation = AddressManagerActivity.class.getDeclaredMethod("start", BaseActivity.class)
                        .getAnnotation(DebugLog.class);
                startAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            // rethrow lets any throwable from the aspect, checked or not, leave this method even
            // though it declares none.
            throw rethrow(throwable);
        }
    }

    /**
     * Does the navigation itself and is reached through AddressManagerActivityStartClosure.run.
     */
    static final void startBody(BaseActivity activity, JoinPoint joinPoint) {
        activity.startActivity(new Intent(activity, AddressManagerActivity.class));
    }

    static {
        // The static initializer runs before any call to start or onClick, so makeJP never reads a
        // null static part.
        initJoinPoints();
    }

    // Builds the AspectJ static join point parts for start() and onClick()
    private static void initJoinPoints() {
        Factory factory = new Factory("AddressManagerActivity.java", AddressManagerActivity.class);
        // Each static part names the method, its declaring class, its parameter type and name, and
        // its void return, which makeJP and the aspects later read back through the signature.
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.melrabex.assuredmedication.ui.activity.AddressManagerActivity", "com.hjq.base.BaseActivity", "activity", "", "void"), 56);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melrabex.assuredmedication.ui.activity.AddressManagerActivity", "android.view.View", "view", "", "void"), 169);

    }

    @Override
    protected int  getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.hl_status_hint);
        recycler_view = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        // Pull-to-refresh and load-more are both off, so the layout's gestures never trigger the
        // empty onRefresh and onLoadMore.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        initRecyclerView();
    }

    @Override
    public void onRightClick(View view) {
        // This passes an empty id and false, while onItemClick passes the row's id and true; when
        // the detail screen invokes the lambda, the list is fetched again.
        AddressDetailActivity.start(this, "", () -> GetAddressList(), false);
    }

    private void initRecyclerView() {
        addressListAdapter = new AddressListAdapter(getContext());
        addressListAdapter.setOnItemClickListener(this);
        // Child clicks are registered for just these two ids, and onChildClick tells them apart by
        // the clicked view's id.
        addressListAdapter.setOnChildClickListener(R.id.checkbox_check, this);
        addressListAdapter.setOnChildClickListener(R.id.tv_delet, this);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(addressListAdapter);
    }

    /**
     * Fetches every address. A non-null, non-empty list replaces the adapter's rows, while null or
     * empty data switches the status layout to its empty state.
     */
    private void GetAddressList() {
        EasyHttp.get(this)
                .api(new GetAddressApi())
                .request(new HttpCallback<HttpData<List<UserAddress>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<UserAddress>> data) {
                        showComplete();
                        if (data.getData() != null && data.getData().size() > 0){
                            Log.d("diskkiller", "data  : " + data.getData().toString());
                            // clearData runs first, so the previous rows are dropped before the
                            // new list is set.
                            addressListAdapter.clearData();
                            addressListAdapter.setData(data.getData());
                        }else {
                            showEmpty();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On failure, a click on the error view's retry calls this method again.
                        showError(v -> {GetAddressList();});
                    }
                });
    }

    /**
     * Posts the address id with defaultAddress set to "1". On success the local flags are fixed up
     * without a refetch, and on failure no local data changes.
     */
    private void UpdateAddress(UserAddress userAddress) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", userAddress.getId());
        params.put("defaultAddress", "1");
        EasyHttp.post(this)
                .api(new UpdataAddresDetailApi())
                .json(params)
                .request(new HttpCallback<HttpData<UserAddress>>(this) {

                    @Override
                    public void onSucceed(HttpData<UserAddress> data) {
                        // The reset loop must run before the chosen address is flagged. For
                        // example, with A at "1" and B at "0", choosing B sets both to "0" and
                        // then sets B to "1", so at most one row shows as the default.
                        for (UserAddress address:addressListAdapter.getData()) {
                            address.setDefaultAddress("0");
                        }
                        userAddress.setDefaultAddress("1");
                        // Every row is redrawn, because any of them may have lost the flag.
                        addressListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    @Override
    protected void initData() {
        GetAddressList();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The tapped row's id and true are passed, and the lambda refetches the list when the
        // detail screen calls it.
        AddressDetailActivity.start(this, addressListAdapter.getData().get(position).getId(),() -> GetAddressList(),true);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        if (childView.getId() == R.id.checkbox_check){
            UpdateAddress(addressListAdapter.getItem(position));
        }else if(childView.getId() == R.id.tv_delet){
            // Deletes by the row's id, and the list is rebuilt from the server once the delete
            // succeeds.
            delItem(addressListAdapter.getItem(position).getId());
        }

    }

    /**
     * Sends the delete as a GET with the id set on DelAddressApi. On success the whole list is
     * fetched again, and on failure only the base callback's handling runs.
     */
    public void delItem(String id){
        EasyHttp.get(this)
                .api(new DelAddressApi().setId(id))
                .request(new HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData data) {
                        GetAddressList();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        try {
            // The activity fills both the this and target slots, and the clicked view is the
            // single argument.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The join point from makeJP is used directly as the proceeding join point, and
            // onClickAdvice calls onClickBody itself rather than proceeding.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = onClickAnnotation;
            // The SingleClick annotation is read by reflection once and then cached in
            // onClickAnnotation, like startAnnotation in start.
            if (annotation == null) {
                annotation = AddressManagerActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            onClickAdvice(this, view, joinPoint, aspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    private static JoinPoint.StaticPart onClickJoinPoint;
    private static Annotation onClickAnnotation;
    private static Annotation startAnnotation;

    private static final void onClickBody(AddressManagerActivity activity, View view, JoinPoint joinPoint) {

    }

    // Ignores a repeated click on the same target within the configured interval
    private static final  void onClickAdvice(AddressManagerActivity activity, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        // Builds a tag in the form declaringType.method(args), joining the arguments with ", ", so
        // onClick yields "...AddressManagerActivity.onClick(" followed by the view's toString and
        // ")".
        CodeSignature signature = (CodeSignature)proceedingJoinPoint.getSignature();
        String methodName = signature.getDeclaringType().getName() + "." + signature.getName();
        StringBuilder builder = new StringBuilder(methodName);
        builder.append("(");
        Object[] args = proceedingJoinPoint.getArgs();
        Object arg;
        for(int i = 0; i < args.length; ++i) {
            arg = args[i];
            if (i == 0) {
                builder.append(arg);
            } else {
                builder.append(", ");
                builder.append(arg);
            }
        }
        String tag = builder.append(")").toString();
        long currentTime = System.currentTimeMillis();
        // The last time and tag live on the aspect instance from aspectOf. For example, with a
        // value of 1000 ms and a click on the same view 400 ms after the last accepted one, 400 <
        // 1000 and the tags match, so the click is only logged. A different view, or a gap of 1000
        // ms or more, passes.
        long elapsed = currentTime - SingleClickAspect.getLastTime(aspect);
        if (elapsed < singleClick.value() && tag.equals(SingleClickAspect.getLastTag(aspect))) {
            Timber.tag("SingleClick");
            // Logs the interval and the tag under the SingleClick log tag, and the click goes no
            // further.
            Timber.i("%s 毫秒内发生快速点击：%s", singleClick.value(), tag);
        } else {
            // The time and tag are updated only when a click passes, so a burst of rapid clicks is
            // measured from the last accepted click, not from the latest one.
            SingleClickAspect.setLastTime(aspect, currentTime);
            SingleClickAspect.setLastTag(aspect, tag);

            onClickBody(activity, view, proceedingJoinPoint);
        }

    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so any throwable passes out without a throws clause, and the
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
