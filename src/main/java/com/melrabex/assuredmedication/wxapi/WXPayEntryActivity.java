/*
 * Receives WeChat payment results. onCreate hands the launching intent to the shared
 * AppApplication.api, which calls back onReq or onResp, and onResp reports a pay result's errCode
 * to WXPayUtil. Every callback path ends in finish().
 */
package com.melrabex.assuredmedication.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.melrabex.assuredmedication.app.AppApplication;
import com.melrabex.assuredmedication.utils.LogUtil;
import com.melrabex.assuredmedication.utils.wxpay.WXPayUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs AppApplication.api set beforehand, because unlike WXEntryActivity there is no
        // fallback registration here.
        AppApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d("WXPayEntryActivity", "baseResp.errCode====onReq" + baseReq.getType());
        // Requests are only logged, then the screen closes at once.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d("WXPayEntryActivity", "baseResp.errCode====onReq===   " + baseResp.getType());
        // Only pay results (type 5) are forwarded to WXPayUtil, and any answer closes the screen.
        // A pay response has no auth code, hence the empty string.
        if (baseResp.getType() == 5) {
            LogUtil.d("WXPayEntryActivity", "baseResp.errCode====" + baseResp.errCode);
            // If the singleton lookup yields null, the result is dropped, but finish() below still
            // runs.
            if (WXPayUtil.getInstance() != null) {
                // errStr is only logged. WXPayUtil receives just errCode.
                if (baseResp.errStr != null) {
                    LogUtil.e("WXPayEntryActivity", "errstr=" + baseResp.errStr);
                }
                WXPayUtil.getInstance().onResp(baseResp.errCode, "");
            }
        }
        finish();
    }
}
