package com.melrabex.assuredmedication.activity;

import static com.melrabex.assuredmedication.TestServer.idleFor;
import static com.melrabex.assuredmedication.TestServer.sp;
import static com.melrabex.assuredmedication.TestServer.store;
import static com.melrabex.assuredmedication.TestUi.click;
import static com.melrabex.assuredmedication.TestUi.dialogView;
import static com.melrabex.assuredmedication.TestUi.next;
import static com.melrabex.assuredmedication.TestUi.open;
import static com.melrabex.assuredmedication.TestUi.text;
import static com.melrabex.assuredmedication.TestUi.type;
import static com.melrabex.assuredmedication.TestUi.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.TestServer;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.ui.activity.HelperTodayMedicineActivity;
import com.melrabex.assuredmedication.ui.activity.HomeActivity;
import com.melrabex.assuredmedication.ui.activity.RegisterActivity;
import com.melrabex.assuredmedication.utils.MyTime;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import stubserver.Store;

/** Start, register and log in (LoginActivityy, RegisterActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** An answer still on its way when a test ends would run in the next test's set-up. */
    @After
    public void waitForAnswers() {
        TestServer.settle();
    }

    /** Starts the app as Android does: the manifest's launcher activity. */
    private static LoginActivityy launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the manifest's launcher, and open() asserts
        // that it is LoginActivityy.
        return open(LoginActivityy.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void registerThenLoginWithSmsCodeReachesHome() {
        String phone = TestServer.newPhone();
        LoginActivityy login = launch();
        click(login.findViewById(R.id.tv_login_register));
        Intent toRegister = next(login, RegisterActivity.class);
        RegisterActivity register = open(RegisterActivity.class, toRegister);

        type(register, R.id.et_register_phone, phone);
        type(register, R.id.et_register_name, "张三");
        click(register.findViewById(R.id.cv_register_countdown));
        TestServer.waitForServer(() -> store().smsCodes.containsKey(phone));
        type(register, R.id.et_register_code, store().smsCodes.get(phone));
        type(register, R.id.et_register_password1, "abc123");
        type(register, R.id.et_register_password2, "abc123");

        // sex, height and weight through their dialogs
        click(register.findViewById(R.id.tv_register_sex));
        // The second row of the sex list; the asserts below expect it to show 女 and to be stored
        // as "1".
        click(((ViewGroup) dialogView(R.id.ll_select_list)).getChildAt(1));
        click(dialogView(R.id.tv_select_confirm));
        click(register.findViewById(R.id.et_register_height));
        ((NumberPicker) dialogView(R.id.np_picker_value)).setValue(75);
        click(dialogView(R.id.tv_picker_confirm));
        click(register.findViewById(R.id.et_register_weight));
        ((NumberPicker) dialogView(R.id.np_picker_value)).setValue(40);
        click(dialogView(R.id.tv_picker_confirm));
        assertEquals("女", text(register, R.id.tv_register_sex));
        assertEquals("175 cm", text(register, R.id.et_register_height));
        // hobby chip 3 joins the preselected first one; "no symptoms" hides the chips and sends none
        ViewGroup hobbies = register.findViewById(R.id.flowlayout);
        click(hobbies.getChildAt(2).findViewById(R.id.tv_content));
        click(register.findViewById(R.id.tv_no));
        assertEquals(View.GONE, register.findViewById(R.id.flowlayout1).getVisibility());

        click(register.findViewById(R.id.btn_register_commit));
        TestServer.waitForServer(() -> store().byPhone(phone) != null);
        // Three seconds of main-looper time let whatever the screen posts after the answer run
        // before its finish and result are checked.
        idleFor(Duration.ofSeconds(3));
        Store.User user = store().byPhone(phone);
        assertEquals("张三", user.userName);
        assertEquals("1", user.sex);
        assertEquals("175", user.height);
        assertEquals("60", user.weight);
        // The birthday field was never touched, so its default, today's date in MyTime's format,
        // is what gets sent.
        assertEquals(MyTime.getTime_yyyy_MM_dd(System.currentTimeMillis()), user.birthday);
        // The preselected hobby and the clicked one are joined with a comma, and the symptoms are
        // empty because "no symptoms" was chosen.
        assertEquals("吸烟,熬夜", user.hobby);
        assertEquals("", user.symptom);
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // back on the login screen with the phone filled
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals(phone, text(login, R.id.et_login_phone));

        click(login.findViewById(R.id.cv_login_countdown));
        // The send is an HTTP call whose answer arrives on the main looper, so the test polls for
        // the disabled countdown instead of checking once.
        TestServer.waitFor(() -> !login.findViewById(R.id.cv_login_countdown).isEnabled()); // the code is sent
        type(login, R.id.et_login_code, store().smsCodes.get(phone));
        click(login.findViewById(R.id.btn_login_commit));
        // peek leaves the intent queued so that next() below can still take it.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        next(login, HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(user.token, sp().getToken());
        assertEquals("张三", sp().getModel("userinfo", UserInfoBean.class).getUserName());
    }

    @Test
    public void loginChecksPhoneAndCode() {
        LoginActivityy login = launch();
        View countdown = login.findViewById(R.id.cv_login_countdown);

        // empty phone: no code is asked for
        click(countdown);
        // Read without waiting: this check has to happen on the screen, with no request made.
        assertEquals(login.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        assertTrue(countdown.isEnabled());

        String phone = store().add(TestServer.newPhone()).phone;
        type(login, R.id.et_login_phone, phone);
        click(countdown);
        // the countdown runs once the code is sent
        TestServer.waitFor(() -> !countdown.isEnabled());

        // a code of the wrong length never leaves the screen
        type(login, R.id.et_login_code, "123");
        click(login.findViewById(R.id.btn_login_commit));
        assertEquals(login.getString(R.string.common_code_error_hint), ShadowToast.getTextOfLatestToast());

        // a wrong code is refused by the server, whose message is shown
        String wrong = String.format("%06d", (Integer.parseInt(store().smsCodes.get(phone)) + 1) % 1_000_000);
        type(login, R.id.et_login_code, wrong);
        click(login.findViewById(R.id.btn_login_commit));
        waitForToast("验证码错误");
        // An empty token shows that nothing was saved after the refusal.
        assertEquals("", sp().getToken());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedTokenGoesStraightHome() {
        // Set straight in SPManager. next() is checked without waiting, so the login screen must
        // start Home during its own setup.
        sp().setToken("stored-token");
        LoginActivityy login = launch();
        next(login, HomeActivity.class);
        assertTrue(login.isFinishing());

        // a reminder tapped while the app was not running starts the launcher with "push_bundle"
        Context app = RuntimeEnvironment.getApplication();
        // The token from above is still stored, and next() takes started screens in the order they
        // were started: the today-medicine screen first, then Home.
        Intent pushed = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("push_bundle", new android.os.Bundle());
        login = open(LoginActivityy.class, pushed);
        next(login, HelperTodayMedicineActivity.class);
        next(login, HomeActivity.class);
    }

    @Test
    public void registerRefusesFutureBirthdayAndUnlikePasswords() {
        RegisterActivity register = open(RegisterActivity.class);
        // The field starts with today's date; it is kept to show that the refused choice changed
        // nothing.
        String today = text(register, R.id.et_register_birthday);
        click(register.findViewById(R.id.et_register_birthday));
        // Calendar.add rolls over month and year ends, so this is always tomorrow.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialogView(R.id.dp_picker_date)).updateDate(next.get(Calendar.YEAR),
                next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        click(dialogView(R.id.tv_picker_confirm));
        assertEquals("时间不能大于当前日期", ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(register, R.id.et_register_birthday));

        String phone = TestServer.newPhone();
        type(register, R.id.et_register_phone, phone);
        type(register, R.id.et_register_code, "123456");
        type(register, R.id.et_register_password1, "abc123");
        type(register, R.id.et_register_password2, "abc124");
        click(register.findViewById(R.id.btn_register_commit));
        assertEquals(register.getString(R.string.common_password_input_unlike), ShadowToast.getTextOfLatestToast());
        idleFor(Duration.ofSeconds(1));
        assertNull(store().byPhone(phone));
    }
}
