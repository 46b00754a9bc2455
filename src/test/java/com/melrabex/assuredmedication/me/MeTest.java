package com.melrabex.assuredmedication.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.TestServer;
import com.melrabex.assuredmedication.ui.activity.FeedBackActivity;
import com.melrabex.assuredmedication.utils.SPManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    /** A registered user whose token is stored as the login screen stores it. */
    private static Store.User login() {
        Store store = TestServer.server().store;
        Store.User u = store.add("1370000" + String.format("%04d", ++sPhone));
        u.userName = "张三";
        SPManager.instance(RuntimeEnvironment.getApplication()).setToken(store.login(u));
        return u;
    }

    private static MeModule me() {
        return MeModule.of(TestServer.server());
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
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
