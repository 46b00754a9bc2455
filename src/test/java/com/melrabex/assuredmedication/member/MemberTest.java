package com.melrabex.assuredmedication.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.melrabex.assuredmedication.utils.SPManager;
import com.melrabex.assuredmedication.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

import stubserver.MemberModule;
import stubserver.Store;

/** Jobs 32-37: membership payment (stays unpaid), addresses, gene kit binding, WeChat callbacks. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    private static int sPhone;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    private static Store.User login(int vipType) {
        Store store = TestServer.server().store;
        Store.User u = store.add("1370090" + String.format("%04d", ++sPhone));
        u.userName = "测试用户";
        u.vipType = vipType;
        SPManager.instance(RuntimeEnvironment.getApplication()).setToken(store.login(u));
        return u;
    }

    private static MemberModule member() {
        return MemberModule.of(TestServer.server());
    }

    private static List<MemberModule.Order> orders(Store.User u) {
        List<MemberModule.Order> mine = new java.util.ArrayList<>();
        synchronized (member().orders) {
            for (MemberModule.Order o : member().orders) {
                if (o.userId == u.userId) {
                    mine.add(o);
                }
            }
        }
        return mine;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** Opens the address editor the parent started, fills it, saves, and hands the result back. */
    private static AddressDetailActivity saveAddress(Activity parent, String name, String phone, String detail, boolean makeDefault) {
        Intent intent = shadowOf(parent).getNextStartedActivity();
        assertEquals(AddressDetailActivity.class.getName(), intent.getComponent().getClassName());
        AddressDetailActivity d = Robolectric.buildActivity(AddressDetailActivity.class, intent).setup().get();
        if (intent.getBooleanExtra("other", false)) {
            TestServer.waitFor(() -> !text(d, R.id.edittxt_consignee).isEmpty());
        }
        ((TextView) d.findViewById(R.id.edittxt_consignee)).setText(name);
        ((TextView) d.findViewById(R.id.edittxt_phone)).setText(phone);
        ((TextView) d.findViewById(R.id.edittxt_add)).setText(detail);
        if (makeDefault) {
            ((com.hjq.widget.view.SwitchButton) d.findViewById(R.id.v_def_adress)).setChecked(true);
        }
        click(d.findViewById(R.id.btn_save));
        TestServer.waitFor(d::isFinishing);
        shadowOf(parent).receiveResult(intent, shadowOf(d).getResultCode(), null);
        return d;
    }

    /** Job 32: the year plan asks the server for an order; with no WeChat the payment fails and stays unpaid. */
    @Test
    public void payingForMembershipEndsUnpaid() {
        Store.User u = login(0);
        OpenVipDescActivity a = Robolectric.buildActivity(OpenVipDescActivity.class).setup().get();
        click(a.findViewById(R.id.ll_vip_ai_year));
        click(a.findViewById(R.id.tv_pay_ai));
        TestServer.waitFor(() -> "支付失敗".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, orders(u).size());
        assertEquals(3, orders(u).get(0).memberType);
        assertFalse(orders(u).get(0).paid);
        assertEquals(0, u.vipType);
        assertFalse(a.isFinishing());
    }

    /** Job 33: the private pharmacist: add the default address, choose WeChat, pay (type 4, unpaid). */
    @Test
    public void privatePharmacistShowsDefaultAddressAndPays() {
        Store.User u = login(0);
        AddVipAddressActivity a = Robolectric.buildActivity(AddVipAddressActivity.class).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.tv_add_address).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_address).getVisibility());
        click(a.findViewById(R.id.tv_add_address));
        saveAddress(a, "王五", "13700001111", "建国路1号", true);
        TestServer.waitFor(() -> a.findViewById(R.id.ll_address).getVisibility() == View.VISIBLE);
        assertEquals("王五", text(a, R.id.tv_user_name));
        assertEquals("13700001111", text(a, R.id.tv_phone));
        assertEquals("北京省 北京市 朝阳区 建国路1号", text(a, R.id.tv_detail_address));

        click(a.findViewById(R.id.tv_pay));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertTrue(orders(u).isEmpty());
        click(a.findViewById(R.id.ll_pay_wx));
        assertTrue(((CheckBox) a.findViewById(R.id.checkbox_check)).isChecked());
        click(a.findViewById(R.id.tv_pay));
        TestServer.waitFor(() -> "支付失敗".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, orders(u).get(0).memberType);
        assertEquals(0, u.vipType);
    }

    /** Job 34: two addresses added, the second made default (one default kept), one edited, one deleted. */
    @Test
    public void addressBookAddsSetsDefaultEditsAndDeletes() {
        Store.User u = login(0);
        AddressManagerActivity a = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.tv_status_hint) != null
                && a.findViewById(R.id.tv_status_hint).getVisibility() == View.VISIBLE);
        a.onRightClick(null);
        saveAddress(a, "张三", "13800000001", "中山路1号", true);
        TestServer.waitFor(() -> rows(a) == 1);
        a.onRightClick(null);
        saveAddress(a, "李四", "13800000002", "中山路2号", false);
        TestServer.waitFor(() -> rows(a) == 2);
        List<MemberModule.Address> book = member().of(u);
        assertEquals("1", book.get(0).defaultAddress);
        assertEquals("0", book.get(1).defaultAddress);

        click(row(a, 1).findViewById(R.id.checkbox_check));
        TestServer.waitFor(() -> "1".equals(book.get(1).defaultAddress));
        assertEquals("0", book.get(0).defaultAddress);
        assertFalse(((CheckBox) row(a, 0).findViewById(R.id.checkbox_check)).isChecked());
        assertTrue(((CheckBox) row(a, 1).findViewById(R.id.checkbox_check)).isChecked());

        click(row(a, 0));
        saveAddress(a, "张三丰", "", "", false);
        TestServer.waitFor(() -> "张三丰".equals(((TextView) row(a, 0).findViewById(R.id.tv_user_name)).getText().toString()));
        assertEquals("13800000001", book.get(0).phone);
        assertEquals("0", book.get(0).defaultAddress);

        click(row(a, 0).findViewById(R.id.tv_delet));
        TestServer.waitFor(() -> rows(a) == 1);
        assertEquals("李四", book.get(0).addressee);
    }

    /** Job 34: an empty field gets the toast and nothing is saved; the region picked in AddressDialog is sent. */
    @Test
    public void addressWithEmptyFieldGetsToastAndRegionComesFromDialog() {
        Store.User u = login(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressDetailActivity.class)
                .putExtra("id", "").putExtra("other", false);
        AddressDetailActivity d = Robolectric.buildActivity(AddressDetailActivity.class, intent).setup().get();
        ((TextView) d.findViewById(R.id.edittxt_consignee)).setText("赵六");
        ((TextView) d.findViewById(R.id.edittxt_add)).setText("人民路3号");
        click(d.findViewById(R.id.btn_save));
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());

        click(d.findViewById(R.id.ll_address));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_address_confirm));
        assertFalse(dialog.isShowing());
        assertEquals("北京市 北京市 朝阳区", text(d, R.id.txt_address));
        ((TextView) d.findViewById(R.id.edittxt_phone)).setText("13900000003");
        click(d.findViewById(R.id.btn_save));
        TestServer.waitFor(d::isFinishing);
        assertEquals("北京市", member().of(u).get(0).province);
        assertEquals("朝阳区", member().of(u).get(0).area);
    }

    private static RemoteView scanner(Activity a) {
        return (RemoteView) ((FrameLayout) a.findViewById(R.id.rim)).getChildAt(0);
    }

    /** Job 35: a user without the gene membership sees the pay button, and a scanned code binds nothing. */
    @Test
    public void scanBoxOffersPaymentToOthers() {
        Store.User u = login(2);
        ScanBoxActivity a = Robolectric.buildActivity(ScanBoxActivity.class).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.iv_to_pay).getVisibility() == View.VISIBLE);
        scanner(a).deliver("GENE-0001");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(u.geneCode);
        click(a.findViewById(R.id.iv_to_pay));
        assertEquals(OpenVipDescActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Jobs 35-36: a vipType 3 user gets the tips (no kit yet), binds a kit by scanning, then home opens the report. */
    @Test
    public void geneMemberBindsKitThenSeesReport() {
        Store.User u = login(3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.waitFor(() -> SPManager.instance(home).getModel("userinfo", UserInfoBean.class) != null);
        click(home.findViewById(R.id.ll_dna_report));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_look) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_look));
        assertEquals(DNAReportFlowActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ScanBoxActivity b = Robolectric.buildActivity(ScanBoxActivity.class).setup().get();
        TestServer.waitFor(() -> b.findViewById(R.id.iv_to_pay).getVisibility() == View.GONE);
        scanner(b).deliver("GENE-0002");
        TestServer.waitFor(() -> "GENE-0002".equals(u.geneCode));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_message) != null);
        assertEquals("绑定成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_message)).getText().toString());
        assertFalse(b.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(b.isFinishing());

        click(home.findViewById(R.id.ll_dna_report));
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("url").contains("jynote?id=GENE-0002&token=" + u.token));
    }

    /** Job 37: WeChat's pay answer reaches WXPayEntryActivity, whose onResp reaches the payer's callback. */
    @Test
    public void payEntryActivityHandsWeChatAnswerToCaller() {
        Store.User u = login(0);
        PayReq[] sent = new PayReq[1];
        // Stands for the WeChat app: accepts the request; the answer it sends back is the PayResp in the intent.
        AppApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent[0] = (PayReq) args[0];
                        return true;
                    }
                    if (method.getName().equals("handleIntent")) {
                        ((IWXAPIEventHandler) args[1]).onResp(new PayResp(((Intent) args[0]).getExtras()));
                        return true;
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        OpenVipDescActivity a = Robolectric.buildActivity(OpenVipDescActivity.class).setup().get();
        click(a.findViewById(R.id.tv_pay_ai));
        TestServer.waitFor(() -> sent[0] != null);
        assertEquals(orders(u).get(0).prepayId, sent[0].prepayId);
        assertEquals(2, orders(u).get(0).memberType);

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertFalse(a.isFinishing());
        assertEquals(0, u.vipType);
    }
}
