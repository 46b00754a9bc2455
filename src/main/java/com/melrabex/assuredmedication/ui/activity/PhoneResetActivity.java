/*
 * Changes the account phone number in two steps that share one phone field. Tapping the countdown
 * view asks GetSetPhoneCodeApi to send a code to the typed number, and the countdown starts only
 * after the server accepts. Tapping commit posts the phone and the typed code through
 * SetUserPhoneApi and closes on success. Both taps go through onClick, which validates the phone
 * first, so either tap with a bad number only shakes the field.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetSetPhoneCodeApi;
import com.melrabex.assuredmedication.http.request.SetUserPhoneApi;

import java.util.HashMap;
import java.util.Map;

/**
 *    desc   : 更换手机号：给新号码发验证码（GetSetPhoneCodeApi），再提交新号码和验证码（SetUserPhoneApi）
 */
public final class PhoneResetActivity extends AppActivity {

    private static final String INTENT_KEY_IN_CODE = "code";

    /**
     * @param code 原手机号的验证码，没有时传空串；已登录的用户由 token 识别，不需要它
     */
    public static void start(Context context, String code) {
        Intent intent = new Intent(context, PhoneResetActivity.class);
        intent.putExtra(INTENT_KEY_IN_CODE, code);
        // Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, as Android requires
        // outside an activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private EditText mPhoneView;
    private EditText mCodeView;
    private CountdownView mCountdownView;
    private Button mCommitView;

    @Override
    protected int getLayoutId() {
        return R.layout.phone_reset_activity;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.et_phone_reset_phone);
        mCodeView = findViewById(R.id.et_phone_reset_code);
        mCountdownView = findViewById(R.id.cv_phone_reset_countdown);
        mCommitView = findViewById(R.id.btn_phone_reset_commit);
        setOnClickListener(mCountdownView, mCommitView);
    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        String phone = mPhoneView.getText().toString();
        // Only the length is tested here, and it must be exactly 11 characters. A 10- or
        // 12-character entry is rejected for both buttons before any request.
        if (phone.length() != 11) {
            mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast(R.string.common_phone_input_error);
            return;
        }
        if (view == mCountdownView) {
            EasyHttp.get(this)
                    .api(new GetSetPhoneCodeApi().setPhone(phone))
                    .request(new HttpCallback<HttpData<Void>>(this) {

                        @Override
                        public void onSucceed(HttpData<Void> data) {
                            toast(R.string.common_code_send_hint);
                            // The countdown starts only in the success callback, so a failed send
                            // does not start it.
                            mCountdownView.start();
                        }
                    });
        } else if (view == mCommitView) {
            // The code length must equal the integer resource sms_code_length exactly. For
            // example, if that resource is 6, a 5-digit code shakes the code field and nothing is
            // sent.
            if (mCodeView.getText().toString().length() != getResources().getInteger(R.integer.sms_code_length)) {
                mCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_code_error_hint);
                return;
            }
            // Hides the keyboard for the focused view before the change request is sent.
            hideKeyboard(getCurrentFocus());
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("code", mCodeView.getText().toString());
            EasyHttp.post(this)
                    .api(new SetUserPhoneApi())
                    .json(map)
                    .request(new HttpCallback<HttpData>(this) {

                        @Override
                        public void onSucceed(HttpData data) {
                            toast("修改成功");
                            finish();
                        }
                    });
        }
    }
}
