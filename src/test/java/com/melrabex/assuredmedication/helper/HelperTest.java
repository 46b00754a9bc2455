/*
 * Robolectric UI tests cover the medication helper: the three-page add wizard, today's four time
 * slots, the medicine list with its tabs, name suggestions and search, the schedule editor, and
 * the interaction report. Before each test a fresh user is signed in, the "userinfo" model the app
 * reads is stored, and helper is bound to that user's HelperModule record. Tests seed medicines
 * through medicine() and slot times through helper.times, open a screen, and compare its rows with
 * the record after waiting for the asynchronous answers. rows() and page() idle the main looper
 * first so that pending layout and adapter work has run before views are read.
 */
package com.melrabex.assuredmedication.helper;

import static com.melrabex.assuredmedication.TestServer.idle;
import static com.melrabex.assuredmedication.TestServer.sp;
import static com.melrabex.assuredmedication.TestUi.click;
import static com.melrabex.assuredmedication.TestUi.dialogText;
import static com.melrabex.assuredmedication.TestUi.dialogView;
import static com.melrabex.assuredmedication.TestUi.fragment;
import static com.melrabex.assuredmedication.TestUi.next;
import static com.melrabex.assuredmedication.TestUi.open;
import static com.melrabex.assuredmedication.TestUi.pullUp;
import static com.melrabex.assuredmedication.TestUi.rotate;
import static com.melrabex.assuredmedication.TestUi.text;
import static com.melrabex.assuredmedication.TestUi.type;
import static com.melrabex.assuredmedication.TestUi.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.EasyUtils;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.TestServer;
import com.melrabex.assuredmedication.http.response.MedicineHelperBean;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.ui.activity.HelperAddMedicineActivity;
import com.melrabex.assuredmedication.ui.activity.HelperMedicineListActivity;
import com.melrabex.assuredmedication.ui.activity.HelperSetMedicineTimeActivity;
import com.melrabex.assuredmedication.ui.activity.HelperTodayMedicineActivity;
import com.melrabex.assuredmedication.ui.activity.HelperTodayReportActivity;
import com.melrabex.assuredmedication.ui.fragment.HelperMedicineListFragment;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.HelperModule;
import stubserver.Store;

/** The medication helper's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HelperTest {

    /**
     * The two names are used both to seed server records and to match the texts the screens show.
     */
    private static final String ASPIRIN = "阿司匹林肠溶片";
    private static final String WARFARIN = "华法林钠片";
    /**
     * The current user's helper record, rebound in login() before each test.
     */
    private HelperModule.Helper helper;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** An answer still on its way when a test ends would run in the next test's set-up. */
    @After
    public void waitForAnswers() {
        TestServer.settle();
    }

    /** A signed-in user, stored as the app stores it (token, and the "userinfo" model). */
    @Before
    public void login() {
        Store.User u = TestServer.signIn();
        // The stored model is built from JSON that carries the server's userId for this user.
        sp().putModel("userinfo", new Gson().fromJson("{\"userId\":\"" + u.userId + "\",\"userName\":\"张三\"}", UserInfoBean.class));
        helper = HelperModule.of(TestServer.server()).of(u);
    }

    private HelperModule.Medicine medicine(String name, String mode, String start, String end) {
        HelperModule.Medicine m = new HelperModule.Medicine();
        // Ids count up from the list size, so the first seeded medicine gets "1", which the list
        // test later expects in the edit intent.
        m.takeId = String.valueOf(helper.medicines.size() + 1);
        m.medicineName = name;
        m.takeMode = mode;
        // One dose is counted per comma-separated period, so "早餐,午餐" gives 2. An empty mode gives
        // 1, because "".split(",") yields one empty element.
        m.takeCount = mode.split(",").length;
        // A dose of 2 shows as "2片/次" in today's slots.
        m.takeDose = 2;
        m.startTime = start;
        m.endTime = end;
        helper.medicines.add(m);
        return m;
    }

    private static List<View> rows(View root) {
        return rows((RecyclerView) root.findViewById(R.id.recycler_view));
    }

    private static List<View> rows(RecyclerView rv) {
        idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, which
            // would throw here; the h2000dp screen keeps every row laid out.
            rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The row of today's list for a slot, once the slots are shown. */
    private static View slot(Activity a, String name) {
        // The slots are read only once all four rows are present, and each is matched by its name
        // text.
        TestServer.waitFor(() -> rows(a.getWindow().getDecorView()).size() == 4);
        for (View row : rows(a.getWindow().getDecorView())) {
            if (text(row, R.id.tv_take_time_desc).equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name);
    }

    /** "name N片/次" of each medicine a slot's row lists. */
    private static List<String> medicinesOf(View slotRow) {
        List<String> names = new ArrayList<>();
        for (View child : rows((RecyclerView) slotRow.findViewById(R.id.rv_take_list))) {
            // Each entry joins the medicine name and its dose text with one space, matching the
            // expected strings.
            names.add(text(child, R.id.tv_medicineName) + " " + text(child, R.id.tv_take_num));
        }
        return names;
    }

    /** The view of page i of a pager's FragmentPagerAdapter. */
    private static View page(ViewPager pager, int i) {
        idle();
        // getItem gives the pager's fragment, whose view is read only after idling so it has been
        // created.
        return ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(i).getView();
    }

    // Two medicines entered through the wizard, then shown in today's slots and in the list.
    @Test
    public void wizardAddsTwoMedicinesShownInTodaysSlotsAndInTheList() {
        HelperAddMedicineActivity a = open(HelperAddMedicineActivity.class);
        View step0 = page(a.mViewPager, 0);
        // Moving on with no medicine entered shows a toast and leaves the page unchanged.
        click(step0.findViewById(R.id.tv_next));
        assertEquals("请先录入药品", ShadowToast.getTextOfLatestToast());

        // A partial name gives one suggestion, and picking it adds the full name as the first
        // entry; the second name is typed in full and added with tv_add.
        type(step0, R.id.et_add_medicine_content, "阿司");
        TestServer.waitFor(() -> rows(step0).size() == 1);
        assertEquals(View.VISIBLE, step0.findViewById(R.id.recycler_view).getVisibility());
        click(rows(step0).get(0));
        type(step0, R.id.et_add_medicine_content, WARFARIN);
        click(step0.findViewById(R.id.tv_add));
        ViewGroup added = step0.findViewById(R.id.ll_add_medicine_content);
        assertEquals(2, added.getChildCount());
        assertEquals(ASPIRIN, text(added.getChildAt(0), R.id.tv_name));
        click(step0.findViewById(R.id.tv_next));

        assertEquals(1, a.mViewPager.getCurrentItem());
        View step1 = page(a.mViewPager, 1);
        ViewGroup times = step1.findViewById(R.id.ll_set_time_content);
        // The time page has one row per entered medicine.
        assertEquals(2, times.getChildCount());
        // aspirin: long-term, 2 tablets; warfarin at dinner instead of breakfast
        click(times.getChildAt(0).findViewById(R.id.tv_select_long_time));
        click(times.getChildAt(0).findViewById(R.id.tv_time_num));
        ((NumberPicker) dialogView(R.id.np_picker_value)).setValue(1);
        click(dialogView(R.id.tv_picker_confirm));
        click(times.getChildAt(1).findViewById(R.id.tv_befor));
        // After tv_befor, warfarin's periods no longer match its count, so the toast shows and the
        // pager stays on page 1; choosing tv_after makes them match.
        click(step1.findViewById(R.id.tv_next));
        assertEquals("药品服用次数与服用时间段不匹配，请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.mViewPager.getCurrentItem());
        click(times.getChildAt(1).findViewById(R.id.tv_after));
        click(step1.findViewById(R.id.tv_next));

        assertEquals(2, a.mViewPager.getCurrentItem());
        View step2 = page(a.mViewPager, 2);
        // The last page lists both medicines again before saving.
        assertEquals(2, ((ViewGroup) step2.findViewById(R.id.ll_set_time_content)).getChildCount());
        click(step2.findViewById(R.id.tv_finish));
        TestServer.waitFor(a::isFinishing);
        // Finishing saves the medicines and leads to today's screen.
        Intent today = next(a, HelperTodayMedicineActivity.class);

        HelperTodayMedicineActivity t = open(HelperTodayMedicineActivity.class, today);
        assertEquals(Arrays.asList(ASPIRIN + " 2片/次"), medicinesOf(slot(t, "早餐")));
        assertEquals(Arrays.asList(WARFARIN + " 1片/次"), medicinesOf(slot(t, "晚餐")));
        // A slot with no medicine shows the empty message instead of a list.
        assertEquals("该时间段您没有需要服用的药品", text(slot(t, "午餐"), R.id.tv_take_type));
        // The count covers the 2 medicines in use.
        TestServer.waitFor(() -> text(t, R.id.tv_num).equals("共2款"));

        HelperMedicineListActivity list = open(HelperMedicineListActivity.class);
        View all = page(list.mViewPager, 0);
        TestServer.waitFor(() -> rows(all).size() == 2);
        assertEquals("长期", text(rows(all).get(0), R.id.tv_cycle));
        assertEquals(WARFARIN, text(rows(all).get(1), R.id.tv_medicine_name));
        assertEquals("晚餐", text(rows(all).get(1), R.id.tv_take_mode));
        // Warfarin's cycle is shown as "1天", while aspirin shows "长期".
        assertEquals("1天", text(rows(all).get(1), R.id.tv_cycle));
    }

    // Slot states, marking taken / not taken, changing a slot's time, the links.
    @Test
    public void markingSlotsChangesTheirStateAndTheTimeCanBeChanged() throws Exception {
        while (LocalTime.now().isAfter(LocalTime.of(23, 58, 50))) {
            // Waiting past 23:58:50 keeps the whole test on one day, since the slots set to the
            // current minute need their "taken?" window before midnight.
            Thread.sleep(1000); // a slot at the current minute needs its "taken?" window before midnight
        }
        String today = LocalDate.now().toString();
        medicine(ASPIRIN, "早餐,午餐", today, "长期");
        medicine(WARFARIN, "睡前", LocalDate.now().plusDays(1).toString(), "长期"); // not started yet
        // The "H:mm" pattern matches the slot time format, such as "18:30".
        String now = LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("H:mm"));
        // Breakfast and lunch are due now, so both ask whether the medicine was taken. Index 3 is
        // bedtime, and index 2, dinner, is changed later.
        helper.times[0] = now;
        helper.times[1] = now;
        helper.times[3] = "23:59";
        HelperTodayMedicineActivity a = open(HelperTodayMedicineActivity.class);

        View breakfast = slot(a, "早餐");
        assertEquals("是否已服用药品", text(breakfast, R.id.tv_take_type));
        assertEquals(View.VISIBLE, breakfast.findViewById(R.id.ll_is_take).getVisibility());
        assertEquals(Arrays.asList(ASPIRIN + " 2片/次"), medicinesOf(breakfast));
        // Warfarin starts tomorrow, so the bedtime slot has nothing today.
        assertEquals("该时间段您没有需要服用的药品", text(slot(a, "睡前"), R.id.tv_take_type));
        click(breakfast.findViewById(R.id.iv_taked));
        TestServer.waitFor(() -> text(slot(a, "早餐"), R.id.tv_take_type).equals("已服用药品"));
        click(slot(a, "午餐").findViewById(R.id.iv_no_take));
        TestServer.waitFor(() -> text(slot(a, "午餐"), R.id.tv_take_type).equals("未服用药品"));
        // Once a slot is marked, its yes/no buttons are hidden.
        assertEquals(View.GONE, slot(a, "午餐").findViewById(R.id.ll_is_take).getVisibility());
        // Only aspirin counts, since warfarin has not started yet.
        TestServer.waitFor(() -> text(a, R.id.tv_num).equals("共1款"));

        click(slot(a, "晚餐").findViewById(R.id.ll_take_time));
        ((NumberPicker) dialogView(R.id.np_picker_value)).setValue(3);
        click(dialogView(R.id.tv_picker_confirm));
        TestServer.waitFor(() -> text(slot(a, "晚餐"), R.id.tv_take_time).equals("18:30"));
        assertEquals("18:30", helper.times[2]);

        click(a.findViewById(R.id.tv_add_medicine));
        next(a, HelperAddMedicineActivity.class);
        click(a.findViewById(R.id.tv_medicine_history));
        next(a, HelperMedicineListActivity.class);
        click(a.findViewById(R.id.tv_report));
        // The report is given the names of today's medicines only, so warfarin, which has not
        // started, is left out.
        assertEquals(Arrays.asList(ASPIRIN), next(a, HelperTodayReportActivity.class).getStringArrayListExtra("string_list"));
    }

    // With no medicine in use the prompt leads to the wizard, or cancel leaves.
    @Test
    public void noMedicinesPromptsToAddThem() {
        // A course that ended in the past leaves no medicine in use, so the screen opens the
        // prompt dialog.
        medicine(ASPIRIN, "早餐", "2020-01-01", "2020-01-31"); // ended
        HelperTodayMedicineActivity a = open(HelperTodayMedicineActivity.class);
        waitForDialog();
        assertEquals("您还没有录入服用药品，\n请录入要服用的药品后查看详情！", dialogText(R.id.tv_message_message));
        click(dialogView(R.id.tv_message_confirm));
        next(a, HelperAddMedicineActivity.class);
        // Confirming opens the wizard without finishing today's screen.
        assertFalse(a.isFinishing());
    }

    // Tabs, name suggestions and filter, delete, edit.
    @Test
    public void listTabsFilterBySuggestionDeleteAndEdit() {
        String today = LocalDate.now().toString();
        medicine(ASPIRIN, "早餐", today, "长期");
        medicine(WARFARIN, "晚餐", "2020-01-01", "2020-01-10");
        HelperMedicineListActivity a = open(HelperMedicineListActivity.class);
        View root = a.getWindow().getDecorView();
        View all = page(a.mViewPager, 0);
        TestServer.waitFor(() -> rows(all).size() == 2);
        // 2020-01-01 to 2020-01-10 counts both ends, giving "10天", and an ended medicine has its
        // status hidden.
        assertEquals("10天", text(rows(all).get(1), R.id.tv_cycle));
        assertEquals(View.GONE, rows(all).get(1).findViewById(R.id.tv_take_status).getVisibility());

        ((TabLayout) a.findViewById(R.id.tl_home_tab)).getTabAt(1).select();
        idle();
        View inUse = page(a.mViewPager, 1);
        // The in-use tab leaves out the ended warfarin.
        TestServer.waitFor(() -> rows(inUse).size() == 1);
        assertEquals(ASPIRIN, text(rows(inUse).get(0), R.id.tv_medicine_name));

        ((TabLayout) a.findViewById(R.id.tl_home_tab)).getTabAt(0).select();
        // Switching back reloads the list, and that answer must land before typing or the reload
        // could overwrite the filtered result.
        TestServer.settle(); // the 全部 list reloads as its tab shows
        type(root, R.id.et_add_medicine_content, "华法");
        RecyclerView suggestions = a.findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        idle();
        // Picking a suggestion hides the suggestions, fills in the full name and filters the list
        // to that medicine.
        click(suggestions.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals(WARFARIN, text(root, R.id.et_add_medicine_content));
        TestServer.waitFor(() -> rows(all).size() == 1);

        click(rows(all).get(0).findViewById(R.id.tv_delet));
        TestServer.waitFor(() -> rows(all).isEmpty());
        // Deleting removes the medicine from the server record, leaving only aspirin.
        assertEquals(1, helper.medicines.size());

        // 搜索 leaves the suggestions and shows the list filtered by the typed part of a name
        type(root, R.id.et_add_medicine_content, "阿司");
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // 搜索 filters by the typed part instead of a picked suggestion.
        click(a.findViewById(R.id.tv_search));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_search_content).getVisibility());
        TestServer.waitFor(() -> rows(all).size() == 1);
        assertEquals(ASPIRIN, text(rows(all).get(0), R.id.tv_medicine_name));
        click(rows(all).get(0).findViewById(R.id.tv_medicine_edite));
        Intent edit = next(a, HelperSetMedicineTimeActivity.class);
        // The edit intent carries aspirin's takeId, "1", as the first seeded medicine.
        assertEquals("1", edit.getStringExtra("id"));

        // 片 suggests 13 names: a page that fails stops the footer, and the next pull asks for it again
        type(root, R.id.et_add_medicine_content, "片");
        TestServer.waitFor(() -> suggestions.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = (SmartRefreshLayout) suggestions.getParent();
        // The suggestion endpoint fails only during this pull. The footer returns to None, and the
        // next pull brings the last 3 of 13.
        TestServer.whileFailing("GET", "medicine/searchDrugName", () -> pullUp(refresh));
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(RefreshState.None, refresh.getState());
        pullUp(refresh);
        assertEquals(13, suggestions.getAdapter().getItemCount());
    }

    // Turned, the screen is built again; each tab keeps its list, and 搜索 still filters it
    @Test
    public void listTabsKeepTheirListsWhenTurned() {
        medicine(ASPIRIN, "早餐", LocalDate.now().toString(), "长期");
        medicine(WARFARIN, "晚餐", "2020-01-01", "2020-01-10");
        HelperMedicineListActivity a = open(HelperMedicineListActivity.class);
        TestServer.waitFor(() -> rows(page(a.mViewPager, 0)).size() == 2);
        // rotate rebuilds the activity. The counts below come from the recreated fragments at
        // indexes 0 and 1: 2 in the full list and 1 in use.
        HelperMedicineListActivity turned = rotate(a);
        TestServer.settle();
        assertEquals(2, rows(fragment(turned, HelperMedicineListFragment.class, 0).getView()).size());
        assertEquals(1, rows(fragment(turned, HelperMedicineListFragment.class, 1).getView()).size());
        // 搜索 filters the list shown
        type(turned.getWindow().getDecorView(), R.id.et_add_medicine_content, "阿司");
        click(turned.findViewById(R.id.tv_search));
        TestServer.settle();
        // After the turn, search still filters the full list down to the one matching medicine.
        assertEquals(1, rows(fragment(turned, HelperMedicineListFragment.class, 0).getView()).size());
    }

    // Edit one schedule: mismatch toast, save, delete.
    @Test
    public void editScheduleShowsMismatchThenSavesAndDeletes() throws Exception {
        HelperModule.Medicine m = medicine(ASPIRIN, "早餐", LocalDate.now().toString(), "长期");
        // A Gson round trip turns the server record into the bean type the screen expects, with
        // matching field names.
        MedicineHelperBean bean = new Gson().fromJson(new Gson().toJson(m), MedicineHelperBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelperSetMedicineTimeActivity.class)
                .putExtra("id", m.takeId)
                .putExtra("object_list", EasyUtils.listToJsonArray(new ArrayList<>(Arrays.asList(bean))).toString());
        HelperSetMedicineTimeActivity a = open(HelperSetMedicineTimeActivity.class, intent);
        View row = ((ViewGroup) a.findViewById(R.id.ll_set_time_content)).getChildAt(0);
        // The stored mode selects the matching period when the screen opens.
        assertTrue(row.findViewById(R.id.tv_befor).isSelected());

        // A second period against a count of 1 shows the error, and saving is refused with the
        // toast.
        click(row.findViewById(R.id.tv_middle));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_set_error).getVisibility());
        click(a.findViewById(R.id.tv_next));
        assertEquals("药品服用次数与服用时间段不匹配，请重新设置", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        click(row.findViewById(R.id.tv_day_time));
        ((NumberPicker) dialogView(R.id.np_picker_value)).setValue(1);
        click(dialogView(R.id.tv_picker_confirm));
        assertEquals(View.GONE, row.findViewById(R.id.tv_set_error).getVisibility());
        Thread.sleep(1100); // the screen's @SingleClick drops a second tap on the same view within 1 s
        click(a.findViewById(R.id.tv_next));
        TestServer.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The saved record gets both periods and a count of 2.
        assertEquals("早餐,午餐", helper.medicines.get(0).takeMode);
        assertEquals(Integer.valueOf(2), helper.medicines.get(0).takeCount);

        HelperSetMedicineTimeActivity again = open(HelperSetMedicineTimeActivity.class, intent);
        // Reopening with the same intent and deleting removes the only medicine.
        click(again.findViewById(R.id.tv_delet));
        TestServer.waitFor(again::isFinishing);
        assertTrue(helper.medicines.isEmpty());

        // no period stored yet: choosing one for a once-a-day medicine matches and is saved alone
        HelperModule.Medicine blank = medicine(ASPIRIN, "", LocalDate.now().toString(), "长期");
        bean = new Gson().fromJson(new Gson().toJson(blank), MedicineHelperBean.class);
        intent.putExtra("id", blank.takeId)
                .putExtra("object_list", EasyUtils.listToJsonArray(new ArrayList<>(Arrays.asList(bean))).toString());
        HelperSetMedicineTimeActivity fresh = open(HelperSetMedicineTimeActivity.class, intent);
        View first = ((ViewGroup) fresh.findViewById(R.id.ll_set_time_content)).getChildAt(0);
        click(first.findViewById(R.id.tv_after));
        assertEquals(View.GONE, first.findViewById(R.id.tv_set_error).getVisibility());
        click(fresh.findViewById(R.id.tv_next));
        TestServer.waitFor(fresh::isFinishing);
        assertEquals("晚餐", helper.medicines.get(0).takeMode);
    }

    // Today's interaction report.
    @Test
    public void reportShowsComponentsAndRiskyCombinations() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelperTodayReportActivity.class)
                .putStringArrayListExtra("string_list", new ArrayList<>(Arrays.asList(ASPIRIN, WARFARIN, "布洛芬缓释胶囊")));
        HelperTodayReportActivity a = open(HelperTodayReportActivity.class, intent);
        ViewGroup groups = a.findViewById(R.id.ll_taboo_group_continer);
        // The three interaction groups are filled in asynchronously.
        TestServer.waitFor(() -> groups.getChildCount() == 3);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("加载中…", text(wait.getWindow().getDecorView(), R.id.tv_wait_message));
        // The latest dialog is the loading dialog, which is closed once the report has arrived.
        assertFalse(wait.isShowing());
        // The summary counts 3 medicines and 3 components, and 3 interaction notes are listed.
        assertEquals("根据您录入的3款药品。\n其中含有3种成分，得出以下结果：", text(a, R.id.tv_desc));
        assertEquals("发现3条用药注意事项，请须知。", text(a, R.id.tv_desc2));
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.ll_medicine_report_content)).getChildCount());
        assertEquals(ASPIRIN + " + " + WARFARIN, text(groups.getChildAt(0), R.id.tv_taboo_group_name));
        // The first group pairs the first two medicines and carries a severe grade.
        assertEquals("严重", text(groups.getChildAt(0), R.id.tv_taboo_effect_grade));
    }
}
