/*
 * Exercises the home screen and the screens it reaches: the user's figures, each shortcut, the
 * news tabs and their articles, and the record web page. It also covers the back-twice exit, the
 * banner's flow screens and the gene-report membership dialog. Each test signs in a user whose
 * name, height and weight are set on the server's record. It then opens HomeActivity and waits for
 * the server's answers before reading views. Shortcut checks go through next, which takes the next
 * started intent, checks that it is for the given screen and returns it. Rotation tests find the
 * recreated fragments again by the same tag and view ids.
 */
package com.melrabex.assuredmedication.ui;

import static com.melrabex.assuredmedication.TestServer.idleFor;
import static com.melrabex.assuredmedication.TestServer.sp;
import static com.melrabex.assuredmedication.TestUi.click;
import static com.melrabex.assuredmedication.TestUi.dialogView;
import static com.melrabex.assuredmedication.TestUi.fragment;
import static com.melrabex.assuredmedication.TestUi.next;
import static com.melrabex.assuredmedication.TestUi.open;
import static com.melrabex.assuredmedication.TestUi.rotate;
import static com.melrabex.assuredmedication.TestUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.TestServer;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.other.AppConfig;
import com.melrabex.assuredmedication.ui.activity.APPHelpFlowActivity;
import com.melrabex.assuredmedication.ui.activity.AboutActivity;
import com.melrabex.assuredmedication.ui.activity.BMIActivity;
import com.melrabex.assuredmedication.ui.activity.BrowserActivity;
import com.melrabex.assuredmedication.ui.activity.DNAReportFlowActivity;
import com.melrabex.assuredmedication.ui.activity.HealthyDataActivity;
import com.melrabex.assuredmedication.ui.activity.HealthyNewsSearchActivity;
import com.melrabex.assuredmedication.ui.activity.HelperTodayMedicineActivity;
import com.melrabex.assuredmedication.ui.activity.HomeActivity;
import com.melrabex.assuredmedication.ui.activity.ResetHeightWeightActivity;
import com.melrabex.assuredmedication.ui.activity.SearchActivity;
import com.melrabex.assuredmedication.ui.activity.UseMedicineListReportActivity;
import com.melrabex.assuredmedication.ui.fragment.HomeFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.Store;

/** The home screen, its news tabs, the web pages and the info screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** An answer still on its way when a test ends would run in the next test's set-up. */
    @After
    public void waitForAnswers() {
        TestServer.settle();
    }

    /** A signed-in user, 张三, 170 cm, 65 kg. */
    private static Store.User signIn() {
        // These fields are written onto the server's user record, so the home screen's user
        // request returns them.
        Store.User u = TestServer.signIn();
        u.userName = "张三";
        u.height = "170";
        u.weight = "65";
        return u;
    }

    /** Whether the screen's title bar shows this text. */
    private static boolean titled(AppActivity a, String title) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given string, ignoring case. Any
        // match counts as titled.
        a.getTitleBar().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void homeShowsTheUserAndEveryShortcutOpensItsScreen() {
        Store.User u = signIn();
        // An empty weight makes the screen show its no-weight hint. Blood pressure is given but
        // blood sugar is not, so that figure keeps its dash.
        u.weight = "";
        u.bloodPressure = "118/76";
        HomeActivity a = open(HomeActivity.class);
        // The figures arrive with the user request, so the test waits for the height before
        // checking the rest.
        TestServer.waitFor(() -> text(a, R.id.tv_height).equals("170"));
        // weight empty: its hint shows; height shown, its hint hidden; no sugar: the dash stays
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_weight).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_no_height).getVisibility());
        assertEquals("118/76", text(a, R.id.tv_blood_ya));
        assertEquals("--", text(a, R.id.tv_blood_suger));
        // The home screen also stores the user info in preferences under "userinfo", which the
        // gene-report check below waits on.
        UserInfoBean cached = sp().getModel("userinfo", UserInfoBean.class);
        assertEquals("170", cached.getHeight());

        // ids and screens are parallel arrays: click i must start screens[i]. Both weight and
        // height open ResetHeightWeightActivity, so entries must stay in the same order and the
        // arrays the same length.
        int[] ids = {R.id.ll_bmi, R.id.ll_set_weight, R.id.ll_set_height, R.id.ll_healthy_data, R.id.ll_use_report,
                R.id.ll_health_news, R.id.rl_hushi_root, R.id.search_ll_search, R.id.ll_idma};
        Class<?>[] screens = {BMIActivity.class, ResetHeightWeightActivity.class, ResetHeightWeightActivity.class,
                HealthyDataActivity.class, UseMedicineListReportActivity.class, HealthyNewsSearchActivity.class,
                HelperTodayMedicineActivity.class, SearchActivity.class, BrowserActivity.class};
        Intent opened = null;
        for (int i = 0; i < ids.length; i++) {
            click(a.findViewById(ids[i]));
            opened = next(a, screens[i]);
        }
        // opened ends as the last shortcut's intent, the browser one, and its url extra is
        // checked.
        assertEquals("https://idmac.org", opened.getStringExtra("url"));
        // the two screening shortcuts turn the pager and the bottom bar to pages 1 and 2
        ViewPager pager = a.findViewById(R.id.vp_home_pager);
        BottomNavigationView nav = a.findViewById(R.id.bv_home_navigation);
        click(a.findViewById(R.id.rl_single_root));
        // The single-drug shortcut turns the pager to page 2 and selects the matching bottom-bar
        // item. Selecting home_me then moves the pager to page 3, showing the bar and pager stay
        // in step both ways.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.id.home_single, nav.getSelectedItemId());
        nav.setSelectedItemId(R.id.home_me);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void newsTabsListEachCategoryAndOpenTheArticle() {
        signIn();
        HomeActivity a = open(HomeActivity.class);
        TabLayout tabs = a.findViewById(R.id.tl_home_tab);
        // Tabs come from the server's category list, so the test waits until 3 have been added.
        TestServer.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("慢病管理", tabs.getTabAt(1).getText().toString());

        HomeFragment home = fragment(a, HomeFragment.class, 0);
        ViewPager news = home.getView().findViewById(R.id.vp_home_pager);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the first news page inside the home fragment.
        RecyclerView list = home.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + news.getId() + ":0").getView().findViewById(R.id.rv_status_list);
        // The count alone is not enough: row 0 also has to be laid out before its view can be
        // read.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("每天喝多少水才合适", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup tags = row.findViewById(R.id.ll_biaoqian_content);
        // Each tag of an article becomes a child view, so two tags give two children.
        assertEquals(2, tags.getChildCount());
        assertEquals("日常", ((TextView) tags.getChildAt(1)).getText().toString());

        click(row);
        String url = next(a, BrowserActivity.class).getStringExtra("url");
        // The article's id is put into the page path. For id n-1001 the url ends in
        // "jkzxxq?id=n-1001".
        assertEquals(AppConfig.getHostUrl() + "h5/#/pages/wypage/jkzxxq?id=n-1001", url);

        // turned, the screen is built again and the tab keeps its category's news
        HomeActivity turned = rotate(a);
        TestServer.settle();
        // news.getId() comes from the old view, but the rebuilt layout uses the same id, so the
        // tag still finds page 0.
        RecyclerView rows = fragment(turned, HomeFragment.class, 0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + news.getId() + ":0").getView().findViewById(R.id.rv_status_list);
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("每天喝多少水才合适", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
    }

    @Test
    public void recordShortcutOpensTheRecordPage() {
        Store.User u = signIn();
        HomeActivity a = open(HomeActivity.class);
        click(a.findViewById(R.id.ll_blood_sugar));
        Intent intent = next(a, BrowserActivity.class);
        String url = intent.getStringExtra("url");
        // The record page url carries the user's token as a query parameter.
        assertEquals(AppConfig.getHostUrl() + "h5/#/pages/wypage/recodext?token=" + u.token, url);

        BrowserActivity browser = open(BrowserActivity.class, intent);
        WebView web = browser.findViewById(R.id.wv_browser_view);
        // The browser loads the url from the intent's extra unchanged, with JavaScript turned on.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        signIn();
        HomeActivity a = open(HomeActivity.class);
        // The first back press only shows the toast and keeps the activity.
        a.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // The activity is checked as finishing only after 300 ms of idling, so the finish is not
        // expected at the moment of the second press.
        idleFor(Duration.ofMillis(300));
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerOpensTheHelpAndGeneFlowScreens() {
        signIn();
        HomeActivity a = open(HomeActivity.class);
        ViewGroup banner = a.findViewById(R.id.banner_bottom);
        // Banner child 0 opens the help flow and child 1 the gene-report flow.
        click(banner.getChildAt(0));
        next(a, APPHelpFlowActivity.class);
        click(banner.getChildAt(1));
        next(a, DNAReportFlowActivity.class);

        // the info screens: their title bars name them (AboutActivity is started by no screen)
        assertTrue(titled(open(APPHelpFlowActivity.class), "使用帮助"));
        assertTrue(titled(open(DNAReportFlowActivity.class), "基因检测流程"));
        assertTrue(titled(open(AboutActivity.class), "关于我们"));
    }

    @Test
    public void geneReportNeedsTheGeneMembership() {
        signIn();
        HomeActivity a = open(HomeActivity.class);
        // The tap is made only after the user info is in preferences, so the membership is known
        // when the gene report is asked for.
        TestServer.waitFor(() -> sp().getModel("userinfo", UserInfoBean.class) != null);
        click(a.findViewById(R.id.ll_dna_report));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A user without the gene membership gets the pay dialog and no screen is started.
        assertNotNull(dialogView(R.id.iv_to_pay));
        assertNull(shadowOf(a).getNextStartedActivity());
        // The close button dismisses the same dialog that the tap showed.
        click(dialogView(R.id.iv_closed));
        assertFalse(dialog.isShowing());
    }
}
