/*
 * Shows the user's health summary and lets them edit past medical, family and allergy history.
 * initData loads the cached user model, fills the fixed option lists, then GetHealthyData posts a
 * request. Its reply fills the score, medication count, BMI, glucose and blood-pressure values,
 * styles each status badge and card by range, and parses the saved history strings into selection
 * lists. Clicking a history row opens a picker seeded with those lists; the result goes into a Sel
 * string field and is posted back, with past medical history sent alone and allergy plus family
 * history sent together. The add buttons open editor screens and refetch the summary when they
 * report success.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetHealthyDataApi;
import com.melrabex.assuredmedication.http.request.UpDateHealthyApi;
import com.melrabex.assuredmedication.http.request.UpDateMedicineHistoryApi;
import com.melrabex.assuredmedication.http.response.HealthyDataBean;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.other.AppConfig;
import com.melrabex.assuredmedication.ui.dialog.AllergicMedicalHistory;
import com.melrabex.assuredmedication.ui.dialog.FamilyMedicalHistory;
import com.melrabex.assuredmedication.ui.dialog.PastMedicalHistory;
import com.melrabex.assuredmedication.utils.GsonUtil;
import com.melrabex.assuredmedication.utils.LogUtil;
import com.melrabex.assuredmedication.utils.SPManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Screen state lives in fields. The option lists are fixed once initData has run, while the sel_
 * lists and Sel strings carry the user's current choices between the server reply, the dialogs and
 * the save requests.
 */
public final class HealthyDataActivity extends AppActivity {

    /**
     * Rows that open the past medical, family and allergy pickers.
     */
    private SettingBar sb_pastMedical_history,sb_family_history,sb_allergic_history;
    /**
     * Value texts and status badges: tv_base_data_status belongs to BMI, the _glu and _bp badges
     * to glucose and pressure, and tv_bp1 and tv_bp2 hold systolic and diastolic.
     */
    private TextView tv_healthy_point,tv_healthy_medicine_num,tv_base_data_status,tv_base_data_status_glu,tv_base_data_status_bp,
    tv_bmi,tv_height,tv_weight,tv_glu,tv_bp1,tv_bp2;
    /**
     * The plain containers open detail pages when clicked; the _top containers are only tinted to
     * match their card's band.
     */
    private LinearLayout ll_bmi,ll_glu,ll_bp,ll_bmi_top,ll_glu_top,ll_bp_top;
    /**
     * Add buttons that open the BMI, glucose and pressure editors; their backgrounds take the band
     * colour of their card.
     */
    private RelativeLayout rl_add,rl_add_glu,rl_add_bp;
    private UserInfoBean userInfoBean;
    /**
     * Options offered by the past medical picker, filled once in initListData.
     */
    private List<String> pastMedicalHistory = new ArrayList<>();
    /**
     * Options offered by the family picker: the past medical entries followed by six more.
     */
    private List<String> familyHistory = new ArrayList<>();
    /**
     * Items preselected in the pickers, rebuilt from the server's comma-separated strings. A list
     * is replaced only when the server value is non-empty, so an empty value keeps the previous
     * list.
     */
    private List<String> sel_pastMedicalHistory = new ArrayList<>();
    private List<String> sel_familyHistory = new ArrayList<>();

    /**
     * Allergy options by category; each category pairs with a sel_ list below and a key in the
     * saved allergy JSON.
     */
    private List<String> allergicFood = new ArrayList<>();
    private List<String> allergicTouch = new ArrayList<>();
    private List<String> allergicMedicine = new ArrayList<>();
    /**
     * Preselected allergy items per category, parsed from the allergy JSON in the reply.
     */
    private List<String> sel_allergicFood = new ArrayList<>();
    private List<String> sel_allergicTouch = new ArrayList<>();
    private List<String> sel_allergicMedicine = new ArrayList<>();

    /**
     * Selections as single strings, in the form the dialogs return them and the save requests send
     * them. familyHistorySel starts empty; the others stay null until a reply or a dialog sets
     * them.
     */
    private String familyHistorySel="";
    /**
     * Set only by the past medical dialog, never from the server reply.
     */
    private String pastMedicalHistorySel;
    private String allergicFoodSel;
    private String allergicTouchSel;
    private String allergicMedicineSel;
    @Override
    protected int getLayoutId() {
        return R.layout.healthy_data_activity;
    }

    @Override
    protected void initView() {
        // Views are looked up once here; every later method relies on these fields being set.
        tv_healthy_point = findViewById(R.id.tv_healthy_point);
        tv_healthy_medicine_num = findViewById(R.id.tv_healthy_medicine_num);
        tv_bmi = findViewById(R.id.tv_bmi);
        tv_height = findViewById(R.id.tv_height);
        tv_weight = findViewById(R.id.tv_weight);
        rl_add = findViewById(R.id.rl_add);
        tv_base_data_status = findViewById(R.id.tv_base_data_status);
        tv_base_data_status_bp = findViewById(R.id.tv_base_data_status_bp);
        tv_base_data_status_glu = findViewById(R.id.tv_base_data_status_glu);
        tv_glu = findViewById(R.id.tv_glu);
        rl_add_glu = findViewById(R.id.rl_add_glu);
        tv_bp1 = findViewById(R.id.tv_bp1);
        tv_bp2 = findViewById(R.id.tv_bp2);
        rl_add_bp = findViewById(R.id.rl_add_bp);
        sb_pastMedical_history = findViewById(R.id.sb_pastMedical_history);
        sb_family_history = findViewById(R.id.sb_family_history);
        sb_allergic_history = findViewById(R.id.sb_allergic_history);
        ll_bmi = findViewById(R.id.ll_bmi);
        ll_glu = findViewById(R.id.ll_glu);
        ll_bp = findViewById(R.id.ll_bp);
        ll_bmi_top = findViewById(R.id.ll_bmi_top);
        ll_glu_top = findViewById(R.id.ll_glu_top);
        ll_bp_top = findViewById(R.id.ll_bp_top);
        // All nine clickable views route to onClick, which tells them apart by identity.
        setOnClickListener(sb_family_history,sb_pastMedical_history,sb_allergic_history,ll_bmi,ll_glu,ll_bp,rl_add,
                rl_add_glu,rl_add_bp);
    }

    @Override
    protected void initData() {
        // Reads the cached user model from preferences under the userinfo key.
        userInfoBean = SPManager
                .instance(this)
                .getModel("userinfo", UserInfoBean.class);
        // The option lists must exist before any dialog opens. They are appended to, not cleared,
        // so this belongs in the one-time setup.
        initListData();
        GetHealthyData();
    }
    /**
     * Fills the picker options with fixed labels. Order within each list is the order the dialogs
     * receive.
     */
    private void initListData(){
        pastMedicalHistory.add("糖尿病");
        pastMedicalHistory.add("高血压");
        pastMedicalHistory.add("心脑血管疾病");
        pastMedicalHistory.add("高血脂");
        pastMedicalHistory.add("肝炎");
        pastMedicalHistory.add("高尿酸血症");
        pastMedicalHistory.add("支气管哮喘");
        pastMedicalHistory.add("结核病");
        pastMedicalHistory.add("恶性肿瘤");
        pastMedicalHistory.add("肝病");
        pastMedicalHistory.add("肾病");


        // Copies the eleven entries above, so it has to run after them.
        familyHistory.addAll(pastMedicalHistory);
        familyHistory.add("脑梗");
        familyHistory.add("近视");
        familyHistory.add("过敏性疾病");
        familyHistory.add("哮喘");
        familyHistory.add("癫痫");
        familyHistory.add("癌症");

        // Medicine, food and contact options follow, matching the three allergy keys.
        allergicMedicine.add("青霉素");
        allergicMedicine.add("迪卡因");
        allergicMedicine.add("头孢类抗生素");
        allergicMedicine.add("链霉素");
        allergicMedicine.add("破伤风抗毒素(TAT)");
        allergicMedicine.add("普鲁卡因");
        allergicMedicine.add("阿司匹林");
        allergicMedicine.add("安定");
        allergicMedicine.add("泛影葡胺");
        allergicMedicine.add("磺胺类药物");
        allergicMedicine.add("维生素B1");
        allergicMedicine.add("去痛片");

        allergicFood.add("鸡蛋");
        allergicFood.add("坚果");
        allergicFood.add("面粉");
        allergicFood.add("海鲜");
        allergicFood.add("牛奶");
        allergicFood.add("豆制品");

        allergicTouch.add("花粉");
        allergicTouch.add("动物毛发");
        allergicTouch.add("酒精");
        allergicTouch.add("粉尘");
        allergicTouch.add("螨虫");
    }
    /**
     * Posts the health-data request. On success it updates the whole screen and reloads every
     * selection, so it also serves as the refresh after any editor reports success.
     */
    private void GetHealthyData(){
       EasyHttp.post(this)
                .api(new GetHealthyDataApi())
                .request(new HttpCallback<HttpData<HealthyDataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HealthyDataBean> data) {
                        // A reply without data leaves every view and selection as it was.
                        if(data.getData()!=null){
                            // No height or weight gives an empty BMI, which shows no band
                            float bmi = NumberUtils.toFloat(data.getData().getBasicData().getBMI());
                            // Zero stands for a missing reading. The glucose bands below match
                            // only positive values, and pressure is judged only when both numbers
                            // are non-zero.
                            float glu=0;
                            int systolic=0,diastolic=0;


                            // Concatenation with an empty string turns the score and count into
                            // text for display.
                            tv_healthy_point.setText(""+data.getData().getHealthScore());
                            tv_healthy_medicine_num.setText(""+data.getData().getMedicationInProgress());
                            tv_bmi.setText(data.getData().getBasicData().getBMI());
                            tv_height.setText(data.getData().getBasicData().getHeight());
                            tv_weight.setText(data.getData().getBasicData().getWeight());
                            // Glucose is parsed only when present; for example "5.2" gives glu =
                            // 5.2 and shows the badge.
                            if (StringUtils.isNotEmpty(data.getData().getBloodGlucose().getSugar())){
                                 glu = Float.parseFloat(data.getData().getBloodGlucose().getSugar());
                                 tv_glu.setText(data.getData().getBloodGlucose().getSugar());
                                 tv_base_data_status_glu.setVisibility(View.VISIBLE);
                            }else {
                                tv_base_data_status_glu.setVisibility(View.INVISIBLE);
                            }
                            // Systolic and diastolic each set the same badge. When only systolic
                            // is present, the diastolic else-branch hides the badge again.
                            if (StringUtils.isNotEmpty(data.getData().getBloodPressure().getSystolicPressure())){
                                systolic = Integer.parseInt(data.getData().getBloodPressure().getSystolicPressure());
                                tv_bp1.setText(data.getData().getBloodPressure().getSystolicPressure());
                                tv_base_data_status_bp.setVisibility(View.VISIBLE);
                            }else {
                                tv_base_data_status_bp.setVisibility(View.INVISIBLE);
                            }
                            if (StringUtils.isNotEmpty(data.getData().getBloodPressure().getDiastolicPressure())){
                                diastolic = Integer.parseInt(data.getData().getBloodPressure().getDiastolicPressure());
                                tv_bp2.setText(data.getData().getBloodPressure().getDiastolicPressure());
                                tv_base_data_status_bp.setVisibility(View.VISIBLE);
                            }else {
                                tv_base_data_status_bp.setVisibility(View.INVISIBLE);
                            }
                            // Glucose bands: 3.9 to 6.1 inclusive is normal, above 0 and under 3.9
                            // low, above 6.1 high. Example: 5.2 takes the normal palette, 3.5 the
                            // low one. An absent reading leaves glu at 0, which matches none, so
                            // the badge stays hidden and the tints keep whatever filter they had
                            // before.
                            if (glu>=3.9F &&glu<=6.1F){
                                tv_base_data_status_glu.setBackgroundResource(R.mipmap.ic_healthy_nomal);
                                tv_base_data_status_glu.setTextColor(Color.WHITE);
                                tv_base_data_status_glu.setText("正常");
                                // DARKEN blends the tint with the card's existing background,
                                // while SRC on the add button replaces its colour with the tint.
                                ll_glu.getBackground().setColorFilter(Color.parseColor("#F3FBFA"), PorterDuff.Mode.DARKEN);
                                ll_glu_top.getBackground().setColorFilter(Color.parseColor("#EDF9F8"), PorterDuff.Mode.DARKEN);
                                rl_add_glu.getBackground().setColorFilter(Color.parseColor("#63CCCB"), PorterDuff.Mode.SRC);
                            }else if (glu>0 && glu<3.9){
                                tv_base_data_status_glu.setBackgroundResource(R.mipmap.ic_healthy_hight);
                                tv_base_data_status_glu.setTextColor(Color.parseColor("#fff75041"));
                                tv_base_data_status_glu.setText("偏低");
                                ll_glu.getBackground().setColorFilter(Color.parseColor("#FFF5F1"), PorterDuff.Mode.DARKEN);
                                ll_glu_top.getBackground().setColorFilter(Color.parseColor("#FFF0E9"), PorterDuff.Mode.DARKEN);
                                rl_add_glu.getBackground().setColorFilter(Color.parseColor("#F7A5A0"), PorterDuff.Mode.SRC);
                            }else if (glu>6.1){
                                tv_base_data_status_glu.setBackgroundResource(R.mipmap.ic_healthy_hight);
                                tv_base_data_status_glu.setTextColor(Color.parseColor("#fff75041"));
                                tv_base_data_status_glu.setText("偏高");
                                ll_glu.getBackground().setColorFilter(Color.parseColor("#FFF5F1"), PorterDuff.Mode.DARKEN);
                                ll_glu_top.getBackground().setColorFilter(Color.parseColor("#FFF0E9"), PorterDuff.Mode.DARKEN);
                                rl_add_glu.getBackground().setColorFilter(Color.parseColor("#F7A5A0"), PorterDuff.Mode.SRC);
                            }
                            // Needs both pressure readings; otherwise the badge keeps the
                            // visibility set by the parsing steps above.
                            if(systolic!=0 &&diastolic!=0){
                                tv_base_data_status_bp.setVisibility(View.VISIBLE);
                                // Normal needs systolic 90 to 120 and diastolic 60 to 80; high
                                // needs at least 140 and at least 90; low needs under 90 and under
                                // 60. Example: 150/95 is high, while 130/85 and 150/85 fit no
                                // band, because each band tests both numbers.
                                if (systolic>=90 && systolic<=120 && diastolic>=60 && diastolic<=80){
                                    tv_base_data_status_bp.setBackgroundResource(R.mipmap.ic_healthy_nomal);
                                    tv_base_data_status_bp.setTextColor(Color.WHITE);
                                    tv_base_data_status_bp.setText("正常");
                                    ll_bp.getBackground().setColorFilter(Color.parseColor("#F3FBFA"), PorterDuff.Mode.DARKEN);
                                    ll_bp_top.getBackground().setColorFilter(Color.parseColor("#EDF9F8"), PorterDuff.Mode.DARKEN);
                                    rl_add_bp.getBackground().setColorFilter(Color.parseColor("#63CCCB"), PorterDuff.Mode.SRC);
                                }else if (systolic>=140 && diastolic>=90){
                                    tv_base_data_status_bp.setBackgroundResource(R.mipmap.ic_healthy_hight);
                                    tv_base_data_status_bp.setTextColor(Color.parseColor("#fff75041"));
                                    tv_base_data_status_bp.setText("偏高");
                                    ll_bp.getBackground().setColorFilter(Color.parseColor("#FFF5F1"), PorterDuff.Mode.DARKEN);
                                    ll_bp_top.getBackground().setColorFilter(Color.parseColor("#FFF0E9"), PorterDuff.Mode.DARKEN);
                                    rl_add_bp.getBackground().setColorFilter(Color.parseColor("#F7A5A0"), PorterDuff.Mode.SRC);
                                }else if (systolic<90 && diastolic<60){
                                    tv_base_data_status_bp.setBackgroundResource(R.mipmap.ic_healthy_hight);
                                    tv_base_data_status_bp.setTextColor(Color.parseColor("#fff75041"));
                                    tv_base_data_status_bp.setText("偏低");
                                    ll_bp.getBackground().setColorFilter(Color.parseColor("#FFF5F1"), PorterDuff.Mode.DARKEN);
                                    ll_bp_top.getBackground().setColorFilter(Color.parseColor("#FFF0E9"), PorterDuff.Mode.DARKEN);
                                    rl_add_bp.getBackground().setColorFilter(Color.parseColor("#F7A5A0"), PorterDuff.Mode.SRC);
                                }else {
                                    tv_base_data_status_bp.setVisibility(View.INVISIBLE);
                                }
                            }
                            // BMI bands use strict bounds: normal lies strictly between 18.9 and
                            // 23.9, low is above 0 and below 18.9, high is above 23.9. Exactly
                            // 18.9 or 23.9 matches none, and so does 0 from an empty BMI. Because
                            // this badge's visibility is never changed, it then keeps its previous
                            // text and style.
                            if (18.9<bmi && bmi<23.9){
                                tv_base_data_status.setBackgroundResource(R.mipmap.ic_healthy_nomal);
                                tv_base_data_status.setTextColor(Color.WHITE);
                                tv_base_data_status.setText("正常");
                                ll_bmi.getBackground().setColorFilter(Color.parseColor("#F3FBFA"), PorterDuff.Mode.DARKEN);
                                ll_bmi_top.getBackground().setColorFilter(Color.parseColor("#EDF9F8"), PorterDuff.Mode.DARKEN);
                                rl_add.getBackground().setColorFilter(Color.parseColor("#63CCCB"), PorterDuff.Mode.SRC);
                            }else if (bmi>0 && bmi<18.9){
                                tv_base_data_status.setBackgroundResource(R.mipmap.ic_healthy_hight);
                                tv_base_data_status.setTextColor(Color.parseColor("#fff75041"));
                                tv_base_data_status.setText("偏低");
                                ll_bmi.getBackground().setColorFilter(Color.parseColor("#FFF5F1"), PorterDuff.Mode.DARKEN);
                                ll_bmi_top.getBackground().setColorFilter(Color.parseColor("#FFF0E9"), PorterDuff.Mode.DARKEN);
                                rl_add.getBackground().setColorFilter(Color.parseColor("#F7A5A0"), PorterDuff.Mode.SRC);
                            }else if (bmi>23.9){
                                tv_base_data_status.setBackgroundResource(R.mipmap.ic_healthy_hight);
                                tv_base_data_status.setTextColor(Color.parseColor("#fff75041"));
                                tv_base_data_status.setText("偏高");
                                ll_bmi.getBackground().setColorFilter(Color.parseColor("#FFF5F1"), PorterDuff.Mode.DARKEN);
                                ll_bmi_top.getBackground().setColorFilter(Color.parseColor("#FFF0E9"), PorterDuff.Mode.DARKEN);
                                rl_add.getBackground().setColorFilter(Color.parseColor("#F7A5A0"), PorterDuff.Mode.SRC);
                            }
                            // Allergic history arrives as a JSON object of comma-separated selections
                           String allergyHistory =  data.getData().getAllergicHistory();
                            // GsonUtil.toMap parses the JSON text into a map, and each value is
                            // cast to String, so the three keys are expected to hold strings or be
                            // absent.
                            if (StringUtils.isNotEmpty(allergyHistory)){
                                LogUtil.d("HealthyData",GsonUtil.toMap(allergyHistory).toString());
                                Map<String,Object> map = GsonUtil.toMap(allergyHistory);
                                String allergicTouchSel2 = (String) map.get("allergicTouchSel");
                                String allergicMedicineSel2 = (String) map.get("allergicMedicineSel");
                                String allergicFoodSel2 = (String) map.get("allergicFoodSel");
                                // Kept for the next save, which sends the allergy and family histories together
                                allergicTouchSel = allergicTouchSel2;
                                allergicMedicineSel = allergicMedicineSel2;
                                allergicFoodSel = allergicFoodSel2;
                                // Each non-empty string becomes a new mutable list; for example
                                // "a,b" gives [a, b]. An empty or missing category leaves its
                                // earlier list in place.
                                if (StringUtils.isNotEmpty(allergicFoodSel2)){
                                    String[] allergicFoodList = allergicFoodSel2.split(",");
                                    sel_allergicFood = new ArrayList<>(Arrays.asList(allergicFoodList));
                                }
                                if (StringUtils.isNotEmpty(allergicMedicineSel2)){
                                    String[] allergicMedicineList = allergicMedicineSel2.split(",");
                                    sel_allergicMedicine = new ArrayList<>(Arrays.asList(allergicMedicineList));
                                }
                                if (StringUtils.isNotEmpty(allergicTouchSel2)){
                                    String[] allergicTouchList = allergicTouchSel2.split(",");
                                    sel_allergicTouch = new ArrayList<>(Arrays.asList(allergicTouchList));
                                }
                            }
                            // These locals shadow the option-list fields of the same names, so the
                            // fixed options are untouched and only the sel_ lists change.
                            String pastMedicalHistory = data.getData().getPastMedicalHistory();
                            if (StringUtils.isNotEmpty(pastMedicalHistory)){
                                String[] pastMedicalHistoryList = pastMedicalHistory.split(",");
                                sel_pastMedicalHistory = new ArrayList<>(Arrays.asList(pastMedicalHistoryList));
                            }
                            String familyHistory = data.getData().getFamilyHistory();
                            if (StringUtils.isNotEmpty(familyHistory)){
                                // Only the family string is kept for later saves. The past medical
                                // string becomes a list, but pastMedicalHistorySel is left as it
                                // was.
                                familyHistorySel = familyHistory;
                                String[] familyHistoryList = familyHistory.split(",");
                                sel_familyHistory = new ArrayList<>(Arrays.asList(familyHistoryList));
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure handling is left to the base callback.
                        super.onFail(e);
                    }
                });
    }
    /**
     * Posts allergy and family history in one JSON body. The three allergy strings are serialised
     * into a nested JSON string under allergyHistory, the same shape GetHealthyData parses back.
     * familyHistorySel goes beside it, so saving either picker resends the last known value of the
     * other.
     */
    private void UpdateGetHealthyData(){
        Map map = new HashMap();
        map.put("allergicMedicineSel",allergicMedicineSel);
        map.put("allergicFoodSel",allergicFoodSel);
        map.put("allergicTouchSel",allergicTouchSel);
        Map formMap = new HashMap();
        formMap.put("allergyHistory",GsonUtil.gsonString(map));
        formMap.put("familyHistory",familyHistorySel);
        EasyHttp.post(this)
                .api(new UpDateHealthyApi())
                .json(formMap)
                .request(new HttpCallback<HttpData<HealthyDataBean>>(this) {
                    // The reply is not used; the Sel fields already hold what was sent.
                    @Override
                    public void onSucceed(HttpData<HealthyDataBean> data) {

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
    /**
     * Posts only the past medical selection, under medicalHistory, to its own endpoint.
     */
    private void UpdateMedicalHistory(){
        Map formMap = new HashMap();
        formMap.put("medicalHistory",pastMedicalHistorySel);
        EasyHttp.post(this)
                .api(new UpDateMedicineHistoryApi())
                .json(formMap)
                .request(new HttpCallback<HttpData<HealthyDataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HealthyDataBean> data) {

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Pickers, detail pages and editors each hang off one view; a click on any other view does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == sb_family_history){
           showFamilyHistoryDialog();
        }else if (view == sb_pastMedical_history){
            showPastMedicalHistoryDialog();
        }else if (view == sb_allergic_history){
           showAllergicHistoryDialog();
        }else if (view == ll_bmi){
            startActivity(BMIActivity.class);
        }else if (view == ll_glu){
           // Glucose and pressure histories open in a web view at the configured host, with the
           // stored token appended as a query parameter.
           BrowserActivity.start(this, AppConfig.getHostUrl() + "h5/#/pages/wypage/recodext?token="+SPManager.instance(this).getToken());
        }else if (view == ll_bp){
            BrowserActivity.start(this, AppConfig.getHostUrl() + "h5/#/pages/wypage/recodexy?token="+SPManager.instance(this).getToken());
        }else if (view == rl_add){
            // Each editor reports success through its callback, which triggers a full refetch so
            // the values, badges and tints reflect the new reading.
            ResetHeightWeightActivity.start(this, new ResetHeightWeightActivity.OnFinishResultListener() {
                @Override
                public void onSucceed() {
                    GetHealthyData();
                }
            });
        }else if (view == rl_add_glu){
            SetGLUActivity.start(this, new SetGLUActivity.OnFinishResultListener() {
                @Override
                public void onSucceed() {
                    GetHealthyData();
                }
            });
        }else if (view == rl_add_bp) {
            SetBPActivity.start(this, new SetBPActivity.OnFinishResultListener() {
                @Override
                public void onSucceed() {
                    GetHealthyData();
                }
            });
        }
    }
    /**
     * Seeds the dialog with the current selections and the fixed options; its callback returns the
     * chosen items as a single string.
     */
    private void showPastMedicalHistoryDialog(){
        new PastMedicalHistory.Builder(getActivity())
                .setSelList(sel_pastMedicalHistory)
                .setList(pastMedicalHistory)
                .setListener(new PastMedicalHistory.Builder.OnListener<String>() {
                    @Override
                    public void onSelected(String data) {
                        // Stored first because UpdateMedicalHistory reads the field instead of
                        // taking a parameter.
                        pastMedicalHistorySel = data;
                        UpdateMedicalHistory();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }
    /**
     * Same flow as the past medical picker, but the result is saved through the combined allergy
     * and family request.
     */
    private void showFamilyHistoryDialog(){
        new FamilyMedicalHistory.Builder(getActivity())
                .setSelList(sel_familyHistory)
                .setList(familyHistory)
                .setListener(new FamilyMedicalHistory.Builder.OnListener<String>() {
                    @Override
                    public void onSelected(String data) {
                        // Must be set before the call, which reads familyHistorySel along with the
                        // three allergy fields.
                        familyHistorySel = data;
                        UpdateGetHealthyData();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }
    private void showAllergicHistoryDialog(){
        // Both the selection lists and the option lists are passed in medicine, food, contact
        // order, and the callback returns one string per category in that order.
        new AllergicMedicalHistory.Builder(getActivity())
                .setSelList(sel_allergicMedicine,sel_allergicFood,sel_allergicTouch)
                .setList(allergicMedicine,allergicFood,allergicTouch)
                .setListener(new AllergicMedicalHistory.Builder.OnListener<String>() {
                    @Override
                    public void onSelected(String medicine, String food, String contact) {
                        allergicMedicineSel = medicine;
                        allergicFoodSel = food;
                        allergicTouchSel = contact;
                        // Also resends familyHistorySel, since the endpoint takes both histories
                        // together.
                        UpdateGetHealthyData();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }
}
