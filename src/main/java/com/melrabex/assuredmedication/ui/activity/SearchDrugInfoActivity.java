/*
 * Shows a drug's product name, ingredients and instructions, fetched from the server by drug name
 * when the screen opens. The static start method packs the caller and the name into an AspectJ
 * join point and closure and passes them to the DebugLogAspect around advice, which reaches
 * startBody through SearchDrugInfoActivityStartClosure to launch this screen with the name under
 * the "name" extra. initData reads that extra back and sends the GET request, whose callback fills
 * the three TextViews found in initView, so initView must run first. Clicks pass a duplicate-click
 * filter that compares the time and a method-and-arguments tag with state kept on the shared
 * SingleClickAspect.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.aop.DebugLogAspect;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.aop.SingleClickAspect;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.SearchDrugInfoApi;
import com.melrabex.assuredmedication.http.response.MedicineInfoBean;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class SearchDrugInfoActivity extends AppActivity {

    // 产品名称
    private TextView tv_product_name;

    // 成分
    private TextView tv_component;

    // 说明
    private TextView tv_standards;

    /**
     * Drug name read in initData from the "name" extra that startBody puts on the launching
     * intent.
     */
    private String name;

    /**
     * Static description of the onClick join point, set once by initJoinPoints from the static
     * initializer before any instance exists.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    /**
     * SingleClick annotation of onClick, looked up by reflection on the first click and reused
     * after that.
     */
    private static Annotation onClickAnnotation;
    @SingleClick
    @Override
    public void onClick(View v) {
        //点击按钮
        try {
            // Runtime join point with this activity as target and the clicked view as its only
            // argument; the advice reads the signature and arguments from it.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = onClickAnnotation;
            // The reflective lookup runs only while the cache is empty; later clicks reuse the
            // stored annotation.
            if (annotation == null) {
                annotation = SearchDrugInfoActivity.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            onClickAdvice(this, v, joinPoint, aspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions from the reflection or the advice leave onClick
            // without a throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * 防重复点击：同一方法与参数在间隔时间内再次点击则忽略
     */
    private static void onClickAdvice(SearchDrugInfoActivity activity, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        CodeSignature codeSignature = (CodeSignature) proceedingJoinPoint.getSignature();
        String className = codeSignature.getDeclaringType().getName();
        String methodName = codeSignature.getName();
        // The tag has the form declaringClass.method(arg1, arg2, ...), so clicks on views whose
        // string forms differ produce different tags and are not filtered against each other.
        StringBuilder builder = new StringBuilder(className + "." + methodName);
        builder.append("(");
        Object[] parameterValues = proceedingJoinPoint.getArgs();
        for (int i = 0; i < parameterValues.length; i++) {
            Object arg = parameterValues[i];
            // A separator goes only between arguments, so an empty argument array gives "()".
            if (i == 0) {
                builder.append(arg);
            } else {
                builder.append(", ");
                builder.append(arg);
            }
        }
        String tag = builder.append(")").toString();
        long currentTimeMillis = System.currentTimeMillis();
        // A click is dropped only when both hold: less than singleClick.value() ms since the last
        // accepted click, and the same tag. With value 1000 and the last accepted click at 5000
        // ms, a same-tag click at 5600 ms gives 600 < 1000 and is ignored; at 6100 ms it passes.
        if (currentTimeMillis
                - SingleClickAspect.getLastTime(aspect)
                < singleClick.value()
                && tag.equals(SingleClickAspect.getLastTag(aspect))) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", singleClick.value(), tag);
            return;
        }
        // Time and tag are stored only for accepted clicks, so a burst of ignored clicks does not
        // extend the window; they live on the single aspect instance returned by aspectOf, so
        // every user of that aspect shares them.
        SingleClickAspect.setLastTime(aspect,
                currentTimeMillis);
        SingleClickAspect.setLastTag(aspect,
                tag);
        onClickBody(activity, v, proceedingJoinPoint);
    }

    static final void onClickBody(SearchDrugInfoActivity activity, View v, JoinPoint joinPoint) {

    }


    /**
     * Static join point for start and its cached DebugLog annotation, handled the same way as the
     * onClick pair.
     */
    private static JoinPoint.StaticPart startJoinPoint = null;
    private static Annotation startAnnotation;
    @DebugLog
    public static void start(BaseActivity activity, String info) {
        try {
            // start is static, so the join point has no this or target; its arguments are the
            // calling activity and the drug name.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, activity, info);
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            // The closure state keeps activity, name and join point in this order;
            // SearchDrugInfoActivityStartClosure.run casts them back by index, so both sides must
            // change together.
            Object[] args = {activity, info, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new SearchDrugInfoActivityStartClosure(args).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                annotation = SearchDrugInfoActivity.class.getDeclaredMethod("start", BaseActivity.class, String.class).getAnnotation(DebugLog.class);
                startAnnotation = annotation;
            }
            // The around advice decides when to proceed; proceeding runs the closure, which calls
            // startBody.
            aspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Opens this screen from the given activity, storing the drug name under the "name" key that
     * initData reads.
     */
    static final void startBody(BaseActivity activity, String info, JoinPoint joinPoint) {
        Intent intent = new Intent(activity, SearchDrugInfoActivity.class);
        intent.putExtra("name", info);
        activity.startActivity(intent);
    }

    /**
     * Fills both static join point descriptions; the static initializer calls it so they exist
     * before any start or onClick call.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SearchDrugInfoActivity.java", SearchDrugInfoActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.melrabex.assuredmedication.ui.activity.SearchDrugInfoActivity", "com.hjq.base.BaseActivity:java.lang.String", "activity:data", "", "void"), 32);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melrabex.assuredmedication.ui.activity.SearchDrugInfoActivity", "android.view.View", "view", "", "void"), 105);
    }

    static {
        initJoinPoints();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_info;
    }

    @Override
    protected void initView() {
        // 产品名称
        tv_product_name = findViewById(R.id.tv_product_name);

        // 成分
        tv_component = findViewById(R.id.tv_component);

        // 说明
        tv_standards = findViewById(R.id.tv_standards);
    }

    @Override
    protected void initData() {
        // The query starts as soon as the screen's data is initialised, using the name just read.
        name = getString("name");
        GetSearchDrugInfo(name);
    }

    /**
     * 按药品名称查询说明书
     */
    private void GetSearchDrugInfo(String name) {
        // The request is bound to this activity via EasyHttp.get(this), and its callback writes
        // into the views on success.
        EasyHttp.get(this)
                .api(new SearchDrugInfoApi().setName(name))
                .request(new HttpCallback<HttpData<MedicineInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<MedicineInfoBean> data) {
                        // A response without a data payload leaves the three views as laid out,
                        // with no message shown.
                        if (data.getData() != null) {
                            Log.d("devlog", "data  : " + data.getData().toString());
                            tv_product_name.setText(data.getData().getProductName());
                            tv_component.setText(data.getData().getComponent());
                            tv_standards.setText(data.getData().getStandards());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failures only get the base callback's handling; the views stay
                        // unchanged.
                        super.onFail(e);
                    }
                });
    }

    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    /**
     * 将受检异常作为非受检异常重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at the call site and the cast is unchecked after erasure, so the caught
        // throwable itself propagates and the declared return value is never produced.
        throw (T) thrown;
    }
}
