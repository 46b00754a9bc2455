package com.melrabex.assuredmedication.utils.wxpay;

import com.melrabex.assuredmedication.app.AppApplication;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信支付：把支付参数交给微信，结果由 wxapi 的回调页经 onResp 转回发起方
 */
public final class WXPayUtil {

    private static final WXPayUtil INSTANCE = new WXPayUtil();

    private WXPayCallback mCallback;

    public static WXPayUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the payment to WeChat; when WeChat can't be asked (not installed) the payment fails
     * at once.
     */
    public void WexPay(WXPayData data, WXPayCallback callback) {
        mCallback = callback;
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        if (AppApplication.api == null || !AppApplication.api.sendReq(req)) {
            onResp(BaseResp.ErrCode.ERR_UNSUPPORT, "");
        }
    }

    /**
     * WeChat's answer: success, cancel by the user, or any other failure; it reaches the caller
     * of the last WexPay once.
     */
    public void onResp(int errCode, String code) {
        WXPayCallback callback = mCallback;
        mCallback = null;
        if (callback == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onSuccess(code);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            callback.onFailed(errCode);
        }
    }

    public interface WXPayCallback {

        void onSuccess(String transationId);

        void onFailed(int errtype);

        void onCancel();
    }
}
