/*
 * Lets the user pick a new height and weight on two ruler widgets and saves them to the server and
 * the local cache. initData reads the cached user info, seeds both height and weight and scrolls
 * each ruler to its stored value. Each ruler's end-of-scroll callback overwrites the matching
 * field. The commit button posts both fields, and only a successful reply updates the cached bean
 * and finishes with RESULT_OK. A caller that uses start learns the outcome through
 * OnFinishResultListener.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.UpDateHealthyApi;
import com.melrabex.assuredmedication.http.response.HealthyDataBean;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.utils.LogUtil;
import com.melrabex.assuredmedication.utils.SPManager;
import com.melrabex.assuredmedication.widget.RulerView;

import java.util.HashMap;
import java.util.Map;

public final class ResetHeightWeightActivity extends AppActivity {

     @DebugLog
     public static void start(BaseActivity activity, OnFinishResultListener listener) {
          // Launches the screen and maps its result code to the listener: RESULT_OK calls
          // onSucceed, and any other code, such as backing out, calls onFail. A null listener
          // means the result is dropped.
          activity.startActivityForResult(new Intent(activity, ResetHeightWeightActivity.class), (resultCode, data) -> {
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

     /**
      * The only place this activity sets RESULT_OK; the empty Intent carries no data, because
      * callers only check the result code.
      */
     public void finishForResult() {
          setResult(RESULT_OK, new Intent());
          finish();
     }

     /**
      * onFail has an empty default body, so callers only have to implement onSucceed.
      */
     public interface OnFinishResultListener {
          void onSucceed();

          default void onFail() {}
     }


     private RulerView rulerView_height;
     private RulerView rulerView_weight;
     private Button mCommitView;
     /**
      * Hold the values as the strings the rulers report; they start as the cached values and are
      * sent to the server as they are.
      */
     private String height;
     private String weight;
     private UserInfoBean userInfoBean;
     @Override
     public void onClick(View view) {
          if (view == mCommitView){
               UpdateGetHealthyData();
          }
     }

     /**
      * Sends height and weight together as a JSON body, so an untouched ruler resends its cached
      * value. On failure the activity stays open and nothing local changes.
      */
     private void UpdateGetHealthyData() {
          Map<String,String> map = new HashMap<>();
          map.put("height",height);
          map.put("weight",weight);
          EasyHttp.post(this)
                  .api(new UpDateHealthyApi())
                  .json(map)
                  .request(new HttpCallback<HttpData<HealthyDataBean>>(this) {
                       @Override
                       public void onSucceed(HttpData<HealthyDataBean> data) {
                            // The cache is rewritten only after the server accepts the values, so
                            // local and remote data change together.
                            userInfoBean.setHeight(height);
                            userInfoBean.setWeight(weight);
                            SPManager.instance(getApplicationContext()).putModel("userinfo", userInfoBean);
                            finishForResult();
                       }

                       @Override
                       public void onFail(Exception e) {
                            super.onFail(e);
                       }
                  });
     }

     @Override
     protected int getLayoutId() {
          return R.layout.set_height_weight_activity;
     }

     @Override
     protected void initView() {
          mCommitView = findViewById(R.id.btn_register_commit);
          setOnClickListener(mCommitView);
          rulerView_height = findViewById(R.id.rulerView_height);
          rulerView_weight = findViewById(R.id.rulerView_weight);
          // onScrollResult is ignored, so height changes only when scrolling stops.
          rulerView_height.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
               @Override
               public void onScrollResult(String result) {

               }

               @Override
               public void onEndResult(String result) {
                    height = result;
                    LogUtil.d("rulerlog","height:"+height);
               }
          });
          rulerView_weight.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
               @Override
               public void onScrollResult(String result) {

               }

               @Override
               public void onEndResult(String result) {
                    weight = result;
                    LogUtil.d("rulerlog","weight:"+weight);
               }
          });
     }

     @Override
     protected void initData() {
          // Needs the rulers found in initView, and the stored height and weight must parse as
          // floats or parseFloat throws.
          userInfoBean = SPManager.instance(this).getModel("userinfo", UserInfoBean.class);
          // 获取健康字符串类型的
          height = userInfoBean.getHeight();
          weight = userInfoBean.getWeight();
          // The stored value is divided by ten before it sets the ruler, so a height of "170"
          // gives a first scale of 17.0.
          rulerView_height.setFirstScale(Float.parseFloat(height)/10.0f);
          rulerView_weight.setFirstScale(Float.parseFloat(weight)/10.0f);
     }
}
