/*
 * Covers the drug-screening features end to end against the test server: drug entry on the AI tab,
 * the risk report and its pay dialog, the gene section, the report history and the older report
 * screens. The barcode scan that fills in a drug name is covered as well. Each test signs in
 * through login, which writes the membership level and free-query count straight onto the server's
 * user record. Screens are opened from the intents that earlier screens started, so the extras
 * they carry are checked along the way. Asynchronous answers are awaited with TestServer.waitFor,
 * and settle after each test drains the rest.
 */
package com.melrabex.assuredmedication.screening;

import static com.melrabex.assuredmedication.TestServer.idleFor;
import static com.melrabex.assuredmedication.TestUi.click;
import static com.melrabex.assuredmedication.TestUi.dialogText;
import static com.melrabex.assuredmedication.TestUi.dialogView;
import static com.melrabex.assuredmedication.TestUi.fragment;
import static com.melrabex.assuredmedication.TestUi.open;
import static com.melrabex.assuredmedication.TestUi.openHome;
import static com.melrabex.assuredmedication.TestUi.rotate;
import static com.melrabex.assuredmedication.TestUi.row;
import static com.melrabex.assuredmedication.TestUi.text;
import static com.melrabex.assuredmedication.TestUi.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.hmsscankit.RemoteView;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.TestServer;
import com.melrabex.assuredmedication.ui.activity.HomeActivity;
import com.melrabex.assuredmedication.ui.activity.MedicineReportActivity;
import com.melrabex.assuredmedication.ui.activity.MedicineReportActivityNew;
import com.melrabex.assuredmedication.ui.activity.ScanActivity;
import com.melrabex.assuredmedication.ui.activity.SingleMedicineReportActivityNew;
import com.melrabex.assuredmedication.ui.activity.UseMedicineListReportActivity;
import com.melrabex.assuredmedication.ui.fragment.DNAReportFragment;
import com.melrabex.assuredmedication.ui.fragment.DruggistFragment;
import com.melrabex.assuredmedication.ui.fragment.MedicineReportFragment;
import com.melrabex.assuredmedication.ui.fragment.UseMedicineListReportFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.Store;

/** Drug entry, the screening report, its history, the older report screens and the barcode scan. */
@RunWith(RobolectricTestRunner.class)
public class ScreeningTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** An answer still on its way when a test ends would run in the next test's set-up. */
    @After
    public void waitForAnswers() {
        TestServer.settle();
    }

    /** A signed-in user with the given membership (tests alone may set it) and free queries. */
    private static Store.User login(int vipType, int residueDegree) {
        // The fields are set on the user object the server holds, so the server sees them on the
        // next request. For example, login(0, 0) gives a non-member with no free queries, as the
        // pay-dialog test needs.
        Store.User u = TestServer.signIn();
        u.vipType = vipType;
        u.residueDegree = residueDegree;
        return u;
    }

    /** The server makes a report as the report screen asks it. */
    private static void report(Store.User u, String... names) throws Exception {
        // The path is appended straight after the "assured.host" property, so that property has to
        // end with "/". Arrays.toString sends the names as "[华法林钠片, 阿司匹林肠溶片]".
        Request request = new Request.Builder()
                .url(System.getProperty("assured.host") + "api/taboo/v2/searchDrugTaboo").header("token", u.token)
                .post(new FormBody.Builder().add("drugNames", Arrays.toString(names)).build()).build();
        // The response is closed without being read. Only the report it leaves on the server
        // matters to the history test.
        new OkHttpClient().newCall(request).execute().close();
    }

    @Test
    public void drugsEnteredOnTheAiTabGiveAReportFromTheData() {
        // Membership 1 with 3 free queries, so the report is not blocked by the pay dialog.
        login(1, 3);
        HomeActivity home = openHome(DruggistFragment.class);
        // Opening the home screen on DruggistFragment turns the pager to page 1.
        assertEquals(1, home.mViewPager.getCurrentItem());
        View page = fragment(home, DruggistFragment.class, 0).getView();
        EditText input = page.findViewById(R.id.et_add_medicine_content);

        // a suggestion picked from the list, then a typed name
        input.setText("华法林");
        // Typing shows a suggestion popup after an answer from the server, so the test waits until
        // the newest popup is showing.
        TestServer.waitFor(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picking row 0 adds that suggestion's full name, which is the first entry checked below,
        // and closes the popup.
        click(row(popup.getContentView().findViewById(R.id.recycler_view), 0));
        assertFalse(popup.isShowing());
        input.setText("阿司匹林肠溶片");
        click(page.findViewById(R.id.tv_add_drug));
        input.setText("氯雷他定片");
        click(page.findViewById(R.id.tv_add_drug));
        LinearLayout drugs = page.findViewById(R.id.ll_drug_content);
        // One row for the picked suggestion and one for each of the two typed names added with
        // tv_add_drug.
        assertEquals(3, drugs.getChildCount());
        assertEquals("华法林钠片", text(drugs.getChildAt(0), R.id.tv_drug_name));
        click(page.findViewById(R.id.tv_start_report));

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Arrays.asList("华法林钠片", "阿司匹林肠溶片", "氯雷他定片"), intent.getStringArrayListExtra("string_list"));
        // Both extras default to true here, so false can only come from the extras being present
        // and set to false.
        assertFalse(intent.getBooleanExtra("flag", true));
        assertFalse(intent.getBooleanExtra("flag_1", true));
        MedicineReportActivityNew report = open(MedicineReportActivityNew.class, intent);
        LinearLayout risks = report.findViewById(R.id.ll_medicine_fengxian_report_content);
        // The report builds one risk row per drug, so 3 rows mean the answer has been laid out.
        TestServer.waitFor(() -> risks.getChildCount() == 3);
        assertTrue(text(report, R.id.tv_chengfen_num).contains("3款药品"));
        // the one risky pair, counted once; the risk-free drug listed last keeps it
        assertTrue(text(report, R.id.tv_fengxian_num).contains("发现1条"));
        // the report fills the screen below the title bar
        assertTrue(report.findViewById(R.id.fragment_container).getHeight() > 0);
        // scrolled to its end, the gene section is in view and the tab line moves to it
        ViewGroup scroll = report.findViewById(R.id.sv_root);
        // The child's full height is past the end of the scroll range, so this scrolls to the
        // bottom. idle then runs the scroll listener that moves the tab line.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        TestServer.idle();
        assertEquals(View.VISIBLE, report.findViewById(R.id.v_single_status).getVisibility());
        assertEquals("华法林钠片", text(risks.getChildAt(0), R.id.tv_drug_name));
        assertEquals("1", text(risks.getChildAt(0), R.id.tv_is_drug_num));
        // The first risk row holds its pairs in an inner container; child 0 is the warfarin and
        // aspirin pair.
        View pair = ((ViewGroup) risks.getChildAt(0).findViewById(R.id.ll_medicine_fengxian_report_root_item_content)).getChildAt(0);
        assertEquals("华法林钠片\n阿司匹林肠溶片", text(pair, R.id.tv_left));
        assertEquals("查看详情", text(pair, R.id.tv_right));

        // the interaction's details come from data/taboos.json
        click(pair.findViewById(R.id.tv_right));
        // These views belong to the dialog the detail tap opened, not to the activity.
        assertEquals("合用增加出血风险", dialogText(R.id.tv_report_effect));
        assertEquals("严重", dialogText(R.id.tv_report_effect_grade));
    }

    @Test
    public void noFreeQueryLeftShowsThePayDialogAndTheServerRefuses() {
        Store.User u = login(0, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicineReportActivityNew.class)
                .putStringArrayListExtra("string_list", new ArrayList<>(Arrays.asList("华法林钠片", "布洛芬缓释胶囊")));
        // With no free query left, opening the report shows the pay dialog without a report being
        // built.
        MedicineReportActivityNew report = open(MedicineReportActivityNew.class, intent);
        waitForDialog();
        assertEquals("您的免费查询次数剩余  0 次", dialogText(R.id.tv_select_num));
        TextView status = report.findViewById(R.id.tv_status_hint);
        assertEquals("加载失败，点击重试", status.getText().toString());

        // a retry asks the server, which answers 601: the dialog again, no report kept
        ShadowDialog.getLatestDialog().dismiss();
        // A tap on the failure hint retries the request. The test waits for the dialog to come
        // back showing.
        click(status);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("加载失败，点击重试", status.getText().toString());
        assertEquals(0, ((ViewGroup) report.findViewById(R.id.ll_medicine_fengxian_report_content)).getChildCount());
        // The count stays at 0 after the refused request, so the refusal did not change it.
        assertEquals(0, u.residueDegree);
    }

    @Test
    public void geneSectionNeedsABoundKit() {
        Store.User u = login(3, 0);
        // Setting geneCode gives this user a bound kit, which the gene section checks for.
        u.geneCode = "GENE-0001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicineReportActivityNew.class)
                .putStringArrayListExtra("string_list", new ArrayList<>(Arrays.asList("华法林钠片", "氯雷他定片")))
                .putExtra("flag", true);
        MedicineReportActivityNew report = open(MedicineReportActivityNew.class, intent);
        LinearLayout genes = report.findViewById(R.id.ll_medicine_single_report_root_content);
        // One gene row for each of the two drugs.
        TestServer.waitFor(() -> genes.getChildCount() == 2);
        assertEquals(View.GONE, report.findViewById(R.id.iv_blur).getVisibility());
        assertEquals("暂无风险", text(genes.getChildAt(1), R.id.tv_right));
        // Row 0's right-hand text opens a dialog with that drug's gene findings: 2 here, the first
        // for a CYP2C9 type.
        click(genes.getChildAt(0).findViewById(R.id.tv_right));
        ViewGroup findings = dialogView(R.id.ll_single_report_content);
        assertEquals(2, findings.getChildCount());
        assertTrue(text(findings.getChildAt(0), R.id.tv_type).startsWith("CYP2C9"));

        // without a kit: blurred section and the tips
        login(3, 0);
        report = open(MedicineReportActivityNew.class, intent);
        View tips = report.findViewById(R.id.cv_single_helper_tips);
        TestServer.waitFor(() -> tips.getVisibility() == View.VISIBLE);
        ImageView blur = report.findViewById(R.id.iv_blur);
        assertEquals(View.VISIBLE, blur.getVisibility());
        // the blur is drawn 1 s after the layout that follows the report's answer, which may come after the gene check's
        ViewGroup risks = report.findViewById(R.id.ll_medicine_fengxian_report_content);
        TestServer.waitFor(() -> risks.getChildCount() == 2);
        // 3 s of idling covers the 1 s delay with room to spare, whichever answer arrives last.
        idleFor(Duration.ofSeconds(3));
        assertNotNull(blur.getDrawable());
    }

    @Test
    public void historyListsSearchesOpensAndDeletesReports() throws Exception {
        Store.User u = login(1, 3);
        // Two reports made on the server before the history opens: the first pair is risky, the
        // second is not. The tab checks below rely on that split.
        report(u, "华法林钠片", "阿司匹林肠溶片");
        report(u, "氯雷他定片", "盐酸二甲双胍片");
        UseMedicineListReportActivity history = open(UseMedicineListReportActivity.class);
        RecyclerView all = fragment(history, UseMedicineListReportFragment.class, 0).getView().findViewById(R.id.recycler_view);
        RecyclerView risky = fragment(history, UseMedicineListReportFragment.class, 1).getView().findViewById(R.id.recycler_view);
        // Tab 0 lists all reports and tab 1 only the risky ones, so 2 and 1 rows mean both loads
        // have finished.
        TestServer.waitFor(() -> all.getAdapter().getItemCount() == 2 && risky.getAdapter().getItemCount() == 1);
        assertEquals("华法林钠片/阿司匹林肠溶片", text(row(risky, 0), R.id.tv_drug_name));

        // search by name: a suggestion filters the shown tab
        ((EditText) history.findViewById(R.id.et_add_medicine_content)).setText("氯雷");
        RecyclerView suggestions = history.findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        click(row(suggestions, 0));
        TestServer.waitFor(() -> all.getAdapter().getItemCount() == 1);
        assertEquals("氯雷他定片/盐酸二甲双胍片", text(row(all, 0), R.id.tv_drug_name));

        // turned, the screen is built again and the tab keeps its filter
        UseMedicineListReportActivity turned = rotate(history);
        // settle lets the rebuilt screen's requests finish before its list is read.
        TestServer.settle();
        RecyclerView shown = fragment(turned, UseMedicineListReportFragment.class, 0).getView().findViewById(R.id.recycler_view);
        assertEquals(1, shown.getAdapter().getItemCount());

        // open the report kept under its redisKey; turned, it is shown again
        click(row(shown, 0));
        Intent intent = shadowOf(turned).getNextStartedActivity();
        // flag_1 defaults to false here, so true shows the extra was set. That extra makes the
        // report screen load the stored report rather than make a new one.
        assertTrue(intent.getBooleanExtra("flag_1", false));
        // The report screen is rotated as soon as it opens, so the 2 rows are built by the
        // recreated activity.
        MedicineReportActivityNew report = rotate(open(MedicineReportActivityNew.class, intent));
        TestServer.waitFor(() -> ((ViewGroup) report.findViewById(R.id.ll_medicine_fengxian_report_content)).getChildCount() == 2);
        assertEquals("暂无风险", text(report, R.id.tv_is_drug));

        // delete it: gone here and on the server
        click(row(shown, 0).findViewById(R.id.tv_delet));
        // The delete request is asynchronous, so the test waits for the row to leave the list.
        TestServer.waitFor(() -> shown.getAdapter().getItemCount() == 0);
        ((TabLayout) turned.findViewById(R.id.tl_home_tab)).getTabAt(1).select();
        ((TabLayout) turned.findViewById(R.id.tl_home_tab)).getTabAt(0).select();
        // Selecting tab 1 and then tab 0 reloads tab 0. The row it shows is the report that was
        // not deleted, so this reload is not narrowed by the earlier search.
        TestServer.waitFor(() -> shown.getAdapter().getItemCount() == 1);
        assertEquals("华法林钠片/阿司匹林肠溶片", text(row(shown, 0), R.id.tv_drug_name));
    }

    @Test
    public void olderReportScreensOpenFromTheirStartMethods() {
        // Membership 3 without a geneCode, so the gene tab ends on its tips card.
        login(3, 0);
        UseMedicineListReportActivity host = open(UseMedicineListReportActivity.class);
        ArrayList<String> names = new ArrayList<>(Arrays.asList("华法林钠片", "布洛芬缓释胶囊", "氯雷他定片"));

        MedicineReportActivity.start(host, names);
        // MedicineReportActivity.start only starts an intent; the intent the host recorded is then
        // opened as the activity.
        MedicineReportActivity tabs = open(MedicineReportActivity.class, shadowOf(host).getNextStartedActivity());
        TabLayout tabLayout = tabs.findViewById(R.id.tl_home_tab);
        assertEquals("药物筛查", tabLayout.getTabAt(0).getText().toString());
        assertEquals("基因筛查", tabLayout.getTabAt(1).getText().toString());
        View drug = fragment(tabs, MedicineReportFragment.class, 0).getView();
        View dna = fragment(tabs, DNAReportFragment.class, 0).getView();
        // Both tabs load at once, so the wait covers the drug tab's 3 rows and the gene tab's tips
        // card together.
        TestServer.waitFor(() -> ((ViewGroup) drug.findViewById(R.id.ll_medicine_fengxian_report_content)).getChildCount() == 3
                && dna.findViewById(R.id.cv_single_helper_tips).getVisibility() == View.VISIBLE);

        SingleMedicineReportActivityNew.start(host, names);
        // turned, the screen is built again for the same drugs
        SingleMedicineReportActivityNew single = rotate(open(SingleMedicineReportActivityNew.class, shadowOf(host).getNextStartedActivity()));
        ViewGroup screen = single.findViewById(R.id.ll_medicine_fengxian_report_content);
        TestServer.waitFor(() -> screen.getChildCount() == 3);
        // The first drug is in one risky pair and the third in none. The screen shows one taboo
        // group for the single pair.
        assertEquals("1", text(screen.getChildAt(0), R.id.tv_count));
        assertEquals("0", text(screen.getChildAt(2), R.id.tv_count));
        assertEquals(1, ((ViewGroup) single.findViewById(R.id.ll_taboo_group_continer)).getChildCount());
    }

    @Test
    public void scannedBarcodeFillsTheDrugName() {
        login(1, 3);
        HomeActivity home = openHome(DruggistFragment.class);
        View page = fragment(home, DruggistFragment.class, 0).getView();
        click(page.findViewById(R.id.tv_scan));
        // The scan screen is started for a result, so its intent comes from the for-result record,
        // not from getNextStartedActivity.
        Intent scanIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        ScanActivity scan = open(ScanActivity.class, scanIntent);
        // The camera view is the first child of the rim container; deliver hands it a scanned
        // code.
        RemoteView camera = (RemoteView) ((ViewGroup) scan.findViewById(R.id.rim)).getChildAt(0);

        camera.deliver("4006789012345");
        // A refused code shows a toast and keeps the scan screen open for another try.
        assertEquals("条形码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        camera.deliver("6902345678905");
        assertTrue(scan.isFinishing());

        // The scan screen's result code and data are handed back to the home activity, which looks
        // up the drug name for the code and fills the input.
        shadowOf(home).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        EditText input = page.findViewById(R.id.et_add_medicine_content);
        TestServer.waitFor(() -> "华法林钠片".equals(input.getText().toString()));
    }
}
