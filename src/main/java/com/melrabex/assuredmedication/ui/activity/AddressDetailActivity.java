/*
 * Edits one delivery address, either creating a new one or updating an existing one, chosen by the
 * flag passed to start. In update mode it loads the address by id, fills the inputs and copies
 * every value into fields; in add mode the fields keep their defaults. The region dialog, the
 * default switch and the text inputs each write into those fields, and saving builds a JSON map
 * from them and posts it to the add or update API. A successful post sets RESULT_OK and finishes,
 * which the start callback turns into onSucceed; any other exit calls onCancel.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.SwitchButton;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.AddAddresDetailApi;
import com.melrabex.assuredmedication.http.request.GetAddresDetailApi;
import com.melrabex.assuredmedication.http.request.UpdataAddresDetailApi;
import com.melrabex.assuredmedication.http.response.UserAddress;
import com.melrabex.assuredmedication.ui.dialog.AddressDialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 *  添加和更新地址
 *  修改时会将原地址的ID传过来
 *  是否为修改由 isUpdate 参数决定
 */
public final class AddressDetailActivity extends AppActivity implements SwitchButton.OnCheckedChangeListener {


    /**
     * The three inputs hold consignee name, phone and street detail; the region comes from the
     * dialog and is shown in txt_address.
     */
    private EditText edittxt_consignee,edittxt_phone,edittxt_add;

    private TextView txt_address;
    private LinearLayout ll_address;
    private Button btn_save;
    private SwitchButton mSwitchButton;

    private boolean isUpdate;
    private String id;//地址ID
    /**
     * Region defaults that are sent in add mode unless the user picks a region in the dialog;
     * update mode overwrites them with the loaded address.
     */
    private String province="北京省";     //城市省
    private String city="北京市";      //城市
    private String area ="朝阳区"; //区
    /**
     * Sent as a string flag, "1" for default and "0" otherwise, and kept in step with the switch.
     */
    private String defaultAddress ="0";//是否设置为默认地址（1代表默认,0代表否）
    /**
     * These three stay null until they are loaded or read from the inputs, and a save is sent only
     * when all are non-empty.
     */
    private String detailAddress ;  //详细地址
    private String addressee ;  //收件人姓名
    private String phone ;  //收件人电话


    /**
     * isUpdate=true means update: id must name an existing address. Any result other than
     * RESULT_OK, including back press, calls onCancel.
     */
    @DebugLog
    public static void start(BaseActivity activity, String id, OnChangeAddressListener listener, boolean isUpdate) {
        Intent intent = new Intent(activity, AddressDetailActivity.class);
        // The extras are stored under "id" and "other"; initData reads them back by the same keys.
        intent.putExtra("id", id);
        intent.putExtra("other",isUpdate);
        activity.startActivityForResult(intent, (resultCode, data) -> {

            if (listener == null) {
                return;
            }

            if (resultCode == RESULT_OK) {
                listener.onSucceed();
            } else {
                listener.onCancel();
            }
        });
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_add;
    }

    @Override
    protected void initView() {
        edittxt_consignee = findViewById(R.id.edittxt_consignee) ;
        edittxt_phone = findViewById(R.id.edittxt_phone) ;
        edittxt_add = findViewById(R.id.edittxt_add) ;
        txt_address = findViewById(R.id.txt_address) ;
        mSwitchButton = findViewById(R.id.v_def_adress) ;
        ll_address = findViewById(R.id.ll_address) ;
        btn_save = findViewById(R.id.btn_save) ;

        setOnClickListener(ll_address,btn_save);

        mSwitchButton.setOnCheckedChangeListener(this);

    }

    @Override
    protected void initData() {
        // The flag picks the title and whether the existing address is loaded first; add mode
        // starts with empty inputs and the default region.
        id = getString("id");
        isUpdate = getBoolean("other");
        if (isUpdate){
            getTitleBar().setTitle(R.string.personal_data_update_address_hint);
            GetAddressDetail();
        }

        else
            getTitleBar().setTitle(R.string.personal_data_add_address_hint);
    }


    @Override
    public void onCheckedChanged(SwitchButton button, boolean checked) {
        // Maps the switch to the string flag the save request sends, for example on gives "1".
        if (checked)
            defaultAddress = "1";
        else
            defaultAddress ="0";
    }

    @Override
    public void onClick(View view) {
        if (view == ll_address){
            showAddressDialog();
        }else if (view == btn_save){
            // The mode fixed in initData decides which API the save button posts to.
            if (isUpdate)
                UpdateAddress();
            else {
                AddAddress();
            }
        }
    }




    /**
     * Fills the form from the server; only non-empty values are written into the inputs, but every
     * field is copied, even empty ones.
     */
    private void GetAddressDetail() {
        EasyHttp.get(this)
                .api(new GetAddresDetailApi().setId(id))
                .request(new HttpCallback<HttpData<UserAddress>>(this) {

                    @Override
                    public void onSucceed(HttpData<UserAddress> data) {

                        if (data.getData() != null) {
                            Log.d("AddressDetail", "data  : " + data.getData().toString());

                            UserAddress userAddress = data.getData();
                            if (userAddress != null) {
                                //设置默认地址
                                if (userAddress.getDefaultAddress().equals("0"))
                                    mSwitchButton.setChecked(false);
                                else
                                    mSwitchButton.setChecked(true);

                                if (StringUtils.isNotEmpty(userAddress.getPhone()))
                                    edittxt_phone.setText(userAddress.getPhone());
                                if (StringUtils.isNotEmpty(userAddress.getAddressee()))
                                    edittxt_consignee.setText(userAddress.getAddressee());
                                if (StringUtils.isNotEmpty(userAddress.getAddress()))
                                    txt_address.setText(userAddress.getAddress());
                                if (StringUtils.isNotEmpty(userAddress.getDetailAddress()))
                                    edittxt_add.setText(userAddress.getDetailAddress());

                                // The loaded region becomes what UpdateAddress sends unless the
                                // dialog picks a new one.
                                province = userAddress.getProvince();
                                city  = userAddress.getCity(); //城市
                                area = userAddress.getArea();  //区
                                defaultAddress = userAddress.getDefaultAddress();   //是否设置为默认地址（1代表默认,0代表否）
                                detailAddress = userAddress.getDetailAddress();    //详细地址
                                addressee = userAddress.getAddressee(); //收件人姓名
                                phone = userAddress.getPhone(); //收件人电话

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
     * 修改地址详情
     */
    private void UpdateAddress() {

        // An empty input keeps the loaded value, so clearing a field in update mode resends the
        // old value instead of failing the check.
        if (StringUtils.isNotEmpty(edittxt_consignee.getText().toString()))
            addressee = edittxt_consignee.getText().toString();

        if (StringUtils.isNotEmpty(edittxt_phone.getText().toString()))
            phone = edittxt_phone.getText().toString();

        if (StringUtils.isNotEmpty(edittxt_add.getText().toString()))
            detailAddress = edittxt_add.getText().toString();

        // All three of name, phone and street detail must be non-empty, otherwise a toast asks for
        // complete information and nothing is sent.
        if (!(StringUtils.isEmpty(addressee)) && !StringUtils.isEmpty(phone) && !StringUtils.isEmpty(detailAddress)) {
            Map map = new HashMap();
            // Only the update map carries the id, which tells the server which address to change;
            // the other keys match the add request.
            map.put("id",id); //地址ID
            map.put("addressee",addressee);            //收件人姓名
            map.put("phone",phone);            //收件人电话
            map.put("province", province);   //城市省
            map.put("city", city);     //城市
            map.put("area",area);     //区
            map.put("detailAddress",detailAddress);   //详细地址
            map.put("defaultAddress", defaultAddress);  //是否设置为默认地址（1代表默认,0代表否）

            EasyHttp.post(this)
                    .api(new UpdataAddresDetailApi())
                    .json(map)
                    .request(new HttpCallback<HttpData<UserAddress>>(this) {

                        @Override
                        public void onSucceed(HttpData<UserAddress> data) {
                            // Success on either save sets RESULT_OK so the caller's onSucceed
                            // runs, for example the VIP screen reloading its address list.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
        } else
            toast("请填写完整信息");

    }

    /**
     * 添加地址详情
     */
    private void AddAddress() {

        // In add mode the fields start null on each try, so an empty input leaves them null and
        // fails the check below.
        addressee = phone = detailAddress = null;
        // Each non-empty input is copied; with the field reset just above, an empty phone input
        // leaves phone null and the save stops at the toast.
        if (StringUtils.isNotEmpty(edittxt_consignee.getText().toString()))
            addressee = edittxt_consignee.getText().toString();

        if (StringUtils.isNotEmpty(edittxt_phone.getText().toString()))
            phone = edittxt_phone.getText().toString();

        if (StringUtils.isNotEmpty(edittxt_add.getText().toString()))
            detailAddress = edittxt_add.getText().toString();

        if (!(StringUtils.isEmpty(addressee)) && !StringUtils.isEmpty(phone) && !StringUtils.isEmpty(detailAddress)) {
            // The map has no id, so the server treats it as a new address, and the region fields
            // hold the defaults unless the dialog changed them.
            Map map = new HashMap();
            map.put("addressee",addressee);            //收件人姓名
            map.put("phone",phone);            //收件人电话
            map.put("province", province);   //城市省
            map.put("city", city);     //城市
            map.put("area",area);     //区
            map.put("detailAddress",detailAddress);   //详细地址
            map.put("defaultAddress", defaultAddress);  //是否设置为默认地址（1代表默认,0代表否）

            EasyHttp.post(this)
                    .api(new AddAddresDetailApi())
                    .json(map)
                    .request(new HttpCallback<HttpData<UserAddress>>(this) {

                        @Override
                        public void onSucceed(HttpData<UserAddress> data) {
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
        } else
            toast("请填写完整信息");

    }


    public interface OnChangeAddressListener {


        /**
         * 修改成功的回调
         */
        void onSucceed();


        /**
         * 修改取消的回调
         */
        default void onCancel() {
        }
    }


    /**
     * 地址对话框
     */
    public void showAddressDialog() {
        // The dialog hands back province, city and area; they are stored only when the joined text
        // differs from what is already shown.
        new AddressDialog.Builder(this)
        .setListener((dialog, province, city, area) -> {
            String regionText = province + " " + city + " " + area;

            // For example, picking A, B and C gives "A B C"; if the shown text equals that,
            // nothing is updated.
            if (!txt_address.getText().equals(regionText.trim())) {
                this.province = province;
                this.city = city;
                this.area = area;
                txt_address.setText(regionText);
            }
        }).show();
    }



}
