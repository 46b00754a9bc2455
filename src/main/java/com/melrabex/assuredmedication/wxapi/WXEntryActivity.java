/*
 * Receives WeChat SDK callbacks for login authorization and mini-program launches, and hands each
 * result to the shared WXPayUtil singleton before closing itself. onCreate makes sure the static
 * AppApplication.api exists, then passes it the launching intent. The api then calls onReq or
 * onResp on this activity.
 */
package com.melrabex.assuredmedication.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.melrabex.assuredmedication.app.AppApplication;
import com.melrabex.assuredmedication.other.AppConfig;
import com.melrabex.assuredmedication.utils.LogUtil;
import com.melrabex.assuredmedication.utils.wxpay.WXPayUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppApplication.api is a shared static, so if it is still null here, creating and
        // registering it first keeps handleIntent below from throwing NullPointerException.
        if (AppApplication.api == null) {
            regToWx();
        }
        AppApplication.api.handleIntent(getIntent(), this);
    }

    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        AppApplication.api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, true);

        //将应用的appId注册到微信
        AppApplication.api.registerApp(AppConfig.WX_APP_ID);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d("WXPayEntryActivity", "baseResp.errCode====onReq" + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d("WXEntryActivity", "baseResp.errCode====onReq===   " + baseResp.errCode);
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH://获取code
                // The cast is valid only because the type is COMMAND_SENDAUTH. The code is
                // forwarded together with errCode, so the listener sees both outcome and
                // credential.
                String authorizationCode = ((SendAuth.Resp) baseResp).code;
                WXPayUtil.getInstance().onResp(baseResp.errCode, authorizationCode);
                LogUtil.d("微信授权   " + baseResp.errCode);
                finish();
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM://拉起小程序
                // A mini-program response has no auth code, so an empty string is passed alongside
                // errCode.
                WXPayUtil.getInstance().onResp(baseResp.errCode, "");
                finish();
                break;

            // Any other response type closes the screen without notifying WXPayUtil.
            default:
                finish();
                break;
        }
    }
}
