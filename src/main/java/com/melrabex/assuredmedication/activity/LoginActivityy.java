/*
 * Signs a user in with a phone number and an SMS code. If a token is already stored, initData
 * skips the form: it opens the home screen at once and closes this one. Otherwise the countdown
 * view asks for a code and starts counting only after the server accepts the request. The commit
 * button checks both lengths, posts the login and saves the returned token, then getUserInfo
 * fetches and stores the user's profile before opening the home screen. The soft keyboard's Done
 * key takes the same path as the commit button.
 */
package com.melrabex.assuredmedication.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;
import com.hjq.widget.view.SubmitButton;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetCodeApi;
import com.melrabex.assuredmedication.http.request.GetUserInfoApi;
import com.melrabex.assuredmedication.http.request.LoginCodeApi;
import com.melrabex.assuredmedication.http.response.LoginBean;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.manager.InputTextManager;
import com.melrabex.assuredmedication.ui.activity.HelperTodayMedicineActivity;
import com.melrabex.assuredmedication.ui.activity.HomeActivity;
import com.melrabex.assuredmedication.ui.activity.RegisterActivity;
import com.melrabex.assuredmedication.utils.Constants;
import com.melrabex.assuredmedication.utils.SPManager;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

/**
 *    desc   : 登录界面（手机号 + 短信验证码）；已登录时直接进入首页
 */
public final class LoginActivityy extends AppActivity implements TextView.OnEditorActionListener {

    private EditText mPhoneView;
    private EditText mCodeView;
    private CountdownView mCountdownView;
    private SubmitButton mCommitView;
    private TextView mRegisterView;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void initView() {
        mPhoneView = findViewById(R.id.et_login_phone);
        mCodeView = findViewById(R.id.et_login_code);
        mCountdownView = findViewById(R.id.cv_login_countdown);
        mCommitView = findViewById(R.id.btn_login_commit);
        mRegisterView = findViewById(R.id.tv_login_register);
        // All three views go to onClick, which tells them apart by reference.
        setOnClickListener(mCountdownView, mCommitView, mRegisterView);
        mCodeView.setOnEditorActionListener(this);
        // Ties mCommitView's enabled state to the two inputs; onEditorAction checks that state.
        InputTextManager.with(this)
                .addView(mPhoneView)
                .addView(mCodeView)
                .setMain(mCommitView)
                .build();
    }

    @Override
    protected void initData() {
        // 已有登录令牌：直接进入首页
        if (!StringUtils.isEmpty(SPManager.instance(this).getToken())) {
            HomeActivity.start(this);
            // 通知栏点击时应用未运行：ImOfflineReceiver 把 push_bundle 交给启动页，再打开今日用药
            if (getIntent().hasExtra(Constants.EXTRA_BUNDLE)) {
                // Opened after the home screen so it sits on top of it.
                HelperTodayMedicineActivity.start(this);
            }
            // finish() keeps the login screen out of the back stack; with no token nothing here
            // runs and the form stays.
            finish();
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == mCountdownView) {
            // Only the length is checked, so any 11 characters pass.
            if (mPhoneView.getText().toString().length() != 11) {
                mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
                return;
            }
            EasyHttp.get(this)
                    .api(new GetCodeApi()
                            .setPhone(mPhoneView.getText().toString()))
                    .request(new HttpCallback<HttpData<Void>>(this) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            toast(R.string.common_code_send_hint);
                            // The countdown starts only once the server accepts; a failure goes
                            // through the default handling to AppActivity's toast.
                            mCountdownView.start();
                        }
                    });
        } else if (view == mCommitView) {
            if (mPhoneView.getText().toString().length() != 11) {
                mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                // Shows the button's error state for 3000 ms alongside the shake and the toast.
                mCommitView.showError(3000);
                toast(R.string.common_phone_input_error);
                return;
            }
            // The required code length comes from the sms_code_length integer resource.
            if (mCodeView.getText().toString().length() != getResources().getInteger(R.integer.sms_code_length)) {
                mCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                mCommitView.showError(3000);
                toast(R.string.common_code_error_hint);
                return;
            }
            // 隐藏软键盘
            hideKeyboard(getCurrentFocus());
            EasyHttp.post(this)
                    .api(new LoginCodeApi()
                            .setPhone(mPhoneView.getText().toString())
                            .setCode(mCodeView.getText().toString()))
                    .request(new HttpCallback<HttpData<LoginBean>>(this) {

                        @Override
                        public void onStart(Call call) {
                            // Progress shows from the moment the request starts.
                            mCommitView.showProgress();
                        }

                        @Override
                        public void onSucceed(HttpData<LoginBean> data) {
                            // The token must be saved before getUserInfo, because the interceptor
                            // set up in AppApplication reads it from SPManager for each request
                            // and sends it in the "token" header.
                            SPManager.instance(getContext()).setToken(data.getData().getToken());
                            getUserInfo();
                        }

                        @Override
                        public void onFail(Exception e) {
                            // super.onFail toasts the message, then the button shows its error
                            // state for 3000 ms.
                            super.onFail(e);
                            mCommitView.showError(3000);
                        }

                        @Override
                        public void onEnd(Call call) {}
                    });
        } else if (view == mRegisterView) {
            // 注册成功后回到这里，手机号已填好
            RegisterActivity.start(this, mPhoneView.getText().toString(), null,
                    (phone, password) -> mPhoneView.setText(phone));
        }
    }

    /**
     * 登录后取用户信息存为 "userinfo"，然后进入首页
     */
    private void getUserInfo() {
        EasyHttp.get(this)
                .api(new GetUserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoBean> data) {
                        // Saved under the key "userinfo" through putModel.
                        SPManager.instance(getContext()).putModel("userinfo", data.getData());
                    }

                    @Override
                    public void onEnd(Call call) {
                        // onEnd runs after success and after failure alike, so the home screen
                        // opens even when the profile was not stored; the token is already saved
                        // by then.
                        super.onEnd(call);
                        mCommitView.showSucceed();
                        HomeActivity.start(getContext());
                        finish();
                    }
                });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 软键盘的完成键等同于点击登录
        if (actionId == EditorInfo.IME_ACTION_DONE && mCommitView.isEnabled()) {
            onClick(mCommitView);
            return true;
        }
        return false;
    }
}
