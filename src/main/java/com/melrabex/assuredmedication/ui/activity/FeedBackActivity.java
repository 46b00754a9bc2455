/*
 * Collects a feedback text and a phone number, posts them as JSON through FeedBackApi, and closes
 * with the content as its result. The two static start methods do not open the screen directly.
 * Each one builds a join point and a closure that holds its arguments, then hands both to
 * DebugLogAspect.aroundJoinPoint. When the aspect proceeds, the closure's run calls startBody or
 * startForResultBody, which launch the activity. The result variant maps RESULT_OK to the
 * listener's onSucceed with the string_date extra, and maps any other code to onFail. On screen,
 * submit checks that both fields are non-empty before sending, and a successful reply calls
 * finishForResult.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.aop.DebugLogAspect;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.FeedBackApi;
import com.melrabex.assuredmedication.http.response.HealthyDataBean;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class FeedBackActivity extends AppActivity {

    /**
     * Cached DebugLog annotations, looked up by reflection on the first call to each start
     * overload and reused on later calls.
     */
    private static Annotation startForResultAnnotation;
    private static Annotation startAnnotation;
    /**
     * Signature descriptions of the two start methods, filled once by the static initializer
     * before any start call can use them.
     */
    private static JoinPoint.StaticPart startForResultJoinPoint = null;
    private static JoinPoint.StaticPart startJoinPoint = null;

    static {
        initJoinPoints();
    }

    // Join points for the DebugLog aspect around both start methods
    private static void initJoinPoints() {
        Factory factory = new Factory("FeedBackActivity.java", FeedBackActivity.class);
        startForResultJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.melrabex.assuredmedication.ui.activity.FeedBackActivity",
                        "com.hjq.base.BaseActivity:com.melrabex.assuredmedication.ui.activity.FeedBackActivity$OnFinishResultListener",
                        "activity:listener", "", "void"), 34);
        startJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.melrabex.assuredmedication.ui.activity.FeedBackActivity",
                        "com.hjq.base.BaseActivity", "activity", "", "void"), 48);
    }

    @DebugLog
    public static void start(BaseActivity activity) {
        // The screen opens only if DebugLogAspect proceeds the join point, which runs
        // startBody through FeedBackActivityStartClosure.
        try {
            // Start is static, so the join point has no this or target and carries the activity as
            // its only argument.
            JoinPoint point = Factory.makeJP(startJoinPoint, null, null, activity);
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            // Order must match FeedBackActivityStartClosure.run: activity at index 0, join point at 1.
            Object[] args = {activity, point};
            ProceedingJoinPoint proceedingPoint = new FeedBackActivityStartClosure(args).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            // Only the first call does the reflective lookup; after that the cached annotation is
            // used.
            if (annotation == null) {
                annotation = FeedBackActivity.class.getDeclaredMethod("start", BaseActivity.class)
                        .getAnnotation(DebugLog.class);
                startAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            // Lets checked throwables from the aspect or from getDeclaredMethod escape unwrapped,
            // although start declares none.
            throw rethrow(throwable);
        }
    }

    /**
     * Takes the join point only to match the closure's call; the launch itself ignores it.
     */
    static final void startBody(BaseActivity activity, JoinPoint point) {
        activity.startActivity(new Intent(activity, FeedBackActivity.class));
    }

    private EditText et_content;
    private EditText et_feedback_tel;
    private TextView tv_submit;

    /**
     * Follows the same path as the one-argument start, except that the closure also carries the
     * listener, so the arguments and the method lookup include OnFinishResultListener.
     */
    @DebugLog
    public static void start(BaseActivity activity, FeedBackActivity.OnFinishResultListener listener) {
        try {
            JoinPoint point = Factory.makeJP(startForResultJoinPoint, null, null, activity, listener);
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            // Order must match FeedBackActivityStartForResultClosure.run: activity, listener, then join point.
            Object[] args = {activity, listener, point};
            ProceedingJoinPoint proceedingPoint = new FeedBackActivityStartForResultClosure(args).linkClosureAndJoinPoint(65536);
            Annotation annotation = startForResultAnnotation;
            if (annotation == null) {
                annotation = FeedBackActivity.class
                        .getDeclaredMethod("start", BaseActivity.class, OnFinishResultListener.class)
                        .getAnnotation(DebugLog.class);
                startForResultAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void startForResultBody(BaseActivity activity, FeedBackActivity.OnFinishResultListener listener, JoinPoint point) {
        // A successful submit reports RESULT_OK with the content sent, so the caller gets
        // onSucceed.
        activity.startActivityForResult(new Intent(activity, FeedBackActivity.class), (resultCode, data) -> {
            // A null listener is accepted, and the result is then dropped.
            if (listener == null) {
                return;
            }

            if (resultCode == RESULT_OK) {
                // RESULT_OK comes from finishForResult, the only place in this class that sets it,
                // so the Intent carries the string_date extra.
                listener.onSucceed(data.getStringExtra("string_date"));
            } else {
                // Any other code, such as RESULT_CANCELED when the user backs out, ends here.
                listener.onFail();
            }
        });
    }

    public interface OnFinishResultListener {

        void onSucceed(String data);

        /**
         * The default does nothing, so callers only have to implement onSucceed.
         */
        default void onFail() {

        }

    }

    public void finishForResult(String data) {
        // The extra key must match the one read in startForResultBody.
        setResult(RESULT_OK, new Intent().putExtra("string_date", data));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        et_content = findViewById(R.id.et_content);
        et_feedback_tel = findViewById(R.id.et_feedback_tel);
        tv_submit = findViewById(R.id.tv_submit);

        // Sends taps on the submit button to onClick.
        setOnClickListener(tv_submit);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        if (v == tv_submit) {
            submit();
        }

    }

    private void submit() {
        String content = et_content.getText().toString();
        String phone = et_feedback_tel.getText().toString();

        // isNotEmpty rejects only null and empty strings, so input made only of whitespace still
        // passes.
        if (StringUtils.isNotEmpty(content) && StringUtils.isNotEmpty(phone)) {
            Postsubmit(content, phone);
        } else {
            // If either field is empty, a toast is shown and nothing is sent.
            toast("请填写完整信息");
        }
    }

    private void Postsubmit(String content, String mobile) {

        // The keys content and phone become the fields of the JSON body.
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("phone", mobile);

        EasyHttp.post(this)
                .api(new FeedBackApi())
                .json(map)
                .request(new HttpCallback<HttpData<HealthyDataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HealthyDataBean> dataHttpData) {
                        toast("提交成功");
                        // Hands the submitted content back to the launcher, not the server's
                        // reply.
                        finishForResult(content);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure falls back to HttpCallback's default handling, and because
                        // finish is not called the screen stays open for another try.
                        super.onFail(e);
                    }

                });

    }

    /**
     * The unchecked cast lets any Throwable leave without a throws clause; the RuntimeException
     * return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
