/*
 * Shows and edits the signed-in user's profile: the avatar, the display name, and entries to phone
 * reset, password reset and account cancellation. initData fills the screen from the UserInfoBean
 * cached in SPManager under "userinfo", and a successful name change writes the updated bean back
 * under that key. The avatar path runs from the image picker to cropImage, which uses the system
 * crop activity or falls back to the original file, then to updateImage, which uploads and
 * displays the returned URL. Account cancellation goes through a confirm dialog, then
 * CancelAccountApi, then clears the cached user and returns to login.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.activity.LoginActivityy;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.glide.GlideApp;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.CancelAccountApi;
import com.melrabex.assuredmedication.http.request.SetUserNameApi;
import com.melrabex.assuredmedication.http.request.UpdateImageApi;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.manager.ActivityManager;
import com.melrabex.assuredmedication.other.AppConfig;
import com.melrabex.assuredmedication.push.manager.SDKManager;
import com.melrabex.assuredmedication.ui.dialog.InputDialog;
import com.melrabex.assuredmedication.ui.dialog.MessageDialog;
import com.melrabex.assuredmedication.utils.SPManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class NewPersonalDataActivity extends AppActivity {

    private ViewGroup mAvatarLayout;
    private ImageView mAvatarView;

    private SettingBar mNameView;

    private SettingBar sb_setting_phone;
    private SettingBar sb_setting_password;
    private SettingBar sb_setting_cancel_account;
    /**
     * Loaded once in initData and then mutated in place by SetUserName, so the cache and the
     * screen stay in step.
     */
    private UserInfoBean userInfoBean;
    /**
     * Assigned only after an upload in this screen succeeds; until then a tap on the avatar opens
     * the picker instead of the preview.
     */
    private String mAvatarUrl;
    @Override
    protected  int getLayoutId() {
        return R.layout.new_personal_data_activity;
    }

    @Override
    protected void initView() {
        mAvatarLayout = findViewById(R.id.fl_person_data_avatar);
        mAvatarView = findViewById(R.id.iv_person_data_avatar);
        mNameView = findViewById(R.id.sb_person_data_name);
        sb_setting_phone = findViewById(R.id.sb_setting_phone);
        sb_setting_password = findViewById(R.id.sb_setting_password);
        sb_setting_cancel_account = findViewById(R.id.sb_setting_cancel_account);
        setOnClickListener(mAvatarLayout, mAvatarView, mNameView, sb_setting_phone,sb_setting_password,sb_setting_cancel_account);

    }

    @Override
    protected void initData() {
        userInfoBean = SPManager.instance(this).getModel("userinfo",UserInfoBean.class);
        String headPic = userInfoBean.getHeadPic();
        // StringUtils.isNotEmpty treats both null and "" as empty. In that case the placeholder
        // drawable itself is loaded, so it gets the same centre-crop and circle transform as a
        // real picture.
        if(StringUtils.isNotEmpty(headPic)){
            GlideApp.with(getActivity())
                    .load(headPic)
                    .placeholder(R.drawable.avatar_placeholder_ic)
                    .error(R.drawable.avatar_placeholder_ic)
                    .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                    .into(mAvatarView);
        } else {
            GlideApp.with(getActivity())
                    .load(R.drawable.avatar_placeholder_ic)
                    .placeholder(R.drawable.avatar_placeholder_ic)
                    .error(R.drawable.avatar_placeholder_ic)
                    .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                    .into(mAvatarView);
        }
        mNameView.setRightText(userInfoBean.getUserName());
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == mAvatarLayout) {
            // Only the first selected path is used; it is handed to cropImage before any upload.
            ImageSelectActivity.start(NewPersonalDataActivity.this, data -> {
                cropImage(new File(data.get(0)));
            });

        } else if (view == mAvatarView) {
            if (!TextUtils.isEmpty(mAvatarUrl)) {
                ImagePreviewActivity.start(getActivity(), mAvatarUrl);
            } else {
                // With no uploaded URL yet, the tap is re-dispatched as a tap on the avatar
                // layout, which starts image selection.
                onClick(mAvatarLayout);
            }

        } else if (view == mNameView) {
            new InputDialog.Builder(this)
                    // 标题可以不用填写
                    .setTitle(getString(R.string.personal_data_name_hint))
                    // 内容必须要填写
                    .setContent(mNameView.getRightText())
                    .setListener((dialog, content) -> {
                        // A name identical to the one shown sends no request.
                        if(!mNameView.getRightText().equals(content)){
                            SetUserName(content);
                        }
                    })
                    .show();
        } else if (view == sb_setting_phone) {
            PhoneResetActivity.start(getActivity(),"");
        } else if(view == sb_setting_password){
            PasswordResetActivity.start(getActivity(),"","");
        }else if(view == sb_setting_cancel_account){
            // Cancellation only starts after the user confirms in this dialog.
            showAddTipsDialog();
        }
    }



    /**
     * The dialog is not cancelable, so the user has to pick confirm or cancel to leave it.
     */
    private void showAddTipsDialog() {
        new MessageDialog.Builder(getActivity())
                .setTitle("提醒")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setMessage("是否注销账号")
                .setCancelable(false)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        Cancelaccount();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * On success, the cached user is cleared and the push connection is stopped before the login
     * screen is started. Only then is ActivityManager asked to finish activities, with the login
     * class passed in.
     */
    private void Cancelaccount(){
        EasyHttp.get(this)
                .api(new CancelAccountApi())
                .request(new HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData data) {
                        SPManager.instance(getContext()).clearUserInfo();
                        SDKManager.getInstance().stopconnect();
                        startActivity(LoginActivityy.class);
                        ActivityManager.getInstance().finishAllActivities(LoginActivityy.class);
                    }
                });

    }
    /**
     * The body is a JSON object with a single userName field. The label, bean and cache are
     * updated only in onSucceed; on failure a toast is shown and the old name stays.
     */
    private void SetUserName(String userName){
        Map map = new HashMap();
        map.put("userName",userName);
        EasyHttp.post(this)
                .api(new SetUserNameApi())
                .json(map)
                .request(new HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData data) {
                        toast("设置成功");
                        mNameView.setRightText(userName);
                        userInfoBean.setUserName(userName);
                        SPManager.instance(getApplicationContext()).putModel("userinfo", userInfoBean);
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast("设置失败");
                    }
                });
    }

    /*
     * 裁剪图片
     */
    private void cropImage(File inputFile) {
        // com.android.camera.action.CROP 是安卓手机厂商自带的一个图片裁剪功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri inputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            inputUri = FileProvider.getUriForFile(getContext(), AppConfig.getPackageName() + ".provider", inputFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            inputUri = Uri.fromFile(inputFile);
        }

        // The timestamp is inserted before the extension. For example, "photo.jpg" cropped at
        // 14:03:05 becomes "photo_crop_140305.jpg", and because the first group is greedy,
        // "a.b.jpg" becomes "a.b_crop_140305.jpg".
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
        String time = sdf.format(new Date());
        String fileName = inputFile.getName().replaceFirst("^(.+)(\\..+)$", "$1_crop_" + time + "$2");

        File outputFile = new File (inputFile.getParent(), fileName);
        // An earlier output with the same name is removed first, so the cropper writes a new file.
        if (outputFile.exists()) outputFile.delete();

        intent .setDataAndType(inputUri, "image/*");
        intent  .putExtra("crop", String. valueOf(true));

        // Devices whose manufacturer string contains this name get a different aspectX/aspectY
        // pair; every other device gets a square 1:1 crop.
        if (Build.MANUFACTURER .toUpperCase().contains("HUAWEI"))  {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else  {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data false, the cropper writes to the EXTRA_OUTPUT file instead of returning
        // a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
        // Passes the enum name, for example "PNG", so the output keeps the input's format.
        intent.putExtra("outputFormat", getImageFormat(inputFile).toString());

        // With no activity able to handle the crop action, the original file is uploaded uncropped
        // and is not deleted afterwards.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, (resultCode, data) -> {
                // A cancelled or failed crop uploads nothing and leaves the avatar unchanged.
                if (resultCode != RESULT_OK) {
                    return;
                }

                updateImage(outputFile, true);
            })  ;
        } else {
            updateImage(inputFile, false);
        }
    }

    /**
     * isDeleteSource is true only for the cropped copy created in cropImage. It is deleted after a
     * successful upload, so the user's original picture is kept, and on failure the file stays on
     * disk.
     */
    private void updateImage(File file, boolean isDeleteSource) {
        EasyHttp.post(this)
                .api(new UpdateImageApi()
                        .setImage(file))
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        mAvatarUrl = data.getData();
                        GlideApp.with(getActivity())
                                .load(mAvatarUrl)
                                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                                .into(mAvatarView);
                        if (isDeleteSource) {
                            file.delete();
                        }
                    }
                });
    }

    /**
     * The check ignores case, so "IMG.PNG" yields PNG. Any other name, including ".jpeg" or no
     * extension at all, falls through to JPEG.
     */
    private Bitmap.CompressFormat getImageFormat(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (name.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }
}
