/*
 * Fetches the user's health data once at startup, shows the BMI, height and weight strings in
 * their text views and sets a status image from the parsed BMI. initView binds the views before
 * initData sends the request, so the success callback can fill them in. A null data payload leaves
 * every view as it was laid out.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetHealthyDataApi;
import com.melrabex.assuredmedication.http.response.HealthyDataBean;
import com.melrabex.assuredmedication.utils.LogUtil;

import org.apache.commons.lang3.math.NumberUtils;

public final class BMIActivity extends AppActivity{

    /**
     * These are bound in initView and written only from the success callback of GetHealthyData.
     */
    private TextView tv_bmi, tv_height, tv_weight, tv_bmi_desc;
    private ImageView iv_bmi_status;
    @Override
    protected int  getLayoutId() {
        return R.layout.bmi_activity;
    }
    @Override
    protected void initView() {
        tv_bmi = findViewById(R.id.tv_bmi);
        tv_height = findViewById(R.id.tv_height);
        tv_weight = findViewById(R.id.tv_weight);
        iv_bmi_status = findViewById(R.id.iv_bmi_status);
        tv_bmi_desc = findViewById(R.id.tv_bmi_desc);
    }
    @Override
    protected void initData() {
        GetHealthyData();

    }

    private void GetHealthyData() {
        EasyHttp.post(this)
                .api(new GetHealthyDataApi())
                .request(new HttpCallback<HttpData<HealthyDataBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<HealthyDataBean> data) {
                        if (data.getData() != null){
                            // The text views show the server's strings exactly as they arrive, and
                            // the BMI string is parsed again below only to choose the image.
                            tv_bmi.setText(data.getData().getBasicData().getBMI());
                            tv_height.setText(data.getData().getBasicData().getHeight());
                            tv_weight.setText(data.getData().getBasicData().getWeight());
                            // An empty BMI (no height or weight) gets no image. For example, 22.5
                            // falls between 18.9 and 23.9 and gets the normal image, 17.0 the low
                            // one and 25.0 the high one.
                            float bmi = NumberUtils.toFloat(data.getData().getBasicData().getBMI());
                            LogUtil.d("diskkiller", "bmi: "+ bmi);
                            // NumberUtils.toFloat returns 0 for a null or non-numeric string, and
                            // 0 matches none of the branches below, so the image keeps whatever
                            // background it already had.
                            if (18.9 < bmi && bmi < 23.9){
                                iv_bmi_status.setBackgroundResource(R.mipmap.bmi_nomal);
                            }else if(bmi > 0 && bmi < 18.9){
                                iv_bmi_status.setBackgroundResource(R.mipmap.bmi_low);
                            }else if(bmi > 23.9){
                                iv_bmi_status.setBackgroundResource(R.mipmap.bmi_hight);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure only the base callback's handling runs, and none of this
                        // screen's views are changed.
                        super.onFail(e);
                    }
                });
    }
}
