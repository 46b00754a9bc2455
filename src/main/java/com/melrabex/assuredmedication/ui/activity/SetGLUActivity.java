/*
 * Lets the user enter a fasting blood glucose value with a measurement date and posts it to the
 * server. start hands a join point and closure to the DebugLogAspect around advice, and startBody
 * opens this screen for a result and reports the returned code to the caller's listener. The
 * commit button requires a glucose value before SetHealthyData sends a JSON map; on success the
 * screen finishes with RESULT_OK, which reaches onSucceed, while any other close, such as pressing
 * back, ends in onFail.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.aop.DebugLogAspect;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.SetSugarApi;
import com.melrabex.assuredmedication.utils.MyTime;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class SetGLUActivity extends AppActivity {
    private TextView tv_glu_value;
    private TextView tv_glu_time;

    private Button btn_glu_commit;

    /**
     * Static join point for start, filled by initJoinPoints from the static initializer, plus the
     * DebugLog annotation cached after its first lookup.
     */
    private static JoinPoint.StaticPart startJoinPoint = null;
    private static Annotation startAnnotation;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SetGLUActivity.java", SetGLUActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.melrabex.assuredmedication.ui.activity.SetGLUActivity", "com.hjq.base.BaseActivity:com.melrabex.assuredmedication.ui.activity.SetGLUActivity$OnFinishResultListener", "activity:listener", "", "void"), 34);
    }

    @DebugLog
    public static void start(BaseActivity activity, final OnFinishResultListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, activity, listener);
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            // The order activity, listener, join point must match the index casts in
            // SetGLUActivityStartClosure.run.
            Object[] args = {activity, listener, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new SetGLUActivityStartClosure(args).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                annotation = SetGLUActivity.class.getDeclaredMethod("start", BaseActivity.class, OnFinishResultListener.class).getAnnotation(DebugLog.class);
                startAnnotation = annotation;
            }
            // The around advice reaches startBody only by proceeding, which runs the closure.
            aspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * A null listener still opens the screen but drops the result. Only finishForResult after a
     * successful save returns RESULT_OK; any other code calls onFail, a no-op unless overridden.
     */
    static final void startBody(BaseActivity baseActivity, OnFinishResultListener listener, JoinPoint joinPoint) {
        baseActivity.startActivityForResult(new Intent(baseActivity, SetGLUActivity.class), (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                listener.onSucceed();
            } else {
                listener.onFail();
            }
        });
    }

    /**
     * 如果这个页面要带返回值
     */
    public void finishForResult() {
        // The empty intent exists only to carry RESULT_OK; the result callback in startBody never
        // reads it.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * 结果回调监听
     */
    public interface OnFinishResultListener {
        /**
         *   成功
         */
        void onSucceed();

        /**
         *  失败
         */
        default void onFail() {}
    }

    @Override
    protected int getLayoutId() {
        return R.layout.set_glu_activity;
    }

    @Override
    protected void initView() {
        // 血糖
        tv_glu_value = findViewById(R.id.tv_glu_value);

        // 检测时间
        tv_glu_time = findViewById(R.id.tv_glu_time);

        // 保存按钮
        btn_glu_commit = findViewById(R.id.btn_glu_commit);

        // 初始化为当前时间
        tv_glu_time.setText(MyTime.getTime_yyyy_MM_dd(System.currentTimeMillis()));

        // Routes commit-button clicks to onClick below.
        setOnClickListener(btn_glu_commit);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Only the glucose value is checked; the date view always holds text because initView sets
        // it. A value of only spaces is not empty for StringUtils.isEmpty and is sent as typed.
        if (view == btn_glu_commit) {
            // 保存填写的血糖数据
            if (StringUtils.isEmpty(tv_glu_value.getText().toString())) {
                ToastUtils.show("请填写完整信息");
            } else {
                SetHealthyData();
            }
        }
    }

    /**
     * 录入血糖
     */
    private void SetHealthyData() {
        // Keys are the server's field names; the value and date are sent exactly as the views show
        // them.
        Map<String, String> params = new HashMap<>();
        params.put("emptyStomach", tv_glu_value.getText().toString());
        params.put("sugar_date", tv_glu_time.getText().toString());
        // Posts the map as a JSON body, with the callback bound to this activity.
        EasyHttp.post(this)
                .api(new SetSugarApi())
                .json(params)
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        toast("设置成功");
                        // Finishing here delivers RESULT_OK to the launching screen's listener.
                        SetGLUActivity.this.finishForResult();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // After the base failure handling, a toast is shown and the screen stays
                        // open for another attempt.
                        super.onFail(e);
                        toast("设置失败");
                    }
                });
    }

    /**
     * 将受检异常作为非受检异常重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred T lets any caught throwable leave start without a
        // throws clause.
        throw (T) thrown;
    }
}
