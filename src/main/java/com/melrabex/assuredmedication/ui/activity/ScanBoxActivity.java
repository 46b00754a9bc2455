/*
 * Camera scanner that sends each scanned code to the server, but only for users whose cached VIP
 * type is 3. Each onResume fetches user info, caches it, and sets isSingleVip and the visibility
 * of the pay button from the VIP type. The scan callback reads isSingleVip and isPosting to decide
 * whether to call sendCode. sendCode blocks more scans until its request fails or a success dialog
 * closes the screen. The pay button opens the VIP purchase screen, and a successful purchase also
 * closes this screen after a dialog.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetUserInfoApi;
import com.melrabex.assuredmedication.http.request.SendCodeApi;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.ui.dialog.HintDialog;
import com.melrabex.assuredmedication.utils.SPManager;

import org.apache.commons.lang3.StringUtils;

public class ScanBoxActivity extends AppActivity {
    public static final String SCAN_RESULT = "scanResult";
    private static final String TAG = "DefinedActivity2";
    private RemoteView remoteView;
    int mScreenWidth;
    int mScreenHeight;
    final int SCAN_FRAME_SIZE = 300;
    private ImageView iv_single_to_pay;
    /**
     * Set when a code is sent and cleared only on failure, so scans that arrive while a request is
     * running are ignored.
     */
    private boolean isPosting=false;
    /**
     * False until GetUserInfo reports VIP type 3, so scans are ignored before the user info
     * arrives or for any other VIP type.
     */
    private boolean isSingleVip=false;

    /**
     * Hands back the "scan_result" extra: a non-empty value with RESULT_OK goes to onResult, and
     * any other result with data goes to onFail. A null listener or null data means no callback
     * runs.
     */
    public static void start(BaseActivity activity, OnScanResultListener listener){
        activity.startActivityForResult(new Intent(activity,ScanBoxActivity.class),(resultCode, data) -> {
            if (listener == null || data ==null){
                return;
            }
            String productId =data.getStringExtra("scan_result");
            if (resultCode==RESULT_OK && StringUtils.isNotEmpty(productId)){
                listener.onResult(productId);
            }else {
                listener.onFail();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defined);

        // Obtain the screen density to calculate the view finder area.
        float density = getResources().getDisplayMetrics().density;

        // Get the screen width.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        // Obtain the screen height.
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // Set the scanning area, centred on the screen.
        Rect rect = new Rect();
        // Same centred square as the side length of 300 times the density: at a density of 2.0 it
        // is 600 px, so a 720 px wide screen gives left 60 and right 660.
        rect.left = mScreenWidth / 2 - (int)(SCAN_FRAME_SIZE * density)/2;
        rect.right = mScreenWidth / 2 + (int)(SCAN_FRAME_SIZE * density)/2;
        rect.top = mScreenHeight / 2 - (int)(SCAN_FRAME_SIZE * density)/2;
        rect.bottom = mScreenHeight / 2 + (int)(SCAN_FRAME_SIZE * density)/2;

        // Initialize the RemoteView instance, and set the required parameters.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build();

        // Subscribe to the scanning result callback event.
        remoteView.onCreate(savedInstanceState);
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                //check the result.
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    // Both checks are needed: isPosting stops duplicate requests for repeated
                    // frames, and isSingleVip limits sending to VIP type 3 users.
                    if (!isPosting) {
                        //条形码
                        if (isSingleVip){
                            sendCode(result[0].getOriginalValue());
                        }

                    }
                }
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = findViewById(R.id.rim);
        // Add the customized viewfinder to a viewfinder view.
        frameLayout.addView(remoteView, params);
        ImageView imageView = findViewById(R.id.back_img);
        iv_single_to_pay=findViewById(R.id.iv_to_pay);
        // Only visible when the VIP type is not 3; it leads the user to buy VIP instead of
        // scanning.
        iv_single_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenVipDescActivity.start(ScanBoxActivity.this, new OpenVipDescActivity.OnWXPayListener() {
                    @Override
                    public void onSucceed() {
                        // After a successful purchase the screen shows a two-second hint and
                        // finishes when it is dismissed, instead of waiting for onResume to
                        // refresh the VIP state.
                        new HintDialog.Builder(getActivity())
                                .setIcon(R.drawable.finish_ic)
                                .setMessage("开通成功")
                                .setDuration(2000)
                                .addOnDismissListener(dialog -> finish())
                                .show();
                    }

                });



            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Marks a request as in flight before it starts, so later scan callbacks see isPosting and
     * skip sending.
     */
    public void sendCode(String code){
        isPosting=true;
        EasyHttp.get(this)
                .api(new SendCodeApi().setGeneCode(code))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        // Shows the server's message for two seconds, then finishes the activity;
                        // isPosting stays true, so no further scan is sent meanwhile.
                        new HintDialog.Builder(getActivity())
                                .setIcon(R.drawable.finish_ic)
                                .setMessage(data.getData().toString())
                                .setDuration(2000)
                                .addOnDismissListener(dialog -> finish())
                                .show();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Clearing the flag re-enables scanning, so the next recognised code is
                        // sent again.
                        super.onFail(e);
                        isPosting=false;
                    }
                });
    }
    /**
     * 获取用户信息
     */
    private void GetUserInfo(){
        // Refreshes the cached "userinfo" and decides whether scanning is active. A null payload
        // or a failed request leaves isSingleVip and the button unchanged.
        EasyHttp.get(this)
                .api(new GetUserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoBean> data) {
                        // 保存到本地
                        if (data.getData() != null ) {
                            UserInfoBean userInfo = data.getData();
                            SPManager.instance(ScanBoxActivity.this).putModel("userinfo",userInfo);
                            // Any VIP type other than 3 shows the pay button and turns scanning
                            // off; 3 hides the button and turns it on.
                            if(userInfo.getVipType() != 3) {
                                iv_single_to_pay.setVisibility(View.VISIBLE);
                                isSingleVip = false;
                            }
                            else {
                                iv_single_to_pay.setVisibility(View.GONE);
                                isSingleVip = true;
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
    /**
     * Accepts only a 13-digit string starting with "69", such as "6912345678901".
     */
    public static boolean check69Data(String code){
        String regex = "^69\\d{11}$";
        if(code.matches(regex)){
            return true;
        }else {
            return false;
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Call the onResume() lifecycle method to enable the camera and start the viewfinder.
        remoteView.onResume();
        // Called on every resume, so returning from the purchase screen or the background picks up
        // the current VIP type.
        GetUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop the camera and the viewfinder.
        remoteView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy the camera and the viewfinder.
        remoteView.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    public interface OnScanResultListener {
        void onResult(String code);

        default void onFail() {
        }
    }
}
