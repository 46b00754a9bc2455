/*
 * Shows a full-screen camera scanner that accepts only codes of "69" followed by eleven digits.
 * The scanner view is built in onCreate with a square scan area centred on the screen. Each
 * lifecycle callback of the activity is forwarded to the scanner so the camera starts and stops
 * with the screen. A matching code is returned under the "scan_result" extra with RESULT_OK, and
 * start hands it to an OnScanResultListener.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hjq.base.BaseActivity;
import com.hjq.toast.ToastUtils;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.melrabex.assuredmedication.R;

import org.apache.commons.lang3.StringUtils;

public class ScanActivity extends Activity {
    public static final String SCAN_RESULT = "scanResult";
    private static final String TAG = "DefinedActivity2";
    private RemoteView remoteView;
    int mScreenWidth;
    int mScreenHeight;
    /**
     * Side of the square scan area in density-independent units, converted to pixels in onCreate.
     */
    final int SCAN_FRAME_SIZE = 300;
    /**
     * 判断69码正则
     * */
    public static boolean check69Data(String code){
        // The whole string must be exactly 13 digits with the first two being 6 and 9, so
        // "6901234567890" passes and "690123" or a 14-digit code fails.
        String regex = "^69\\d{11}$";
        if(code.matches(regex)){
            return true;
        }else {
            return false;
        }
    }
    /**
     * A non-empty code with RESULT_OK reaches onResult, and any other result with data reaches
     * onFail. If data is null, as when the user leaves without a result, neither callback runs.
     */
    public static void start(BaseActivity activity, OnScanResultListener listener){
        activity.startActivityForResult(new Intent(activity,ScanActivity.class),(resultCode, data) -> {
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
        // Must come before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_defined);

        // Obtain the screen density to calculate the view finder area.
        float density = getResources().getDisplayMetrics().density;

        // Get the screen width.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        // Obtain the screen height.
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // Set the scanning area, centred on the screen.
        Rect rect = new Rect();
        // With a density of 3.0 the side is 900 px, so on a 1080 px wide screen left is 540 - 450
        // = 90 and right is 990; top and bottom are worked out the same way from the height.
        rect.left = mScreenWidth / 2 - (int)(SCAN_FRAME_SIZE * density)/2;
        rect.right = mScreenWidth / 2 + (int)(SCAN_FRAME_SIZE * density)/2;
        rect.top = mScreenHeight / 2 - (int)(SCAN_FRAME_SIZE * density)/2;
        rect.bottom = mScreenHeight / 2 + (int)(SCAN_FRAME_SIZE * density)/2;

        // Initialize the RemoteView instance, and set the required parameters.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build();

        // Subscribe to the scanning result callback event.
        remoteView.onCreate(savedInstanceState);
        // Only the first decoded code is checked; empty or null results are ignored, so the
        // scanner keeps running.
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                //check the result.
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    if (check69Data(result[0].getOriginalValue())){
                        setResult(RESULT_OK,new Intent().putExtra("scan_result", result[0].getOriginalValue()));
                        finish();
                    }else {
                        // A rejected code leaves the activity open so the user can scan again.
                        ToastUtils.show("条形码不正确");
                    }
                }


            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = findViewById(R.id.rim);
        // Add the customized viewfinder to a viewfinder view.
        frameLayout.addView(remoteView, params);
        ImageView imageView = findViewById(R.id.back_img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanActivity.this.finish();
            }
        });
    }

    /**
     * Each lifecycle method passes the same call on to remoteView, which owns the camera.
     */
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

    /**
     * onFail has an empty default, so callers only have to implement onResult.
     */
    public interface OnScanResultListener {


        void onResult(String code);

        default void onFail() {
        }
    }
}
