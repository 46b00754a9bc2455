/*
 * Lets the user set a new password by typing it twice and posting it with SetPasswordApi. start
 * packs a phone and a code into the intent, and initView routes the commit button to onClick.
 * onClick checks that the first field is not empty and that both fields match, then sends only the
 * password in a JSON body. On success it shows a toast and closes.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.SetPasswordApi;

import java.util.HashMap;
import java.util.Map;

/**
 *    desc   : 修改密码：新密码输入两次，一致后提交（SetPasswordApi）
 */
public final class PasswordResetActivity extends AppActivity {

    private static final String INTENT_KEY_IN_PHONE = "phone";
    private static final String INTENT_KEY_IN_CODE = "code";

    /**
     * @param phone 手机号，没有时传空串
     * @param code  验证码，没有时传空串；已登录的用户由 token 识别，不需要它们
     */
    public static void start(Context context, String phone, String code) {
        Intent intent = new Intent(context, PasswordResetActivity.class);
        intent.putExtra(INTENT_KEY_IN_PHONE, phone);
        intent.putExtra(INTENT_KEY_IN_CODE, code);
        // Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when an activity is started from a non-activity context.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private EditText mFirstPassword;
    private EditText mSecondPassword;
    private Button mCommitView;

    @Override
    protected int getLayoutId() {
        return R.layout.password_reset_activity;
    }

    @Override
    protected void initView() {
        mFirstPassword = findViewById(R.id.et_password_reset_password1);
        mSecondPassword = findViewById(R.id.et_password_reset_password2);
        mCommitView = findViewById(R.id.btn_password_reset_commit);
        setOnClickListener(mCommitView);
    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view != mCommitView) {
            return;
        }
        String password = mFirstPassword.getText().toString();
        // An empty first field shakes and stops the click. An empty second field needs no separate
        // test, because a non-empty first value cannot equal it and the mismatch branch catches
        // it.
        if (TextUtils.isEmpty(password)) {
            mFirstPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast("请输入新密码");
            return;
        }
        // The comparison is exact, with no trimming, so "abc" and "abc " differ and both fields
        // shake.
        if (!password.equals(mSecondPassword.getText().toString())) {
            mFirstPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            mSecondPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast(R.string.common_password_input_unlike);
            return;
        }
        // Hides the keyboard for whichever view has focus before the request starts.
        hideKeyboard(getCurrentFocus());
        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        // The request is bound to this activity. Only success is handled here; other outcomes go
        // to the default handling in HttpCallback.
        EasyHttp.post(this)
                .api(new SetPasswordApi())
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
