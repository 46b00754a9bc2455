/*
 * Runs the sign-up screen: it collects name, sex, birthday, height, weight, phone, SMS code and a
 * password typed twice, plus two groups of tappable label chips. initView binds every view and
 * seeds defaults, and initData then builds the chips and prefills phone and password from the
 * launching intent, so initView must run first. Chip taps fill hobbyList and symptomList, which
 * onClick reads on submit to build a JSON map for RegisterApi; a separate click sends GetCodeApi
 * for the SMS code. Callers go through start, whose result callback passes the registered phone
 * and password back to an OnRegisterListener.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;
import com.hjq.widget.view.SubmitButton;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetCodeApi;
import com.melrabex.assuredmedication.http.request.RegisterApi;
import com.melrabex.assuredmedication.manager.InputTextManager;
import com.melrabex.assuredmedication.ui.dialog.SelectDialog;
import com.melrabex.assuredmedication.ui.dialog.pickerDialog.PickerDateDialog;
import com.melrabex.assuredmedication.ui.dialog.pickerDialog.PickerHightDialog;
import com.melrabex.assuredmedication.utils.MyTime;
import com.melrabex.assuredmedication.widget.FlowLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;

/**
 *    desc   : 注册界面
 */
public final class RegisterActivity extends AppActivity implements TextView.OnEditorActionListener {

   @Override
   protected int getLayoutId() {
      return R.layout.register_activity1;
   }
   TextView tv_register_sex;
   private ImageView iv_yes_sel;
   private ImageView iv_no_sel;
   private EditText mCodeView;
   /**
    * Weight, height and birthday are shown as plain TextViews whose text carries any unit suffix;
    * the picker dialogs write them and the submit branch strips the suffix again.
    */
   TextView et_register_weight ;
   TextView et_register_height ;
   TextView et_register_birthday ;
   private EditText et_register_name;
   EditText mPhoneView ;
   EditText mFirstPassword ;
   private EditText mSecondPassword;
   SubmitButton mCommitView;
   CountdownView mCountdownView;

   /**
    * Binds views and seeds display defaults. It also creates mInflater and both FlowLayouts, which
    * initData needs before it can inflate chips.
    */
   @Override
   protected void initView() {
      mPhoneView = findViewById(R.id.et_register_phone);
      et_register_name = findViewById(R.id.et_register_name);
      tv_register_sex = findViewById(R.id.tv_register_sex);
      mCountdownView = findViewById(R.id.cv_register_countdown);
      mCodeView = findViewById(R.id.et_register_code);
      mFirstPassword = findViewById(R.id.et_register_password1);
      mSecondPassword = findViewById(R.id.et_register_password2);
      mCommitView = findViewById(R.id.btn_register_commit);
      tv_have = findViewById(R.id.tv_have);
      tv_no = findViewById(R.id.tv_no);
      iv_yes_sel = findViewById(R.id.iv_yes_sel);
      iv_no_sel = findViewById(R.id.iv_no_sel);
      et_register_birthday = findViewById(R.id.et_register_birthday);
      // Seeds today's date so the birthday picker has a fallback when it returns an empty value.
      et_register_birthday.setText(MyTime.getTime_yyyy_MM_dd(System.currentTimeMillis()));
      et_register_weight = findViewById(R.id.et_register_weight);
      // "20 kg" and "100 cm" match the first entries of the weight and height pickers; on submit
      // they are sent as "20" and "100".
      et_register_weight.setText("20 kg");
      et_register_height = findViewById(R.id.et_register_height);
      et_register_height.setText("100 cm");
      mInflater = LayoutInflater.from(this);
      mHobbyLayout = findViewById(R.id.flowlayout);
      mSymptomLayout = findViewById(R.id.flowlayout1);
      // Every click goes to onClick, which tells the sources apart by reference comparison.
      setOnClickListener(mCountdownView, mCommitView, tv_have, tv_no, et_register_birthday, et_register_weight, et_register_height,tv_register_sex);
      // Only the second password field reacts to the keyboard's action key, through
      // onEditorAction.
      mSecondPassword.setOnEditorActionListener(this);
      // 设置输入框监听
      InputTextManager.with(this)
              .addView(mPhoneView)
              .addView(mCodeView)
              .addView(mFirstPassword)
              .addView(mSecondPassword)
              .setMain(mCommitView)
              .build();
   }

   @Override
   protected void initData() {
      // Keys match the extras put by startBody, so a caller can prefill phone and
      // password.
      mPhoneView.setText(getString("phone"));
      mFirstPassword.setText(getString("password"));
      mSecondPassword.setText(getString("password"));
      // Builds one chip per hobby label. The chip at index 0 starts selected and its label is
      // already in hobbyList, so an untouched form sends that first hobby.
      for (int i = 0; i < mHobbyLabels.length; i++) {
         final RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.search_label_tv, mHobbyLayout, false);
         final TextView tv = relativeLayout.findViewById(R.id.tv_content);
         final ImageView iv = relativeLayout.findViewById(R.id.iv_sel);
         tv.setText(mHobbyLabels[i]);
         if (i == 0) {
            tv.setBackgroundResource(R.drawable.shape_register_select_bg);
            iv.setVisibility(View.VISIBLE);
            hobbyList.add(mHobbyLabels[i]);
         }
         // Each listener captures its own final label, so a tap adds or removes exactly that
         // chip's text.
         final String label = tv.getText().toString();
         tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The check mark's visibility is the only record of whether a chip is selected; the
               // background, the check mark and the list entry are changed together to keep them
               // in step.
               if (iv.getVisibility() != View.VISIBLE) {
                  tv.setBackgroundResource(R.drawable.shape_register_select_bg);
                  iv.setVisibility(View.VISIBLE);
                  hobbyList.add(label);
               } else {
                  tv.setBackgroundResource(R.drawable.shape_register_unselect_bg);
                  iv.setVisibility(View.GONE);
                  // List.remove(Object) drops only the first equal entry, so a label added twice
                  // loses one copy per deselect.
                  hobbyList.remove(label);
               }
               toast(label);
            }
         });
         mHobbyLayout.addView(relativeLayout);
      }
      // Same chip pattern for the symptom labels, feeding symptomList; here too the first chip
      // starts selected.
      for (int i = 0; i < mSymptomLabels.length; i++) {
         final RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.search_label_tv, mSymptomLayout, false);
         final TextView tv = relativeLayout.findViewById(R.id.tv_content);
         final ImageView iv = relativeLayout.findViewById(R.id.iv_sel);
         tv.setText(mSymptomLabels[i]);
         if (i == 0) {
            tv.setBackgroundResource(R.drawable.shape_register_select_bg);
            iv.setVisibility(View.VISIBLE);
            symptomList.add(mSymptomLabels[i]);
         }
         final String label = tv.getText().toString();
         tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (iv.getVisibility() != View.VISIBLE) {
                  tv.setBackgroundResource(R.drawable.shape_register_select_bg);
                  iv.setVisibility(View.VISIBLE);
                  symptomList.add(label);
               } else {
                  tv.setBackgroundResource(R.drawable.shape_register_unselect_bg);
                  iv.setVisibility(View.GONE);
                  symptomList.remove(label);
               }
               toast(label);
            }
         });
         mSymptomLayout.addView(relativeLayout);
      }
   }

    private FlowLayout mHobbyLayout;
    private FlowLayout mSymptomLayout;
    private LayoutInflater mInflater;
    private TextView tv_have;
    private TextView tv_no;

    @SingleClick
    @Override
   public void onClick(View v) {

      if (v == mCountdownView) {
         // Before a code is requested, the phone text must be exactly 11 characters and the name
         // non-empty. Failing either check shakes that field, shows a toast and returns with no
         // request.
         if (mPhoneView.getText().toString().length() != 11) {
            mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast(R.string.common_phone_input_error);
            return;
         }
         if (StringUtils.isEmpty(et_register_name.getText().toString())){
            et_register_name.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast(R.string.common_name_input_hint);
            return;
         }
         // The countdown starts only in onSucceed, so a failed send leaves the countdown view
         // ready to be tapped again.
         EasyHttp.get(this)
                 .api(new GetCodeApi()
                         .setPhone(mPhoneView.getText().toString()))
                 .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                       toast(R.string.common_code_send_hint);
                       mCountdownView.start();
                    }

                    @Override
                    public void onFail(Exception e) {
                       // Failure handling is left entirely to the base HttpCallback; nothing on
                       // this screen changes.
                       super.onFail(e);
                    }
                 });


      }else if (v == mCommitView) {
         // Submit checks run in order: phone length 11, code length equal to
         // R.integer.sms_code_length, then matching passwords. The first failure shakes the field,
         // puts the button into its error state for 3000 ms and returns before any request is
         // made.
         if (mPhoneView.getText().toString().length() != 11) {
            mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            mCommitView.showError(3000);
            toast(R.string.common_phone_input_error);
            return;
         }
         if (mCodeView.getText().toString().length() != getResources().getInteger(R.integer.sms_code_length)) {
            mCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            mCommitView.showError(3000);
            toast(R.string.common_code_error_hint);
            return;
         }
         // Only equality is checked here, so two identical strings of any length pass this step.
         if (!mFirstPassword.getText().toString().equals(mSecondPassword.getText().toString())) {
            mFirstPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            mSecondPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            mCommitView.showError(3000);
            toast(R.string.common_password_input_unlike);
            return;
         }

         // 隐藏软键盘
         hideKeyboard(getCurrentFocus());

         // The hobbies come straight from hobbyList in the order they were picked, e.g. picking
         // index 0 and then index 2 gives both labels in that order.
         String[] hobbies = hobbyList.toArray(new String[hobbyList.size()]);
         // Symptoms count only while "yes" shows their chips; "no" sends none.
         String[] symptoms = mSymptomLayout.getVisibility() == View.VISIBLE ? symptomList.toArray(new String[symptomList.size()]) : new String[0];
         // StringUtils.join with "," turns a two-label array into "a,b" and an empty array into
         // "", so the server always receives a string field.
         String hobbyText = StringUtils.join(hobbies, ",");
         String symptomText = StringUtils.join(symptoms, ",");
         Map<String,Object> map = new HashMap<>();
         map.put("userName",et_register_name.getText().toString());
         map.put("birthday",et_register_birthday.getText().toString());
         // The exact text "男" maps to "0"; any other text in the sex field, including the layout's
         // initial text, maps to "1".
         if (tv_register_sex.getText().toString().equals("男")){
            map.put("sex", "0");
         }else{
            map.put("sex", "1");
         }
         // Removes the unit and the space before it: "100 cm" becomes "100" and "20 kg" becomes
         // "20".
         map.put("height",et_register_height.getText().toString().replace("cm","").trim());
         map.put("weight",et_register_weight.getText().toString().replace("kg","").trim());
         map.put("phone",mPhoneView.getText().toString());
         map.put("code",mCodeView.getText().toString());
         map.put("password",mFirstPassword.getText().toString());
         map.put("hobby",hobbyText);
         map.put("symptom",symptomText);
         // 提交请求
         EasyHttp.post(this)
                 .api(new RegisterApi())
                 .json(map)
                 .request(new HttpCallback<HttpData>(this) {

                    @Override
                    public void onStart(Call call) {
                       // The button shows progress only once the request has actually started.
                       mCommitView.showProgress();
                    }

                    @Override
                    public void onSucceed(HttpData result) {
                       // Two nested one-second delays: showSucceed runs about 1 s after success,
                       // and setResult and finish run about 1 s after that, so the success state
                       // stays visible before the screen closes.
                       postDelayed(() -> {
                          mCommitView.showSucceed();
                          postDelayed(() -> {
                             // The extra keys "phone" and "password" are the ones the startBody
                             // callback reads.
                             setResult(RESULT_OK, new Intent()
                                     .putExtra("phone", mPhoneView.getText().toString())
                                     .putExtra("password", mFirstPassword.getText().toString()));
                             finish();
                          }, 1000);
                       }, 1000);
                    }

                    @Override
                    public void onFail(Exception e) {
                       super.onFail(e);
                       // The error state is shown after a one-second delay, with the same timing
                       // as the success path.
                       postDelayed(() -> mCommitView.showError(3000), 1000);
                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                 });


      } else if (v == tv_have) {
         // Showing or hiding the symptom chips keeps symptomList, so "yes" again restores the picks.
         mSymptomLayout.setVisibility(View.VISIBLE);
         // Choosing yes shows the symptom chips and moves the selected look and check mark from
         // the no option to the yes option.
         tv_have.setBackgroundResource(R.drawable.shape_register_select_bg);
         iv_yes_sel.setVisibility(View.VISIBLE);
         tv_no.setBackgroundResource(R.drawable.shape_register_unselect_bg);
         iv_no_sel.setVisibility(View.GONE);
      } else if (v == tv_no) {
         // Hiding the chips is what makes submit send an empty symptom string; symptomList itself
         // is left untouched.
         mSymptomLayout.setVisibility(View.GONE);
         tv_have.setBackgroundResource(R.drawable.shape_register_unselect_bg);
         iv_yes_sel.setVisibility(View.GONE);
         tv_no.setBackgroundResource(R.drawable.shape_register_select_bg);
         iv_no_sel.setVisibility(View.VISIBLE);

     } else if (v == et_register_birthday) {
       // Opens a bottom date picker; a chosen date is written to the birthday field only if it
       // passes the check against today.
       new PickerDateDialog.Builder(getActivity())
               .setTitle("请选择时间")
               .setConfirm(getString(R.string.common_confirm))
               .setCancel(getString(R.string.common_cancel))
               .setGravity(Gravity.BOTTOM)
               .setListener(new PickerDateDialog.OnListener() {

                  @Override
                  public void onConfirm(String value) {
                     try {
                        // An empty pick falls back to the current field text, so confirming
                        // without a choice re-validates the existing date.
                        if (StringUtils.isEmpty(value))
                           value=et_register_birthday.getText().toString();
                        String nowTime = MyTime.getTime_yyyy_MM_dd(System.currentTimeMillis());
                        Date date =MyTime.stringToDate(nowTime,"yyy-MM-dd");

                        // When MyTime.afterCalendar returns true for the picked date against
                        // today, the toast runs and return leaves the field unchanged.
                        if (MyTime.afterCalendar(MyTime.stringToDate(value,"yyy-MM-dd"), date)){
                           toast("时间不能大于当前日期");
                           return;
                        }

                        et_register_birthday.setText(value);
                     } catch (ParseException e) {
                        // A date that fails to parse is only logged, and the field keeps its
                        // previous text.
                        e.printStackTrace();
                     }
                  }

                  @Override
                  public void onCancel(BaseDialog dialog) {

                  }
               })
               .show();
     }else if (v == et_register_weight) {
       // Builds 180 entries, "20 kg" through "199 kg"; the bound 200 is exclusive.
       List<String> weightList = new ArrayList<>(1);
       for (int i = 20; i < 200; i++) {
          weightList.add(i+" kg");
       }
       // The cast holds because weightList was created as an ArrayList.
       new PickerHightDialog.Builder(getActivity())
               .setTitle("请选择体重")
               .setData((ArrayList<String>) weightList)
               .setConfirm(getString(R.string.common_confirm))
               .setCancel(getString(R.string.common_cancel))
               .setGravity(Gravity.BOTTOM)
               .setListener(new PickerHightDialog.OnListener() {
                  @Override
                  public void onConfirm(String value) {
                     et_register_weight.setText(value);
                  }

                  @Override
                  public void onCancel(BaseDialog dialog) {
                  }
               })
               .show();
    }else if (v == et_register_height) {
       // Builds 100 entries, "100 cm" through "199 cm".
       List<String> hightList = new ArrayList<>(1);
       for (int i = 100; i < 200; i++) {
          hightList.add(i+" cm");
       }
       new PickerHightDialog.Builder(getActivity())
               .setTitle("请选择身高")
               .setData((ArrayList<String>) hightList)
               .setConfirm(getString(R.string.common_confirm))
               .setCancel(getString(R.string.common_cancel))
               .setGravity(Gravity.BOTTOM)
               .setListener(new PickerHightDialog.OnListener() {
                  @Override
                  public void onConfirm(String value) {
                     et_register_height.setText(value);
                  }

                  @Override
                  public void onCancel(BaseDialog dialog) {
                  }
               })
               .show();
    }
      // A separate if after the else-if chain; since v can equal only one field, it never fires
      // together with another branch.
      if(v==tv_register_sex){
         new SelectDialog.Builder(this)
                 .setTitle("请选择你的性别")
                 .setList("男", "女")
                 // 设置单选模式
                 .setSingleSelect()
                 // 设置默认选中
                 .setSelect(0)
                 .setListener(new SelectDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                       // The result map is keyed by list index, so key 0 means the first item,
                       // "男"; any other selection gives "女".
                       if (data.containsKey(0)){
                          tv_register_sex.setText("男");
                       }else{
                          tv_register_sex.setText("女");
                       }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                 })
                 .show();
      }
   }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // keyboardEnable lets the immersion bar adjust the layout for the soft keyboard so the
        // lower fields stay reachable.
        return super.createStatusBarConfig()
                // 指定软键盘模式
                .keyboardEnable(true);
    }

    /**
     * Handles the keyboard action from the second password field and only consumes the DONE
     * action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                // The button's enabled state is driven by the InputTextManager set up in initView.
                // A disabled button makes the event fall through and return false.
                if (mCommitView.isEnabled()) {
                    // 模拟点击提交按钮
                    onClick(mCommitView);
                    return true;
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event to the editor's default handling.
        return false;
    }

    /**
     * Four hobby labels. The first is selected by default in initData.
     */
    private String[] mHobbyLabels = new String[]
            {"吸烟", "饮酒",
                    "熬夜", "有过吸烟史",
            };
    /**
     * The label "浮肿耳鸣" appears twice, so two separate chips can each add the same string to
     * symptomList.
     */
    private String[] mSymptomLabels = new String[]
            {"反复头晕、头痛", "晕厥",
                    "抽搐","浮肿耳鸣",
                    "乏力", "反复咳嗽",
                    "咯血", "心悸",
                    "胸闷", "气短",
                    "反复腹痛", "胸痛",
                    "身体任何部位有肿块或包块", "浮肿耳鸣",
                    "黄疸", "血尿",
                    "肝区疼痛", "蛋白尿",
                    "呼吸困难","关节肿痛",
                    "肌肉萎缩", "便血",
                    "被医生建议住院或者检查？", };
    /**
     * Selection state shared between the chip listeners in initData and the submit branch of
     * onClick. Each list holds labels in the order they were picked.
     */
    private List<String> hobbyList = new ArrayList<>();
    private List<String> symptomList = new ArrayList<>();



    /**
     * Callback for start; onCancel defaults to doing nothing, so callers need to implement only
     * onSucceed.
     */
    public interface OnRegisterListener {

        /**
         * 注册成功
         */
        void onSucceed(String phone, String password);

        /**
         * 取消注册
         */
        default void onCancel() {}
    }

    @DebugLog
    public static void start(BaseActivity activity, String phone, String password, OnRegisterListener listener) {
        // The join point is passed as null; startBody does not read it.
        startBody(activity, phone, password, listener, null);
    }

    /**
     * Puts the phone and password extras that initData reads back, then launches the screen
     * through BaseActivity's callback form of startActivityForResult.
     */
    static final void startBody(BaseActivity activity, String phone, String password, OnRegisterListener listener, JoinPoint point) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            // A null listener or a null result intent skips the callback completely, so onCancel
            // runs only when a non-OK result still carries an intent.
            if (listener == null || data == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                // The returned extras are the values the user submitted, which can differ from the
                // phone and password passed in.
                listener.onSucceed(data.getStringExtra("phone"), data.getStringExtra("password"));
            } else {
                listener.onCancel();
            }
        });
    }
}
