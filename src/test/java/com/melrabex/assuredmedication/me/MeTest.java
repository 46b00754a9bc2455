package com.melrabex.assuredmedication.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.widget.layout.SettingBar;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.TestServer;
import com.melrabex.assuredmedication.activity.LoginActivityy;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.ui.activity.FeedBackActivity;
import com.melrabex.assuredmedication.ui.activity.HomeActivity;
import com.melrabex.assuredmedication.ui.activity.ImagePreviewActivity;
import com.melrabex.assuredmedication.ui.activity.ImageSelectActivity;
import com.melrabex.assuredmedication.ui.activity.NewPersonalDataActivity;
import com.melrabex.assuredmedication.ui.activity.PasswordResetActivity;
import com.melrabex.assuredmedication.ui.activity.PhoneResetActivity;
import com.melrabex.assuredmedication.ui.fragment.MeFragmentNew;
import com.melrabex.assuredmedication.utils.SPManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import stubserver.MeModule;
import stubserver.Store;

/** Jobs 4-7 and 9: log out, personal data, update check, clear cache, feedback against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    private static int sPhone;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** FileProvider keeps its roots in a static cache: drop the previous test's data directory. */
    @Before
    public void resetFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static Store store() {
        return TestServer.server().store;
    }

    private static MeModule me() {
        return MeModule.of(TestServer.server());
    }

    private static SPManager sp() {
        return SPManager.instance(RuntimeEnvironment.getApplication());
    }

    /** A registered user whose token is stored as the login screen stores it. */
    private static Store.User login() {
        Store.User u = store().add("1370000" + String.format("%04d", ++sPhone));
        u.userName = "张三";
        sp().setToken(store().login(u));
        return u;
    }

    /** Home opened on the Me tab, as the app opens it after login. */
    private static HomeActivity openMe() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("index", MeFragmentNew.class);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The personal data screen, with the user info the Me tab caches. */
    private static NewPersonalDataActivity openPersonalData() {
        sp().putModel("userinfo", new Gson().fromJson("{\"userName\":\"张三\"}", UserInfoBean.class));
        return Robolectric.buildActivity(NewPersonalDataActivity.class).setup().get();
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    private static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Job 4: the Me tab shows the profile and membership; log out clears the user info and opens the login screen. */
    @Test
    public void meShowsProfileThenLogsOut() {
        Store.User u = login();
        u.vipType = 1;
        HomeActivity a = openMe();
        TestServer.waitFor(() -> "张三".equals(text(a, R.id.tv_title)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_vip_content).getVisibility());
        assertEquals("有效期：长期", text(a, R.id.tv_yxq));
        assertEquals("1.0.0", text(a, R.id.tv_cur_version));
        assertEquals("张三", sp().getModel("userinfo", UserInfoBean.class).getUserName());

        click(a.findViewById(R.id.sb_setting_exit));
        assertEquals("", sp().getToken());
        assertNull(sp().getModel("userinfo", UserInfoBean.class));
        next(a, LoginActivityy.class);
        assertTrue(a.isFinishing());
    }

    /** Job 5: an unchanged name sends nothing; a new one is saved on the server and in the cached user info. */
    @Test
    public void renameSendsOnlyAChangedName() {
        Store.User u = login();
        NewPersonalDataActivity a = openPersonalData();
        SettingBar name = a.findViewById(R.id.sb_person_data_name);
        assertEquals("张三", name.getRightText());

        click(name);
        click(dialogView(R.id.tv_input_confirm));
        assertEquals(0, ShadowToast.shownToastCount());

        click(name);
        ((TextView) dialogView(R.id.et_input_message)).setText("李四");
        click(dialogView(R.id.tv_input_confirm));
        TestServer.waitFor(() -> "李四".equals(u.userName));
        TestServer.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("李四", name.getRightText());
        assertEquals("李四", sp().getModel("userinfo", UserInfoBean.class).getUserName());
    }

    /** Job 5: a picked image is uploaded, served back as the avatar, and opens in the preview. */
    @Test
    public void avatarIsPickedUploadedAndPreviewed() throws Exception {
        Store.User u = login();
        NewPersonalDataActivity a = openPersonalData();
        click(a.findViewById(R.id.iv_person_data_avatar));
        Intent toSelect = next(a, ImageSelectActivity.class);

        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, toSelect).setup().get();
        Intent pick = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = File.createTempFile("photo", ".png");
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picked.toPath(), image);
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(select.isFinishing());
        shadowOf(a).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        TestServer.waitFor(() -> u.headPic != null
                && EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        try (InputStream in = new URL(u.headPic).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
        shadowOf(a).clearNextStartedActivities();
        click(a.findViewById(R.id.iv_person_data_avatar));
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                next(a, ImagePreviewActivity.class)).setup().get();
        assertEquals(1, ((ViewPager2) preview.findViewById(R.id.vp_image_preview)).getAdapter().getItemCount());
    }

    /** Job 5: the phone changes after the new number's SMS code; the password needs the same text twice. */
    @Test
    public void phoneAndPasswordAreChanged() {
        Store.User u = login();
        NewPersonalDataActivity a = openPersonalData();
        click(a.findViewById(R.id.sb_setting_phone));
        PhoneResetActivity phone = Robolectric.buildActivity(PhoneResetActivity.class,
                next(a, PhoneResetActivity.class)).setup().get();
        type(phone, R.id.et_phone_reset_phone, "13655550000");
        click(phone.findViewById(R.id.cv_phone_reset_countdown));
        TestServer.waitFor(() -> store().smsCodes.containsKey("13655550000"));
        type(phone, R.id.et_phone_reset_code, store().smsCodes.get("13655550000"));
        click(phone.findViewById(R.id.btn_phone_reset_commit));
        TestServer.waitFor(phone::isFinishing);
        assertEquals("13655550000", u.phone);

        click(a.findViewById(R.id.sb_setting_password));
        PasswordResetActivity password = Robolectric.buildActivity(PasswordResetActivity.class,
                next(a, PasswordResetActivity.class)).setup().get();
        type(password, R.id.et_password_reset_password1, "abc123");
        type(password, R.id.et_password_reset_password2, "abc124");
        click(password.findViewById(R.id.btn_password_reset_commit));
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(password, R.id.et_password_reset_password2, "abc123");
        click(password.findViewById(R.id.btn_password_reset_commit));
        TestServer.waitFor(password::isFinishing);
        assertEquals("abc123", u.password);
    }

    /** Job 5: cancelling the account asks first, then removes the user and returns to the login screen. */
    @Test
    public void cancelAccountRemovesTheUser() {
        Store.User u = login();
        NewPersonalDataActivity a = openPersonalData();
        click(a.findViewById(R.id.sb_setting_cancel_account));
        click(dialogView(R.id.tv_message_confirm));
        TestServer.waitFor(() -> store().byPhone(u.phone) == null);
        TestServer.waitFor(() -> "".equals(sp().getToken()));
        next(a, LoginActivityy.class);
    }

    /** Job 6: a newer version on start opens the dialog, which downloads the file and opens the installer; otherwise "no update". */
    @Test
    public void updateIsOfferedDownloadedAndOtherwiseNone() throws Exception {
        login();
        me().version.addProperty("versionCode", "2");
        me().version.addProperty("version", "1.1.0");
        HomeActivity a;
        try {
            a = openMe();
            TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            me().version.addProperty("versionCode", "1");
            me().version.addProperty("version", "1.0.0");
        }
        assertEquals("1.1.0", ((TextView) dialogView(R.id.tv_update_name)).getText().toString());
        assertTrue(((TextView) dialogView(R.id.tv_update_content)).getText().toString().contains("修复已知问题"));
        shadowOf(a).clearNextStartedActivities();
        click(dialogView(R.id.tv_update_update));
        TestServer.waitFor(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(a.getCacheDir(), a.getString(R.string.app_name) + "_v1.1.0.apk");
        assertArrayEquals(me().files.get("app-release.apk"), Files.readAllBytes(apk.toPath()));

        click(a.findViewById(R.id.sb_setting_update));
        TestServer.waitFor(() -> a.getString(R.string.update_no_update).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 7: clearing the cache empties the cache directory and shows the new size. */
    @Test
    public void clearCacheEmptiesTheCacheAndShowsItsSize() throws Exception {
        login();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin");
        Files.write(cached.toPath(), new byte[4096]);
        HomeActivity a = openMe();
        SettingBar cache = a.findViewById(R.id.sb_setting_cache);
        assertNotEquals("0KB", cache.getRightText());
        click(cache);
        TestServer.waitFor(() -> "0KB".equals(cache.getRightText()));
        assertFalse(cached.exists());
    }

    /** Job 9: an empty field is refused with a toast and sends nothing; the full form is posted and the screen closes. */
    @Test
    public void feedbackNeedsBothFieldsThenIsSent() {
        Store.User u = login();
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(a, R.id.et_content, "希望能自定义提醒铃声");
        click(a.findViewById(R.id.tv_submit));
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        int sent = me().feedback.size();

        type(a, R.id.et_feedback_tel, "13900001111");
        click(a.findViewById(R.id.tv_submit));
        TestServer.waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, me().feedback.size());
        assertArrayEquals(new String[]{String.valueOf(u.userId), "希望能自定义提醒铃声", "13900001111"},
                me().feedback.get(sent));
    }
}
