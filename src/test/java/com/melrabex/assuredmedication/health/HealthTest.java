/*
 * Robolectric UI tests drive the health record, BMI, height ruler, pressure and sugar entry,
 * encyclopedia search, home drug search and leaflet screens against the test server. Each test
 * signs in a user, sets fields on that user's Store.User or HealthModule.Health record before
 * opening a screen, and then waits with TestServer.waitFor for the asynchronous answers. It then
 * checks the views, the stored preferences and the server records. The server starts once for the
 * class, and waitForAnswers drains pending answers after every test so none lands in the next
 * test's set-up.
 */
package com.melrabex.assuredmedication.health;

import static com.melrabex.assuredmedication.TestServer.sp;
import static com.melrabex.assuredmedication.TestUi.click;
import static com.melrabex.assuredmedication.TestUi.dialogView;
import static com.melrabex.assuredmedication.TestUi.list;
import static com.melrabex.assuredmedication.TestUi.next;
import static com.melrabex.assuredmedication.TestUi.open;
import static com.melrabex.assuredmedication.TestUi.pullUp;
import static com.melrabex.assuredmedication.TestUi.row;
import static com.melrabex.assuredmedication.TestUi.text;
import static com.melrabex.assuredmedication.TestUi.type;
import static com.melrabex.assuredmedication.TestUi.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.TestServer;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.ui.activity.BMIActivity;
import com.melrabex.assuredmedication.ui.activity.BrowserActivity;
import com.melrabex.assuredmedication.ui.activity.HealthyDataActivity;
import com.melrabex.assuredmedication.ui.activity.HealthyNewsSearchActivity;
import com.melrabex.assuredmedication.ui.activity.ResetHeightWeightActivity;
import com.melrabex.assuredmedication.ui.activity.SearchActivity;
import com.melrabex.assuredmedication.ui.activity.SearchDrugInfoActivity;
import com.melrabex.assuredmedication.ui.activity.SetBPActivity;
import com.melrabex.assuredmedication.ui.activity.SetGLUActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.HealthModule;
import stubserver.Store;

/** Health record, BMI, measurements, encyclopedia and drug search against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** An answer still on its way when a test ends would run in the next test's set-up. */
    @After
    public void waitForAnswers() {
        TestServer.settle();
    }

    /** A signed-in user, 170 cm, 60 kg. */
    private static Store.User login() {
        // The fields are set on the server's record before any screen is opened, so the screens
        // load them. With 170 cm and 60 kg the BMI is 60 / 1.7² = 20.76, which the tests see as
        // "20.8".
        Store.User u = TestServer.signIn();
        u.height = "170";
        u.weight = "60";
        return u;
    }

    private static HealthModule.Health health(Store.User u) {
        // Returns the per-user health record held by the shared server, which tests both seed and
        // read back after a save.
        return HealthModule.of(TestServer.server()).of(u);
    }

    /** The chip with this text in a FlowLayout. */
    private static View chip(ViewGroup flow, String text) {
        // Scans only direct children and casts each to TextView, so every child of the flow must
        // be a TextView.
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (((TextView) flow.getChildAt(i)).getText().toString().equals(text)) {
                return flow.getChildAt(i);
            }
        }
        // Failing with the chip text makes a missing chip show up in the test report instead of as
        // a null later on.
        throw new AssertionError("no chip " + text);
    }

    /** Whether the refresh layout's footer says that there is no more to load. */
    private static boolean noMoreData(SmartRefreshLayout refresh) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects footer views whose text contains the footer's "nothing more"
        // string, so a non-empty result means the footer is showing it.
        refresh.getRefreshFooter().getView().findViewsWithText(found,
                refresh.getContext().getString(R.string.srl_footer_nothing), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static String startedUrl(Activity a) {
        // Reads the url extra from the intent that next gives for the BrowserActivity start.
        return next(a, BrowserActivity.class).getStringExtra("url");
    }

    /** Typing searches, load-more pages, a new keyword starts again at page 1, a pick is kept as a chip. */
    @Test
    public void encyclopediaSearchPagesAndKeepsHistory() {
        // Only the signed-in session matters here, so the returned user is not kept.
        login();
        HealthyNewsSearchActivity a = open(HealthyNewsSearchActivity.class);
        ViewGroup flow = a.findViewById(R.id.flowlayout);
        // The history chips stay hidden until a search result has been picked.
        assertEquals(View.GONE, flow.getVisibility());
        RecyclerView rv = list(a);
        SmartRefreshLayout refresh = a.findViewById(R.id.rl_status_refresh);
        type(a, R.id.et_add_medicine_content, "病");
        // The first page holds 10 of the keyword's entries, and the wait covers the asynchronous
        // answer.
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // a page that fails stops the footer, and the next pull asks for it again
        TestServer.whileFailing("GET", "other/searchEncyclopedia", () -> pullUp(refresh));
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(RefreshState.None, refresh.getState());
        // 25 entries: pulling up loads pages 2 and 3, then there is no more
        pullUp(refresh);
        // 10 + 10 rows after page 2.
        assertEquals(20, rv.getAdapter().getItemCount());
        pullUp(refresh);
        // Page 3 carries the last 5 of 25 entries, after which the footer reports that there is no
        // more data.
        assertEquals(25, rv.getAdapter().getItemCount());
        assertTrue(refresh.getState() == RefreshState.None && noMoreData(refresh));
        // the same keyword again: page 1 replaces the rows, and the next pull-up asks for page 2
        type(a, R.id.et_add_medicine_content, "病");
        // Typing the keyword again resets to page 1, so the count drops from 25 back to 10, and
        // the next pull gives 20 rather than asking for a page 4.
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        pullUp(refresh);
        assertEquals(20, rv.getAdapter().getItemCount());

        // A picked row opens the browser with its name Uri-encoded in the query, clears the input,
        // and stores the name as search history, which makes the chip flow visible.
        click(row(rv, 0));
        assertTrue(startedUrl(a).endsWith("h5/#/pages/wypage/jkbk?name=" + Uri.encode("糖尿病")));
        assertEquals("", text(a, R.id.et_add_medicine_content));
        assertEquals("糖尿病", sp().getHealthyNewsSearchHistory());
        assertEquals(View.VISIBLE, flow.getVisibility());
        // A history chip opens the same page as picking the row did.
        click(chip(flow, "糖尿病"));
        assertTrue(startedUrl(a).endsWith("jkbk?name=" + Uri.encode("糖尿病")));
    }

    /** The home search shows hot words, searches drug names and opens the leaflet of the pick. */
    @Test
    public void homeSearchShowsHotWordsAndOpensLeaflet() {
        SearchActivity a = open(SearchActivity.class);
        ViewGroup hot = a.findViewById(R.id.flowlayout);
        // The four hot words come from the server asynchronously.
        TestServer.waitFor(() -> hot.getChildCount() == 4);
        RecyclerView rv = list(a);
        type(a, R.id.et_search, "片");
        // The keyword matches 13 drugs, and the first page shows 10 of them.
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // 13 drugs: a pull-up loads the last 3, then there is no more
        SmartRefreshLayout refresh = a.findViewById(R.id.rl_status_refresh);
        pullUp(refresh);
        // 10 + 3 rows, and the footer then says that there is nothing more.
        assertEquals(13, rv.getAdapter().getItemCount());
        assertTrue(noMoreData(refresh));
        // A hot-word chip runs a search for its own text, which returns a single drug.
        click(chip(hot, "布洛芬缓释胶囊"));
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        click(row(rv, 0));
        // The picked row passes its name to the leaflet screen as the "name" extra.
        assertEquals("布洛芬缓释胶囊", next(a, SearchDrugInfoActivity.class).getStringExtra("name"));
    }

    /** The leaflet of a known drug; an unknown name shows the server's message. */
    @Test
    public void leafletShowsDrugInfoOrError() {
        // The leaflet screen looks the drug up by the "name" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDrugInfoActivity.class).putExtra("name", "华法林钠片");
        SearchDrugInfoActivity a = open(SearchDrugInfoActivity.class, intent);
        TestServer.waitFor(() -> text(a, R.id.tv_product_name).equals("华法林钠片"));
        assertEquals("华法林钠", text(a, R.id.tv_component));
        assertTrue(text(a, R.id.tv_standards).contains("阿司匹林"));

        // The same intent is reused with a name the server does not know.
        intent.putExtra("name", "没有这种药");
        SearchDrugInfoActivity b = open(SearchDrugInfoActivity.class, intent);
        waitForToast("未找到该药品的说明书");
        // After the error toast, the fields stay empty.
        assertEquals("", text(b, R.id.tv_product_name));
    }

    /** Summary with its labels; each history save keeps the other histories; BMI and record pages. */
    @Test
    public void healthRecordShowsStatusesAndSavesHistories() {
        Store.User u = login();
        // A pressure of 150/95 gets the high label, while a sugar value of 5.0 gets the normal
        // one.
        u.bloodPressure = "150/95";
        u.sugar = "5.0";
        HealthModule.Health h = health(u);
        h.familyHistory = "哮喘";
        // Allergic history is stored as a JSON object string with a food field, unlike the
        // comma-joined family history.
        h.allergicHistory = "{\"allergicFoodSel\":\"海鲜\"}";
        HealthyDataActivity a = open(HealthyDataActivity.class);
        // BMI 20.8 comes from 60 kg / 1.7² m.
        TestServer.waitFor(() -> text(a, R.id.tv_bmi).equals("20.8"));
        assertEquals("正常", text(a, R.id.tv_base_data_status));
        assertEquals("偏高", text(a, R.id.tv_base_data_status_bp));
        assertEquals("正常", text(a, R.id.tv_base_data_status_glu));
        assertEquals("90", text(a, R.id.tv_healthy_point));
        assertEquals("0", text(a, R.id.tv_healthy_medicine_num));

        // Each history dialog saves one kind of history. The assertions after each save check that
        // the other kinds were sent back unchanged and not cleared.
        click(a.findViewById(R.id.sb_family_history));
        click(chip(dialogView(R.id.flowlayout), "近视"));
        click(dialogView(R.id.tv_date_confirm));
        // The picked chip is appended to the existing family history with a comma.
        TestServer.waitFor(() -> "哮喘,近视".equals(h.familyHistory));
        assertTrue(h.allergicHistory.contains("海鲜"));

        click(a.findViewById(R.id.sb_allergic_history));
        click(chip(dialogView(R.id.flowlayout), "青霉素"));
        click(dialogView(R.id.tv_date_confirm));
        TestServer.waitFor(() -> h.allergicHistory.contains("青霉素"));
        // The earlier food allergy survives the new pick.
        assertTrue(h.allergicHistory.contains("海鲜"));
        assertEquals("哮喘,近视", h.familyHistory);

        click(a.findViewById(R.id.sb_pastMedical_history));
        click(chip(dialogView(R.id.flowlayout), "糖尿病"));
        click(dialogView(R.id.tv_date_confirm));
        // Past medical history started empty, so only the pick is stored.
        TestServer.waitFor(() -> "糖尿病".equals(h.pastMedicalHistory));

        click(a.findViewById(R.id.ll_bmi));
        next(a, BMIActivity.class);
        click(a.findViewById(R.id.ll_bp));
        // The pressure record page is a web page that gets the user's token in its URL.
        assertTrue(startedUrl(a).endsWith("recodexy?token=" + u.token));
    }

    /** BMI with the band image of a high value. */
    @Test
    public void bmiShowsValueAndBand() {
        // 80 / 1.7² = 27.68, which is shown as "27.7" and falls in the band painted with the
        // asserted colour.
        login().weight = "80";
        BMIActivity a = open(BMIActivity.class);
        TestServer.waitFor(() -> text(a, R.id.tv_bmi).equals("27.7"));
        assertEquals("170", text(a, R.id.tv_height));
        assertEquals("80", text(a, R.id.tv_weight));
        GradientDrawable band = (GradientDrawable) a.findViewById(R.id.iv_bmi_status).getBackground();
        assertEquals(Color.parseColor("#F75041"), band.getColor().getDefaultColor());

        // no height: an empty BMI, with no band here or in the health record
        login().height = "";
        BMIActivity b = open(BMIActivity.class);
        TestServer.waitFor(() -> text(b, R.id.tv_weight).equals("60"));
        assertEquals("", text(b, R.id.tv_bmi));
        // Without a height there is no BMI, so the band image gets no background and the record
        // leaves its status empty.
        assertNull(b.findViewById(R.id.iv_bmi_status).getBackground());
        HealthyDataActivity record = open(HealthyDataActivity.class);
        TestServer.waitFor(() -> text(record, R.id.tv_weight).equals("60"));
        assertEquals("", text(record, R.id.tv_bmi));
        assertEquals("", text(record, R.id.tv_base_data_status));
    }

    /** Dragging the height ruler and saving updates the server and the stored user info. */
    @Test
    public void rulerChangesHeightAndSaves() {
        Store.User u = login();
        UserInfoBean info = new UserInfoBean();
        info.setHeight("170");
        info.setWeight("60");
        // The stored userinfo model is seeded so that the test can check the save writes the new
        // height into it.
        sp().putModel("userinfo", info);
        ResetHeightWeightActivity a = open(ResetHeightWeightActivity.class);
        View ruler = a.findViewById(R.id.rulerView_height);
        // One ruler tick is 8 dp, converted to pixels with the display density.
        float tick = 8 * a.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The drag ends 5 ticks left of where it starts, and the saved height is 175, which is 5
        // more than 170.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200 - 3 * tick, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200 - 5 * tick, 10, 0));
        click(a.findViewById(R.id.btn_register_commit));
        // The screen finishes only after the server has answered the save.
        TestServer.waitFor(a::isFinishing);
        assertEquals("175", u.height);
        assertEquals("60", u.weight);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Besides the server record, the locally stored userinfo model gets the new height.
        assertEquals("175", sp().getModel("userinfo", UserInfoBean.class).getHeight());
    }

    /** Pressure entry from the health record (empty-field toast, save, summary reloads), then sugar. */
    @Test
    public void pressureAndSugarEntry() {
        Store.User u = login();
        HealthyDataActivity record = open(HealthyDataActivity.class);
        TestServer.waitFor(() -> text(record, R.id.tv_bmi).equals("20.8"));
        // With no pressure on record, the status label is INVISIBLE, which keeps its layout space.
        assertEquals(View.INVISIBLE, record.findViewById(R.id.tv_base_data_status_bp).getVisibility());
        click(record.findViewById(R.id.rl_add_bp));
        // The record starts the entry screen for a result, and that intent is kept so the result
        // can be delivered back to it below.
        Intent toBp = shadowOf(record).getNextStartedActivityForResult().intent;
        SetBPActivity bp = open(SetBPActivity.class, toBp);
        type(bp, R.id.tv_bp1_value, "118");
        click(bp.findViewById(R.id.btn_save));
        // With only one of the two values filled, saving shows the toast and sends nothing.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        type(bp, R.id.tv_bp2_value, "76");
        click(bp.findViewById(R.id.btn_save));
        TestServer.waitFor(bp::isFinishing);
        // The save stores the combined "118/76" as the user's pressure and adds one entry to the
        // pressure list.
        assertEquals("118/76", u.bloodPressure);
        assertEquals(1, health(u).pressures.size());
        assertEquals(Activity.RESULT_OK, shadowOf(bp).getResultCode());
        // Robolectric does not return results by itself, so the result is fed to the record, which
        // then reloads its summary.
        shadowOf(record).receiveResult(toBp, Activity.RESULT_OK, new Intent());
        TestServer.waitFor(() -> text(record, R.id.tv_bp1).equals("118"));
        // 118/76 gets the normal label.
        assertEquals("正常", text(record, R.id.tv_base_data_status_bp));

        SetGLUActivity glu = open(SetGLUActivity.class);
        click(glu.findViewById(R.id.btn_glu_commit));
        // An empty sugar value is rejected the same way as an incomplete pressure.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        type(glu, R.id.tv_glu_value, "5.6");
        click(glu.findViewById(R.id.btn_glu_commit));
        TestServer.waitFor(glu::isFinishing);
        assertEquals("5.6", u.sugar);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }
}
