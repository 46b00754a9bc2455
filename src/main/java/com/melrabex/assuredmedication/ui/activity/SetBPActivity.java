/*
 * Lets the user enter systolic and diastolic blood pressure with a measurement date and posts them
 * to the server. start wraps the launch in a join point and closure for the DebugLogAspect around
 * advice, and startBody opens this screen for a result and maps the returned code onto the
 * caller's listener. The save button requires both values before SetHealthyData sends a JSON map;
 * on success the screen finishes with RESULT_OK, which reaches onSucceed, while any other close,
 * such as pressing back, ends in onFail.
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
import com.melrabex.assuredmedication.http.request.SetBPApi;
import com.melrabex.assuredmedication.utils.MyTime;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class SetBPActivity extends AppActivity {
    private TextView tv_bp1_value;
    private TextView tv_bp2_value;
    private TextView tv_bp_time;

    private Button btn_save;

    /**
     * Static join point for start, filled by initJoinPoints from the static initializer, plus the
     * DebugLog annotation cached after the first reflective lookup.
     */
    private static JoinPoint.StaticPart startJoinPoint = null;
    private static Annotation startAnnotation;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SetBPActivity.java", SetBPActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.melrabex.assuredmedication.ui.activity.SetBPActivity", "com.hjq.base.BaseActivity:com.melrabex.assuredmedication.ui.activity.SetBPActivity$OnFinishResultListener", "activity:listener", "", "void"), 39);
    }

    @DebugLog
    public static void start(BaseActivity activity, final OnFinishResultListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, activity, listener);
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            // The order activity, listener, join point must match the index casts in
            // SetBPActivityStartClosure.run.
            Object[] args = {activity, listener, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new SetBPActivityStartClosure(args).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                annotation = SetBPActivity.class.getDeclaredMethod("start", BaseActivity.class, OnFinishResultListener.class).getAnnotation(DebugLog.class);
                startAnnotation = annotation;
            }
            // Proceeding inside the advice runs the closure, which calls startBody.
            aspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * A null listener is allowed: the screen still opens and its result is ignored. RESULT_OK
     * comes only from finishForResult after a successful save; any other code calls onFail, which
     * does nothing unless the listener overrides it.
     */
    static final void startBody(BaseActivity baseActivity, OnFinishResultListener listener, JoinPoint joinPoint) {
        baseActivity.startActivityForResult(new Intent(baseActivity, SetBPActivity.class), (resultCode, data) -> {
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
        // The empty intent only carries RESULT_OK; the result callback in startBody never reads
        // the data.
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
        return R.layout.set_bp_activity;
    }

    @Override
    protected void initView() {
        // 高压
        tv_bp1_value = findViewById(R.id.tv_bp1_value);

        // 低压
        tv_bp2_value = findViewById(R.id.tv_bp2_value);

        // 检测时间
        tv_bp_time = findViewById(R.id.tv_bp_time);

        // 保存按钮
        btn_save = findViewById(R.id.btn_save);

        // 初始化为当前时间
        tv_bp_time.setText(MyTime.getTime_yyyy_MM_dd(System.currentTimeMillis()));

        // Routes save-button clicks to onClick below.
        setOnClickListener(btn_save);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Both pressure fields must be non-empty; StringUtils.isEmpty treats only a zero-length
        // string as empty, so text of only spaces passes and is sent as typed.
        if (view == btn_save) {
            // 保存填写的血压数据
            if (StringUtils.isEmpty(tv_bp1_value.getText().toString()) || StringUtils.isEmpty(tv_bp2_value.getText().toString())) {
                ToastUtils.show("请填写完整信息");
            } else {
                SetHealthyData();
            }
        }
    }

    /**
     * 录入血压
     */
    private void SetHealthyData() {
        // Keys are the server's field names; the date is whatever the time view shows, initially
        // today's date set in initView.
        Map<String, String> params = new HashMap<>();
        params.put("diastolicPressure", tv_bp2_value.getText().toString());
        params.put("pressure_date", tv_bp_time.getText().toString());
        params.put("systolicPressure", tv_bp1_value.getText().toString());
        // Sends the map as a JSON body, with the callback bound to this activity.
        EasyHttp.post(this)
                .api(new SetBPApi())
                .json(params)
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        toast("设置成功");
                        // Finishing here is what delivers RESULT_OK to the launching screen's
                        // listener.
                        SetBPActivity.this.finishForResult();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // After the base failure handling, a toast is shown and the screen stays
                        // open, so the user can save again.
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
        // The unchecked cast to the inferred T lets any caught throwable, checked or not, leave
        // start without a throws clause.
        throw (T) thrown;
    }
}
