/*
 * Robolectric tests for paying for membership, the address book, binding gene kits by scanning,
 * and the WeChat callback activities. Each test signs in a user with a chosen vipType, drives the
 * screens through the TestUi helpers, and checks the orders and addresses in MemberModule and the
 * user's Store record. Payment usually ends with the "支付失敗" toast. Only
 * payEntryActivityHandsWeChatAnswerToCaller replaces AppApplication.api with a Proxy that records
 * the PayReq, and it then sends answers through WXPayEntryActivity and WXEntryActivity. Orders
 * from every test share one list, so orders(u) filters them by user id.
 */
package com.melrabex.assuredmedication.member;

import static com.melrabex.assuredmedication.TestServer.idle;
import static com.melrabex.assuredmedication.TestServer.idleFor;
import static com.melrabex.assuredmedication.TestServer.sp;
import static com.melrabex.assuredmedication.TestUi.click;
import static com.melrabex.assuredmedication.TestUi.dialogText;
import static com.melrabex.assuredmedication.TestUi.dialogView;
import static com.melrabex.assuredmedication.TestUi.list;
import static com.melrabex.assuredmedication.TestUi.next;
import static com.melrabex.assuredmedication.TestUi.open;
import static com.melrabex.assuredmedication.TestUi.row;
import static com.melrabex.assuredmedication.TestUi.text;
import static com.melrabex.assuredmedication.TestUi.type;
import static com.melrabex.assuredmedication.TestUi.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.huawei.hms.hmsscankit.RemoteView;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.TestServer;
import com.melrabex.assuredmedication.app.AppApplication;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.ui.activity.AddVipAddressActivity;
import com.melrabex.assuredmedication.ui.activity.AddressDetailActivity;
import com.melrabex.assuredmedication.ui.activity.AddressManagerActivity;
import com.melrabex.assuredmedication.ui.activity.BrowserActivity;
import com.melrabex.assuredmedication.ui.activity.DNAReportFlowActivity;
import com.melrabex.assuredmedication.ui.activity.HomeActivity;
import com.melrabex.assuredmedication.ui.activity.OpenVipDescActivity;
import com.melrabex.assuredmedication.ui.activity.ScanBoxActivity;
import com.melrabex.assuredmedication.wxapi.WXEntryActivity;
import com.melrabex.assuredmedication.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

import stubserver.MemberModule;
import stubserver.Store;

/** Membership payment (stays unpaid), addresses, gene kit binding, WeChat callbacks. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** An answer still on its way when a test ends would run in the next test's set-up. */
    @After
    public void waitForAnswers() {
        TestServer.settle();
    }

    /** A signed-in user with this membership (tests alone may set it). */
    private static Store.User login(int vipType) {
        Store.User u = TestServer.signIn();
        u.userName = "测试用户";
        // Written straight into the Store record so the server reports it: 0 here for payments and
        // addresses, 2 and 3 for the scan tests.
        u.vipType = vipType;
        return u;
    }

    private static MemberModule member() {
        return MemberModule.of(TestServer.server());
    }

    private static List<MemberModule.Order> orders(Store.User u) {
        // A copy holding only this user's orders, so orders left by other tests' users in the
        // shared list are ignored.
        List<MemberModule.Order> mine = new java.util.ArrayList<>();
        // Iterates while holding the list's monitor, so additions that lock the same object cannot
        // interleave with the loop.
        synchronized (member().orders) {
            for (MemberModule.Order o : member().orders) {
                if (o.userId == u.userId) {
                    mine.add(o);
                }
            }
        }
        return mine;
    }

    private static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    /** Opens the address editor the parent started, fills it, saves, and hands the result back. */
    private static AddressDetailActivity saveAddress(Activity parent, String name, String phone, String detail, boolean makeDefault) {
        // The parent has only recorded the start; the editor is opened by hand from that intent.
        Intent intent = next(parent, AddressDetailActivity.class);
        AddressDetailActivity d = open(AddressDetailActivity.class, intent);
        // When the "other" extra is true the editor fills its fields asynchronously; waiting for a
        // non-empty consignee keeps those values from overwriting the text typed next.
        if (intent.getBooleanExtra("other", false)) {
            TestServer.waitFor(() -> !text(d, R.id.edittxt_consignee).isEmpty());
        }
        type(d, R.id.edittxt_consignee, name);
        type(d, R.id.edittxt_phone, phone);
        type(d, R.id.edittxt_add, detail);
        if (makeDefault) {
            ((com.hjq.widget.view.SwitchButton) d.findViewById(R.id.v_def_adress)).setChecked(true);
        }
        click(d.findViewById(R.id.btn_save));
        TestServer.waitFor(d::isFinishing);
        // The parent gets only the editor's result code with null data, as if the editor had
        // returned.
        shadowOf(parent).receiveResult(intent, shadowOf(d).getResultCode(), null);
        return d;
    }

    /** The year plan asks the server for an order; with no WeChat the payment fails and stays unpaid. */
    @Test
    public void payingForMembershipEndsUnpaid() {
        Store.User u = login(0);
        OpenVipDescActivity a = open(OpenVipDescActivity.class);
        click(a.findViewById(R.id.ll_vip_ai_year));
        click(a.findViewById(R.id.tv_pay_ai));
        waitForToast("支付失敗");
        // Exactly one order was created on the server before the payment failed; the year plan
        // gives memberType 3.
        assertEquals(1, orders(u).size());
        assertEquals(3, orders(u).get(0).memberType);
        assertFalse(orders(u).get(0).paid);
        // Nothing was paid, so vipType stays 0 and the plan screen stays open.
        assertEquals(0, u.vipType);
        assertFalse(a.isFinishing());
    }

    /** The private pharmacist: add the default address, choose WeChat, pay (type 4, unpaid). */
    @Test
    public void privatePharmacistShowsDefaultAddressAndPays() {
        Store.User u = login(0);
        AddVipAddressActivity a = open(AddVipAddressActivity.class);
        // The add prompt becomes visible once the answer shows no address, while the address block
        // stays GONE.
        TestServer.waitFor(() -> a.findViewById(R.id.tv_add_address).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_address).getVisibility());
        click(a.findViewById(R.id.tv_add_address));
        saveAddress(a, "王五", "13700001111", "建国路1号", true);
        TestServer.waitFor(() -> a.findViewById(R.id.ll_address).getVisibility() == View.VISIBLE);
        assertEquals("王五", text(a, R.id.tv_user_name));
        assertEquals("13700001111", text(a, R.id.tv_phone));
        // The shown address is the region parts joined by spaces, followed by the typed detail.
        assertEquals("北京省 北京市 朝阳区 建国路1号", text(a, R.id.tv_detail_address));

        click(a.findViewById(R.id.tv_pay));
        // With no payment method chosen the click is refused with a toast, and no order exists for
        // the user.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertTrue(orders(u).isEmpty());
        click(a.findViewById(R.id.ll_pay_wx));
        // Tapping the WeChat row ticks its checkbox, which the next pay click needs.
        assertTrue(((CheckBox) a.findViewById(R.id.checkbox_check)).isChecked());
        click(a.findViewById(R.id.tv_pay));
        waitForToast("支付失敗");
        assertEquals(4, orders(u).get(0).memberType);
        assertEquals(0, u.vipType);
    }

    /** Two addresses added, the second made default (one default kept), one edited, one deleted. */
    @Test
    public void addressBookAddsSetsDefaultEditsAndDeletes() {
        Store.User u = login(0);
        AddressManagerActivity a = open(AddressManagerActivity.class);
        // The empty-state hint view may not exist before the first answer, so null is checked
        // before visibility.
        TestServer.waitFor(() -> a.findViewById(R.id.tv_status_hint) != null
                && a.findViewById(R.id.tv_status_hint).getVisibility() == View.VISIBLE);
        // The title bar's right action starts the editor that saveAddress opens.
        a.onRightClick(null);
        saveAddress(a, "张三", "13800000001", "中山路1号", true);
        TestServer.waitFor(() -> rows(a) == 1);
        a.onRightClick(null);
        saveAddress(a, "李四", "13800000002", "中山路2号", false);
        TestServer.waitFor(() -> rows(a) == 2);
        // The module's list for this user; later server changes show in it without fetching again,
        // so the waits below can poll it.
        List<MemberModule.Address> book = member().of(u);
        // The first address, saved as default, holds "1" and the second "0".
        assertEquals("1", book.get(0).defaultAddress);
        assertEquals("0", book.get(1).defaultAddress);

        // Ticking the second row's box makes it the default; the server clears the first, so
        // exactly one "1" remains.
        click(row(list(a), 1).findViewById(R.id.checkbox_check));
        TestServer.waitForServer(() -> "1".equals(book.get(1).defaultAddress));
        assertEquals("0", book.get(0).defaultAddress);
        assertFalse(((CheckBox) row(list(a), 0).findViewById(R.id.checkbox_check)).isChecked());
        assertTrue(((CheckBox) row(list(a), 1).findViewById(R.id.checkbox_check)).isChecked());

        // Clicking the row opens the editor for that address; after saving, the stored phone still
        // reads 13800000001 and row 0 stays non-default.
        click(row(list(a), 0));
        saveAddress(a, "张三丰", "", "", false);
        TestServer.waitFor(() -> "张三丰".equals(text(row(list(a), 0), R.id.tv_user_name)));
        assertEquals("13800000001", book.get(0).phone);
        assertEquals("0", book.get(0).defaultAddress);

        // Deleting row 0 leaves one address, the one for 李四.
        click(row(list(a), 0).findViewById(R.id.tv_delet));
        TestServer.waitFor(() -> rows(a) == 1);
        assertEquals("李四", book.get(0).addressee);
    }

    /** An empty field gets the toast and nothing is saved; the region picked in AddressDialog is sent. */
    @Test
    public void addressWithEmptyFieldGetsToastAndRegionComesFromDialog() {
        Store.User u = login(0);
        // Opened directly, with an empty id and "other" set to false, for a new address with no
        // parent activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressDetailActivity.class)
                .putExtra("id", "").putExtra("other", false);
        AddressDetailActivity d = open(AddressDetailActivity.class, intent);
        type(d, R.id.edittxt_consignee, "赵六");
        type(d, R.id.edittxt_add, "人民路3号");
        // Phone and region are missing, so the save is refused with a toast and the editor stays
        // open.
        click(d.findViewById(R.id.btn_save));
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());

        click(d.findViewById(R.id.ll_address));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the region dialog with its first selection closes it and writes "北京市 北京市 朝阳区"
        // into the region field.
        click(dialogView(R.id.tv_address_confirm));
        assertFalse(dialog.isShowing());
        assertEquals("北京市 北京市 朝阳区", text(d, R.id.txt_address));
        type(d, R.id.edittxt_phone, "13900000003");
        click(d.findViewById(R.id.btn_save));
        TestServer.waitFor(d::isFinishing);
        // The saved address carries the province and area picked in the dialog.
        assertEquals("北京市", member().of(u).get(0).province);
        assertEquals("朝阳区", member().of(u).get(0).area);
    }

    private static RemoteView scanner(Activity a) {
        // The scan view is the first child of the rim frame; deliver hands it a scanned code.
        return (RemoteView) ((FrameLayout) a.findViewById(R.id.rim)).getChildAt(0);
    }

    /** A user without the gene membership sees the pay button, and a scanned code binds nothing. */
    @Test
    public void scanBoxOffersPaymentToOthers() {
        Store.User u = login(2);
        ScanBoxActivity a = open(ScanBoxActivity.class);
        TestServer.waitFor(() -> a.findViewById(R.id.iv_to_pay).getVisibility() == View.VISIBLE);
        // A vipType 2 user lacks the gene membership, so this scan must leave geneCode null.
        scanner(a).deliver("GENE-0001");
        // Lets queued work run first, so any bind request would already have reached the server
        // before the check.
        idle();
        assertNull(u.geneCode);
        click(a.findViewById(R.id.iv_to_pay));
        next(a, OpenVipDescActivity.class);
    }

    /** A vipType 3 user gets the tips (no kit yet), binds a kit by scanning, then home opens the report. */
    @Test
    public void geneMemberBindsKitThenSeesReport() {
        Store.User u = login(3);
        HomeActivity home = open(HomeActivity.class);
        // The report entry depends on the cached user info, so it is polled before the click.
        TestServer.waitFor(() -> sp().getModel("userinfo", UserInfoBean.class) != null);
        click(home.findViewById(R.id.ll_dna_report));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_look) != null);
        // Confirming the tips dialog leads to DNAReportFlowActivity.
        click(dialogView(R.id.tv_custom_look));
        next(home, DNAReportFlowActivity.class);

        ScanBoxActivity b = open(ScanBoxActivity.class);
        TestServer.settle(); // a scan counts once the user info has come (the pay button starts hidden)
        assertEquals(View.GONE, b.findViewById(R.id.iv_to_pay).getVisibility());
        scanner(b).deliver("GENE-0002");
        // The bind reaches the Store record first; the "绑定成功" hint dialog is then polled.
        TestServer.waitFor(() -> "GENE-0002".equals(u.geneCode));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_message) != null);
        assertEquals("绑定成功", dialogText(R.id.tv_hint_message));
        // The screen is still open right after binding and finishes only after 2000 ms of idle
        // time.
        assertFalse(b.isFinishing());
        idleFor(Duration.ofMillis(2000));
        assertTrue(b.isFinishing());

        // With a kit bound, the same entry now starts BrowserActivity, whose url must carry the
        // kit id and the user's token.
        click(home.findViewById(R.id.ll_dna_report));
        // This start follows a server answer, so it is polled rather than checked straight away.
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(next(home, BrowserActivity.class).getStringExtra("url").contains("jynote?id=GENE-0002&token=" + u.token));
    }

    /** WeChat's pay answer reaches WXPayEntryActivity, whose onResp reaches the payer's callback. */
    @Test
    public void payEntryActivityHandsWeChatAnswerToCaller() {
        Store.User u = login(0);
        // A one-slot array, so the lambda can record the request it receives.
        PayReq[] sent = new PayReq[1];
        // Stands for the WeChat app: accepts the request; the answer it sends back is the PayResp in the intent.
        AppApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    // sendReq records the PayReq and reports success, so the payer waits for an
                    // answer.
                    if (method.getName().equals("sendReq")) {
                        sent[0] = (PayReq) args[0];
                        return true;
                    }
                    // handleIntent builds a SendAuth.Resp from the intent's extras when the
                    // handler is a WXEntryActivity, otherwise a PayResp, and calls onResp
                    // synchronously.
                    if (method.getName().equals("handleIntent")) {
                        Bundle answer = ((Intent) args[0]).getExtras();
                        ((IWXAPIEventHandler) args[1]).onResp(args[1] instanceof WXEntryActivity ? new SendAuth.Resp(answer) : new PayResp(answer));
                        return true;
                    }
                    // Every other method returns false when its return type is boolean and null
                    // otherwise.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        OpenVipDescActivity a = open(OpenVipDescActivity.class);
        // No plan row is clicked, so this order uses memberType 2.
        click(a.findViewById(R.id.tv_pay_ai));
        TestServer.waitFor(() -> sent[0] != null);
        // The prepayId of the server's order is the one carried in the request sent to WeChat.
        assertEquals(orders(u).get(0).prepayId, sent[0].prepayId);
        assertEquals(2, orders(u).get(0).memberType);

        // A user-cancel answer is written into a Bundle with toBundle, and that Bundle is the
        // extras WXPayEntryActivity reads.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, intent);
        // After idling, the toast shows "支付取消", the entry activity finishes, the payer stays open
        // and vipType remains 0.
        idle();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertFalse(a.isFinishing());
        assertEquals(0, u.vipType);

        // an authorisation answer comes back through WXEntryActivity to the same callback
        sent[0] = null;
        // sent[0] was cleared, so the wait below sees only the request from this new pay click.
        click(a.findViewById(R.id.tv_pay_ai));
        TestServer.waitFor(() -> sent[0] != null);
        // Resets toasts, so the toast checked below can only come from WXEntryActivity's answer.
        ShadowToast.reset();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        extras = new Bundle();
        auth.toBundle(extras);
        WXEntryActivity wx = open(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras));
        idle();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
    }
}
