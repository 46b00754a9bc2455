/*
 * Shows the user's default delivery address and runs a WeChat payment that unlocks a membership
 * service. On load it fetches the address list and switches between an "add address" link and an
 * address block, and the link opens the address editor, whose success reloads the list. Paying
 * needs the single pay option checked: it asks the server for payment parameters, hands them to
 * the payment helper and, on success, shows a tips dialog. Closing that dialog is the only path
 * that sets RESULT_OK, which the start caller receives as onSucceed; any other exit reaches
 * onFail.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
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
import com.melrabex.assuredmedication.http.request.GetAddressApi;
import com.melrabex.assuredmedication.http.request.GetWXPayApi;
import com.melrabex.assuredmedication.http.response.UserAddress;
import com.melrabex.assuredmedication.utils.wxpay.WXPayData;
import com.melrabex.assuredmedication.utils.wxpay.WXPayUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 *  增加VIP时需要的地址
 */
public final class AddVipAddressActivity extends AppActivity {

    private TextView tv_add_address,tv_user_name,tv_phone,tv_detail_address,tv_pay;
    private LinearLayout ll_address,ll_pay_wx;
    private CheckBox checkbox_check;

    /**
     * Built once on first use and then reused, so the message passed on later calls does not
     * replace the first one.
     */
    private BaseDialog.Builder tipsDialog;

    /**
     * Launches this screen for a result; a null listener ignores the result. RESULT_OK calls
     * onSucceed and every other code calls onFail, including the default cancel result of a back
     * press.
     */
    @DebugLog
    public static void start(BaseActivity activity, OnWXPayListener listener) {
        Intent intent = new Intent(activity, AddVipAddressActivity.class);
        activity.startActivityForResult(intent, (resultCode, data) -> {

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



    @Override
    protected int getLayoutId() {
        return R.layout.add_vip_address_activity;
    }

    @Override
    protected void initView() {
        tv_add_address = findViewById(R.id.tv_add_address) ;
        tv_user_name = findViewById(R.id.tv_user_name) ;
        tv_phone = findViewById(R.id.tv_phone) ;
        tv_detail_address = findViewById(R.id.tv_detail_address) ;
        tv_pay = findViewById(R.id.tv_pay) ;
        ll_address = findViewById(R.id.ll_address) ;
        ll_pay_wx = findViewById(R.id.ll_pay_wx) ;
        checkbox_check = findViewById(R.id.checkbox_check) ;
        // Only these three views route clicks to onClick.
        setOnClickListener(tv_add_address,ll_pay_wx,tv_pay);
    }

    @Override
    protected void initData() {
        GetAddressList();
    }


    /**
     * Called on start and again after the editor reports success, so a newly added address
     * replaces the "add" link without reopening the screen.
     */
    private void GetAddressList() {
        EasyHttp.get(this)
                .api(new GetAddressApi())
                .request(new HttpCallback<HttpData<List<UserAddress>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<UserAddress>> data) {

                        // A null or empty list, like a failed request, shows the add link and
                        // hides the address block.
                        if (data.getData() != null &&data.getData().size()>0) {
                            tv_add_address.setVisibility(View.GONE);
                            ll_address.setVisibility(View.VISIBLE);
                            for (UserAddress userAddress : data.getData()) {
                                // Only entries flagged "1" fill the block; if several are flagged
                                // the last one wins, and if none is flagged the block stays
                                // visible with its current text.
                                if (userAddress.getDefaultAddress().equals("1")){
                                    // Empty fields are skipped, so the earlier text of that view
                                    // stays shown.
                                    if (StringUtils.isNotEmpty(userAddress.getPhone()))
                                        tv_phone.setText(userAddress.getPhone());
                                    if (StringUtils.isNotEmpty(userAddress.getAddressee()))
                                        tv_user_name.setText(userAddress.getAddressee());
                                    if (StringUtils.isNotEmpty(userAddress.getAddress()))
                                        tv_detail_address.setText(userAddress.getAddress());
                                }
                            }
                        }else {
                            tv_add_address.setVisibility(View.VISIBLE);
                            ll_address.setVisibility(View.GONE);
                        }


                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        tv_add_address.setVisibility(View.VISIBLE);
                        ll_address.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view == tv_add_address){
            // Empty id and isUpdate=false open the editor in add mode.
            AddressDetailActivity.start(AddVipAddressActivity.this, "" ,this::GetAddressList,false);
        }else if (view == ll_pay_wx){
            // The whole WeChat row toggles the checkbox, so tapping the row or the box both switch
            // the single payment choice.
            if (checkbox_check.isChecked())
                checkbox_check.setChecked(false);
            else
                checkbox_check.setChecked(true);
        }else if (view == tv_pay){
            // Payment starts only with the option checked; otherwise a toast asks the user to
            // choose a payment method.
            if (checkbox_check.isChecked())
                toWXPay();
            else
                toast("请选择支付方式");
        }
    }



    /**
     * The member type is passed as given to the pay request; the returned parameters go to the
     * payment helper, whose success opens the tips dialog, while failure or cancel only toasts and
     * leaves the screen open with no result set.
     */
    public void toWXPay(){
        EasyHttp.get(this)
                .api(new GetWXPayApi().setMemberType(4))
                .request(new HttpCallback<HttpData<WXPayData>>(this) {

                    @Override
                    public void onSucceed(HttpData<WXPayData> data) {

                        // A response without data ends here without starting payment or telling
                        // the user.
                        if (data.getData() != null) {
                            WXPayData mWxPayData = data.getData();
                            WXPayUtil.getInstance().WexPay(mWxPayData, new WXPayUtil.WXPayCallback() {
                                @Override
                                public void onSuccess(String orderId) {
                                    // 支付成功
                                    showTipsOpenVipDialog("您已成功解锁了“私人药剂师”服务，请放心使用");
                                }

                                @Override
                                public void onFailed(int code) {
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
                        super.onFail(e);
                    }
                });
    }


    /**
     * 打开VIP成功 弹出
     */
    public void showTipsOpenVipDialog(String msg) {

        if (tipsDialog == null) {
            // The key listener returns false, so key events are not consumed and keep their
            // default dialog handling.
            tipsDialog =  new BaseDialog.Builder<>(getActivity())
                    // 设置 Dialog 界面
                    .setContentView(R.layout.custom_pay_tips_dialog)
                    // 设置 Dialog 动画
                    .setAnimStyle(BaseDialog.ANIM_SCALE)
                    // 设置 Dialog 文本
                    .setText(R.id.tv_custom_msg, msg)
                    .setOnClickListener(R.id.tv_custom_closed, new BaseDialog.OnClickListener<TextView>() {

                        @Override
                        public void onClick(BaseDialog dialog, TextView button) {
                            // Closing the dialog is what completes the flow and reports success to
                            // the caller.
                            finish_pay();
                        }
                    })
                    .setOnKeyListener((dialog, event) -> false);
        }
        tipsDialog.show();
    }


    @Override
    public void finish() {
        if (tipsDialog != null)
            tipsDialog.dismiss();
        super.finish();
    }

    /**
     * Sets RESULT_OK before finishing so the start callback calls onSucceed.
     */
    public void finish_pay() {
        if (tipsDialog != null)
            tipsDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * onFail has an empty default, so callers need only implement onSucceed.
     */
    public interface OnWXPayListener {


        /**
         * 支付成功的回调
         */
        void onSucceed();


        /**
         * 支付失败的回调
         */
        default void onFail() {}
    }


}
