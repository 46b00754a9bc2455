/*
 * Membership purchase screen. Two tabs switch between panels, the month and year rows set payType,
 * and the pay button asks the server for a WeChat pay order and hands it to WXPayUtil. A
 * successful payment shows a tips dialog whose close button calls finish_pay, which sets RESULT_OK
 * so the callback registered in start calls onSucceed. The private-pharmacist button goes instead
 * to AddVipAddressActivity, whose success also ends in finish_pay. Leaving any other way finishes
 * without a result, which start reports as onFail.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetWXPayApi;
import com.melrabex.assuredmedication.utils.wxpay.WXPayData;
import com.melrabex.assuredmedication.utils.wxpay.WXPayUtil;

public final class OpenVipDescActivity extends AppActivity {

    /**
     * Member type sent to the server: 2 for monthly (the default), 3 for yearly, 4 set before the
     * private-pharmacist route.
     */
    private int payType = 2;
    /**
     * onFail has an empty default, so callers need only implement onSucceed.
     */
    public interface OnWXPayListener {

        void onSucceed();

        default void onFail() {}

    }

    @DebugLog
    public static void start(BaseActivity context, OnWXPayListener listener) {

        // The result arrives through BaseActivity's result callback: RESULT_OK from finish_pay
        // calls onSucceed, any other code, such as a back press, calls onFail, and a null listener
        // is ignored.
        context.startActivityForResult(new Intent(context, OpenVipDescActivity.class),
                (resultCode, data) -> {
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

    private TextView tv_sel_ai, tv_sel_siren, tv_pay_ai, tv_pay_siren;
    private LinearLayout ll_ai_vip, ll_siren_vip, ll_vip_ai_month, ll_vip_ai_year;

    @Override
    protected int getLayoutId() {
        return R.layout.open_vip_activity;
    }

    @Override
    protected void initView() {
        tv_sel_ai = (TextView) findViewById(R.id.tv_sel_ai);
        tv_sel_siren = (TextView) findViewById(R.id.tv_sel_siren);
        tv_pay_ai = (TextView) findViewById(R.id.tv_pay_ai);
        tv_pay_siren = (TextView) findViewById(R.id.tv_pay_siren);
        ll_ai_vip = (LinearLayout) findViewById(R.id.ll_ai_vip);
        ll_siren_vip = (LinearLayout) findViewById(R.id.ll_siren_vip);
        ll_vip_ai_month = (LinearLayout) findViewById(R.id.ll_vip_ai_month);
        ll_vip_ai_year = (LinearLayout) findViewById(R.id.ll_vip_ai_year);


        setOnClickListener(tv_sel_ai, tv_sel_siren, ll_vip_ai_month,ll_vip_ai_year,tv_pay_ai, tv_pay_siren);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Tab switch: shows one panel and hides the other, then swaps the rounded white background
        // and the text colours between the two tabs.
        if (v == tv_sel_ai) {
            ll_ai_vip.setVisibility(View.VISIBLE);
            ll_siren_vip.setVisibility(View.GONE);
            tv_sel_ai.setBackgroundResource(R.drawable.shape_r14_white_bg);
            tv_sel_siren.setBackgroundColor(Color.TRANSPARENT);
            tv_sel_ai.setTextColor(Color.parseColor("#ff50391a"));
            tv_sel_siren.setTextColor(Color.WHITE);
        } else if (v == tv_sel_siren) {
            ll_ai_vip.setVisibility(View.GONE);
            ll_siren_vip.setVisibility(View.VISIBLE);
            tv_sel_ai.setBackgroundColor(Color.TRANSPARENT);
            tv_sel_siren.setBackgroundResource(R.drawable.shape_r14_white_bg);
            tv_sel_siren.setTextColor(Color.parseColor("#ff50391a"));
            tv_sel_ai.setTextColor(Color.WHITE);
        } else if (v == ll_vip_ai_month) {
            payType = 2;
            ll_vip_ai_month.setBackgroundResource(R.mipmap.open_vip_pay_sel);
            ll_vip_ai_year.setBackgroundResource(R.mipmap.open_vip_unsel);
        } else if (v == ll_vip_ai_year) {
            // Example: tapping the year row sets payType to 3 and highlights that row, so a later
            // tap on tv_pay_ai requests member type 3.
            payType = 3;
            ll_vip_ai_month.setBackgroundResource(R.mipmap.open_vip_unsel);
            ll_vip_ai_year.setBackgroundResource(R.mipmap.open_vip_pay_sel);
        } else if (v == tv_pay_ai) {
            toWXPay();
        } else if (v == tv_pay_siren) {
            payType = 4;
            toSiRenDesc();
        }

    }

    /**
     * On success this screen closes with RESULT_OK; failure is not overridden, so the screen stays
     * open.
     */
    public void toSiRenDesc() {
        AddVipAddressActivity.start(this, new AddVipAddressActivity.OnWXPayListener() {
            @Override
            public void onSucceed() {
                finish_pay();
            }
        });
    }

    public void toWXPay() {

        // Requests a pay order for the current payType, with the callback bound to this activity.
        EasyHttp.get(this)
                .api(new GetWXPayApi().setMemberType(payType))
                .request(new HttpCallback<HttpData<WXPayData>>(this) {

                    @Override
                    public void onSucceed(HttpData<WXPayData> data) {
                        // With null data nothing is paid and no message is shown.
                        if (data.getData()!=null){
                            WXPayData data1 = data.getData();
                            WXPayUtil.getInstance().WexPay(data1, new WXPayUtil.WXPayCallback() {

                                @Override
                                public void onSuccess(String transaction_id) {
                                    // payType is read when payment completes, and it picks the
                                    // message; any other value shows no dialog.
                                    switch (payType){
                                        case 2:
                                            showTipsOpenVipDialog("单月用药筛查服务支付成功");
                                            break;
                                        case 3:
                                            showTipsOpenVipDialog("您已成功解锁了“智能药剂师”服务，请放心使用");

                                            break;
                                        case 4:
                                            showTipsOpenVipDialog("您已成功解锁了“私人药剂师”服务，请放心使用");

                                            break;
                                    }
                                }

                                @Override
                                public void onFailed(int errorCode) {
                                    // Failure and cancel only show a toast; no result is set and
                                    // the screen stays open.
                                    toast("支付失敗");
                                }

                                @Override
                                public void onCancel() {

                                    toast("支付取消");
                                }
                            });
                        }
                    }


                    @Override
                    public void onFail(Exception e) {
                        // Leaves the error to HttpCallback's own handling.
                        super.onFail(e);
                    }
                });
    }

    /**
     * Builder kept after the first show and reused.
     */
    private BaseDialog.Builder tipsDialog;

    public void showTipsOpenVipDialog(String msg){
        // Built only on the first call; later calls show the same builder, whose text came from
        // the first msg.
        if (tipsDialog==null){
            tipsDialog = new BaseDialog.Builder<>(getActivity())
                    .setContentView(R.layout.custom_pay_tips_dialog)
                    .setAnimStyle(BaseDialog.ANIM_SCALE)
                    .setText(R.id.tv_custom_msg, msg)
                    .setOnClickListener(R.id.tv_custom_closed, (BaseDialog.OnClickListener<TextView>) (dialog, view) -> {
                        // Closing the dialog is the path that finishes with RESULT_OK after a
                        // payment.
                        finish_pay();
                    })

                    .setOnKeyListener((dialog, event) -> false);
        }
        tipsDialog.show();
    }

    @Override
    public void finish() {
        // Dismisses the dialog before finishing so it does not outlive the activity's window.
        if (tipsDialog!=null){
            tipsDialog.dismiss();
        }
        super.finish();
    }

    public void finish_pay() {
        if (tipsDialog!=null){
            tipsDialog.dismiss();
        }
        // setResult must come before finish for the caller to receive RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
