/*
 * Robolectric tests that drive the Me tab, the personal data screen and the feedback screen
 * through the real activities. They check the results both in the UI and in the server's Store and
 * MeModule records. Each test signs in a user with login(), opens a screen, clicks and types
 * through the TestUi helpers, then waits for the UI or the server state to reach the expected
 * value. The server is started once for the class. Tests that change MeModule's version JSON put
 * it back in finally blocks, because later tests see the same object.
 */
package com.melrabex.assuredmedication.me;

import static com.melrabex.assuredmedication.TestServer.sp;
import static com.melrabex.assuredmedication.TestServer.store;
import static com.melrabex.assuredmedication.TestUi.click;
import static com.melrabex.assuredmedication.TestUi.dialogText;
import static com.melrabex.assuredmedication.TestUi.dialogView;
import static com.melrabex.assuredmedication.TestUi.next;
import static com.melrabex.assuredmedication.TestUi.open;
import static com.melrabex.assuredmedication.TestUi.openHome;
import static com.melrabex.assuredmedication.TestUi.text;
import static com.melrabex.assuredmedication.TestUi.type;
import static com.melrabex.assuredmedication.TestUi.waitForDialog;
import static com.melrabex.assuredmedication.TestUi.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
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

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import stubserver.MeModule;
import stubserver.Store;

/** Log out, personal data, update check, clear cache, feedback against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @BeforeClass
    public static void startServer() {
        // Runs once for the whole class, so every test talks to this same server and Store.
        TestServer.start();
    }

    /** An answer still on its way when a test ends would run in the next test's set-up. */
    @After
    public void waitForAnswers() {
        TestServer.settle();
    }

    /** FileProvider keeps its roots in a static cache: drop the previous test's data directory. */
    @Before
    public void resetFileProvider() throws Exception {
        // Reads a private static field of androidx FileProvider by its name. If the library has no
        // field with this name, getDeclaredField throws NoSuchFieldException and every test fails
        // in set-up.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The module is looked up from the shared server, so its version, files and feedback persist
     * across tests unless a test puts them back.
     */
    private static MeModule me() {
        return MeModule.of(TestServer.server());
    }

    /** A signed-in user named 张三. */
    private static Store.User login() {
        // The Store record itself is returned, so writing its fields changes what the server
        // answers, and tests assert on it after UI actions.
        Store.User u = TestServer.signIn();
        u.userName = "张三";
        return u;
    }

    /** The personal data screen, with the user info the Me tab caches. */
    private static NewPersonalDataActivity openPersonalData() {
        // Without this cached model the name bar would not start at 张三, which
        // renameSendsOnlyAChangedName asserts before renaming.
        sp().putModel("userinfo", new Gson().fromJson("{\"userName\":\"张三\"}", UserInfoBean.class));
        return open(NewPersonalDataActivity.class);
    }

    /** The Me tab shows the profile and membership; log out clears the user info and opens the login screen. */
    @Test
    public void meShowsProfileThenLogsOut() {
        Store.User u = login();
        // Set before the home screen loads, so the profile answer already carries membership type
        // 1 and the VIP block is shown.
        u.vipType = 1;
        HomeActivity a = openHome(MeFragmentNew.class);
        // The title is filled in asynchronously when the user info answer arrives, so it is polled
        // before the synchronous asserts that follow.
        TestServer.waitFor(() -> "张三".equals(text(a, R.id.tv_title)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_vip_content).getVisibility());
        assertEquals("有效期：长期", text(a, R.id.tv_yxq));
        assertEquals("1.0.0", text(a, R.id.tv_cur_version));
        // The fetched user info is written to shared preferences; this proves the cache exists
        // before log out has to clear it.
        assertEquals("张三", sp().getModel("userinfo", UserInfoBean.class).getUserName());

        click(a.findViewById(R.id.sb_setting_exit));
        // Log out is checked right after the click, with no waiting: the token becomes the empty
        // string and the userinfo model reads back null.
        assertEquals("", sp().getToken());
        assertNull(sp().getModel("userinfo", UserInfoBean.class));
        next(a, LoginActivityy.class);
        assertTrue(a.isFinishing());
    }

    /** An unchanged name sends nothing; a new one is saved on the server and in the cached user info. */
    @Test
    public void renameSendsOnlyAChangedName() {
        Store.User u = login();
        NewPersonalDataActivity a = openPersonalData();
        SettingBar name = a.findViewById(R.id.sb_person_data_name);
        assertEquals("张三", name.getRightText());

        // Confirming with the text unchanged must show no toast, which shows no rename request was
        // made, since a saved rename ends in a toast.
        click(name);
        click(dialogView(R.id.tv_input_confirm));
        assertEquals(0, ShadowToast.shownToastCount());

        click(name);
        ((TextView) dialogView(R.id.et_input_message)).setText("李四");
        click(dialogView(R.id.tv_input_confirm));
        // Waits on the Store record first; the toast, the bar text and the cached model are then
        // each checked against the new name.
        TestServer.waitFor(() -> "李四".equals(u.userName));
        waitForToast("设置成功");
        assertEquals("李四", name.getRightText());
        assertEquals("李四", sp().getModel("userinfo", UserInfoBean.class).getUserName());
    }

    /** A picked image is uploaded, served back as the avatar, and opens in the preview. */
    @Test
    public void avatarIsPickedUploadedAndPreviewed() throws Exception {
        Store.User u = login();
        NewPersonalDataActivity a = openPersonalData();
        click(a.findViewById(R.id.iv_person_data_avatar));
        // The click only records a start of ImageSelectActivity; the test opens it by hand with
        // that intent and later feeds its result back.
        Intent toSelect = next(a, ImageSelectActivity.class);

        ImageSelectActivity select = open(ImageSelectActivity.class, toSelect);
        // The selector asks for content with ACTION_GET_CONTENT straight away, and the test
        // answers that request itself.
        Intent pick = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A temp file holding the PNG signature's first four bytes plus three more; all 7 bytes
        // must come back unchanged from the server.
        File picked = File.createTempFile("photo", ".png");
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picked.toPath(), image);
        // Answering RESULT_OK with a file Uri makes the selector finish with its own result, which
        // is handed on below.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(select.isFinishing());
        // Gives the personal data screen the selector's result code and intent as the system would
        // on return, which starts the upload.
        shadowOf(a).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // headPic is set on the user record once the upload is stored; the URL it holds is then
        // fetched and must return the same bytes.
        TestServer.waitForServer(() -> u.headPic != null);
        try (InputStream in = new URL(u.headPic).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
        // Drops the recorded ImageSelectActivity start, so next() sees the preview intent from the
        // second avatar click.
        shadowOf(a).clearNextStartedActivities();
        click(a.findViewById(R.id.iv_person_data_avatar));
        ImagePreviewActivity preview = open(ImagePreviewActivity.class, next(a, ImagePreviewActivity.class));
        assertEquals(1, ((ViewPager2) preview.findViewById(R.id.vp_image_preview)).getAdapter().getItemCount());
    }

    /** The phone changes after the new number's SMS code; the password needs the same text twice. */
    @Test
    public void phoneAndPasswordAreChanged() {
        Store.User u = login();
        NewPersonalDataActivity a = openPersonalData();
        click(a.findViewById(R.id.sb_setting_phone));
        PhoneResetActivity phone = open(PhoneResetActivity.class, next(a, PhoneResetActivity.class));
        String newPhone = TestServer.newPhone();
        type(phone, R.id.et_phone_reset_phone, newPhone);
        click(phone.findViewById(R.id.cv_phone_reset_countdown));
        // The code is read from the store's smsCodes map, keyed by the new number, so it can be
        // typed without a real SMS.
        TestServer.waitForServer(() -> store().smsCodes.containsKey(newPhone));
        type(phone, R.id.et_phone_reset_code, store().smsCodes.get(newPhone));
        click(phone.findViewById(R.id.btn_phone_reset_commit));
        // The screen finishes only after the change succeeds; u.phone is then compared with the
        // new number.
        TestServer.waitFor(phone::isFinishing);
        assertEquals(newPhone, u.phone);

        click(a.findViewById(R.id.sb_setting_password));
        PasswordResetActivity password = open(PasswordResetActivity.class, next(a, PasswordResetActivity.class));
        type(password, R.id.et_password_reset_password1, "abc123");
        type(password, R.id.et_password_reset_password2, "abc124");
        click(password.findViewById(R.id.btn_password_reset_commit));
        // Passwords that differ (abc123 against abc124) are refused locally with this toast before
        // the screen finishes.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(password, R.id.et_password_reset_password2, "abc123");
        click(password.findViewById(R.id.btn_password_reset_commit));
        TestServer.waitFor(password::isFinishing);
        assertEquals("abc123", u.password);
    }

    /** Cancelling the account asks first, then removes the user and returns to the login screen. */
    @Test
    public void cancelAccountRemovesTheUser() {
        Store.User u = login();
        NewPersonalDataActivity a = openPersonalData();
        click(a.findViewById(R.id.sb_setting_cancel_account));
        // Only the confirm button of the confirmation dialog goes on to cancel the account.
        click(dialogView(R.id.tv_message_confirm));
        // The user's removal and the cleared token arrive asynchronously, so each is polled in
        // turn before the login screen is expected.
        TestServer.waitFor(() -> store().byPhone(u.phone) == null);
        TestServer.waitFor(() -> "".equals(sp().getToken()));
        next(a, LoginActivityy.class);
    }

    /** A newer version on start opens the dialog, which downloads the file and opens the installer; otherwise "no update". */
    @Test
    public void updateIsOfferedDownloadedAndOtherwiseNone() throws Exception {
        login();
        // Shared server state: versionCode 2 makes the check on start offer version 1.1.0.
        me().version.addProperty("versionCode", "2");
        me().version.addProperty("version", "1.1.0");
        HomeActivity a;
        // The finally block puts version 1 back even if no dialog appears; the dialog already
        // shown keeps the 1.1.0 text checked below.
        try {
            a = openHome(MeFragmentNew.class);
            waitForDialog();
        } finally {
            me().version.addProperty("versionCode", "1");
            me().version.addProperty("version", "1.0.0");
        }
        assertEquals("1.1.0", dialogText(R.id.tv_update_name));
        assertTrue(dialogText(R.id.tv_update_content).contains("修复已知问题"));
        // Drops earlier recorded starts, so the installer intent is the first one found after the
        // update click.
        shadowOf(a).clearNextStartedActivities();
        click(dialogView(R.id.tv_update_update));
        // The installer is started through the application context after the download, so the
        // application's shadow is polled, not the activity's.
        TestServer.waitFor(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is saved in the cache directory as the app name plus "_v1.1.0.apk" and must
        // equal the server's app-release.apk bytes.
        File apk = new File(a.getCacheDir(), a.getString(R.string.app_name) + "_v1.1.0.apk");
        assertArrayEquals(me().files.get("app-release.apk"), Files.readAllBytes(apk.toPath()));

        // With versionCode back at 1, a manual check finds nothing newer and shows the "no update"
        // string.
        click(a.findViewById(R.id.sb_setting_update));
        waitForToast(a.getString(R.string.update_no_update));

        // an empty version code is no newer version either
        ShadowToast.reset();
        // Toasts were reset just before, so the wait below can only match a toast from this click.
        me().version.addProperty("versionCode", "");
        try {
            click(a.findViewById(R.id.sb_setting_update));
            waitForToast(a.getString(R.string.update_no_update));
        } finally {
            me().version.addProperty("versionCode", "1");
        }
    }

    /** Clearing the cache empties the cache directory and shows the new size. */
    @Test
    public void clearCacheEmptiesTheCacheAndShowsItsSize() throws Exception {
        login();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin");
        // 4096 bytes in the cache directory before the tab opens, so the size first shown is not
        // "0KB".
        Files.write(cached.toPath(), new byte[4096]);
        HomeActivity a = openHome(MeFragmentNew.class);
        SettingBar cache = a.findViewById(R.id.sb_setting_cache);
        assertNotEquals("0KB", cache.getRightText());
        click(cache);
        // The size label updates asynchronously, so it is polled until it reads "0KB"; the file
        // must then be gone.
        TestServer.waitFor(() -> "0KB".equals(cache.getRightText()));
        assertFalse(cached.exists());
    }

    /** An empty field is refused with a toast and sends nothing; the full form is posted and the screen closes. */
    @Test
    public void feedbackNeedsBothFieldsThenIsSent() {
        Store.User u = login();
        FeedBackActivity a = open(FeedBackActivity.class);
        type(a, R.id.et_content, "希望能自定义提醒铃声");
        // Only the content is filled and the phone is empty, so the form is refused with a toast.
        click(a.findViewById(R.id.tv_submit));
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        // Counted after the refused submit, so sent + 1 below shows that exactly one post came
        // from the full form.
        int sent = me().feedback.size();

        type(a, R.id.et_feedback_tel, "13900001111");
        click(a.findViewById(R.id.tv_submit));
        TestServer.waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, me().feedback.size());
        // Each stored entry is an array of the user id as a string, the content and the phone, in
        // that order.
        assertArrayEquals(new String[]{String.valueOf(u.userId), "希望能自定义提醒铃声", "13900001111"},
                me().feedback.get(sent));
    }
}
