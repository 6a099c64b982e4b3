/*
 * Drives the 代收 receive, pickup and history screens against the StubServer store. It also provides
 * enter, which the other test classes here use to type into a RightEditView and press its button.
 * The first test receives an unknown number through the fill-in form and then hands the parcel out
 * by phone suffix and pickup code. The second test holds the main looper until the sign-in reply
 * is queued, and then handles it while holding the store's lock. This proves that handling the
 * reply does not wait on the server.
 */
package com.welvotec.yjdtzt.yzhd;

import static com.welvotec.yjdtzt.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.login.DsActivity;
import com.welvotec.yzhd.view.RightEditView;
import com.welvotec.yzhd.yjzq.KhqjActivity;
import com.welvotec.yzhd.yjzq.LsyjcxActivity;
import com.welvotec.yzhd.yjzq.YjjjActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stub.server.Store;
import stub.server.StubServer;

/** 代收 on the older screens: receive a parcel (快件接收) and hand it out by pickup code (客户取件); announced parcels. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    /**
     * Every test starts the app and logs in first.
     */
    @Before
    public void setUp() throws Exception {
        startYzhd();
        yzhdLogin();
    }

    /** Types into a RightEditView and taps its button. */
    static void enter(RightEditView v, String text) {
        // Child 1 of the RightEditView is the button that submits the text. The helper depends on
        // that child order.
        v.setText(text);
        v.getChildAt(1).performClick();
    }

    @Test
    public void receiveAParcelThenHandItOutByPickupCode() {
        YjjjActivity receive = Robolectric.buildActivity(YjjjActivity.class, openFromGrid(DsActivity.class, "快件接收"))
                .setup().get();
        // An unknown number on this screen opens the fill-in form directly, with no yes/no
        // question first.
        enter((RightEditView) receive.findViewById(R.id.edit_yjhm), "9800012345678");
        awaitDialog("补录信息");
        Dialog fill = showingDialog();
        ((TextView) fill.findViewById(R.id.edit_yjzq_sjrxm)).setText("张三");
        ((TextView) fill.findViewById(R.id.edit_yjzq_sjrdh)).setText("13900001111");
        ((Spinner) fill.findViewById(R.id.spinner_wlgs)).setSelection(2);
        waitUntil(() -> true);
        clickDialogButton("确定");
        EnlargeList received = (EnlargeList) receive.findViewById(R.id.yjjj_listview);
        waitUntil(() -> received.getItemCount() == 1);
        Map<String, String> p = StubServer.store().find("parcels", "V_YJHM", "9800012345678");
        assertEquals(Store.STOCK, p.get("V_YJZT"));
        assertEquals("顺丰速运", p.get("V_WLGS"));
        // The list row shows the 货号 that the store assigned in V_YJHH, so the test reads it back
        // from the stored row.
        assertTrue(received.getItem(1).toString().contains("货号:" + p.get("V_YJHH")));

        // the same number again is refused: it is already in stock
        enter((RightEditView) receive.findViewById(R.id.edit_yjhm), "9800012345678");
        // awaitDialog returns the dialog's text, so the refusal can be checked to name the parcel
        // number.
        assertTrue(awaitDialog("已签收入库").contains("9800012345678"));
        clickDialogButton("确定");

        KhqjActivity pickup = Robolectric.buildActivity(KhqjActivity.class, openFromGrid(DsActivity.class, "客户取件"))
                .setup().get();
        // 1111 is the last four digits of the recipient phone entered in the form.
        enter((RightEditView) pickup.findViewById(R.id.edit_sjhm), "1111");
        EnlargeList found = (EnlargeList) pickup.findViewById(R.id.khqj_listview);
        waitUntil(() -> found.getItemCount() == 1);
        assertTrue(found.getViewClickEnable(1, 0));
        pickup.findViewById(R.id.khqj_mmqj).performClick();
        awaitDialog("签收方式");
        // Picks a six-digit code that surely differs from the stored V_LQMM: 111111 when the
        // stored code is 000000, and 000000 otherwise.
        typeInDialog(R.id.edit_dialog_mima, "000000".equals(p.get("V_LQMM")) ? "111111" : "000000");
        clickDialogButton("确定");
        awaitDialog("取件密码错误");
        clickDialogButton("确定");

        pickup.findViewById(R.id.khqj_mmqj).performClick();
        awaitDialog("签收方式");
        // The stored V_LQMM is the correct code, so this attempt succeeds.
        typeInDialog(R.id.edit_dialog_mima, p.get("V_LQMM"));
        clickDialogButton("确定");
        awaitDialog("用户取件成功");
        assertEquals(Store.PICKED, p.get("V_YJZT"));
        // After pickup the parcel is PICKED and the list has 0 rows.
        assertEquals(0, found.getItemCount());
    }

    @Test
    public void signInAnAnnouncedParcelOnceAndRefuseAnother() throws Exception {
        YjjjActivity receive = Robolectric.buildActivity(YjjjActivity.class, openFromGrid(DsActivity.class, "快件接收"))
                .setup().get();
        enter((RightEditView) receive.findViewById(R.id.edit_yjhm), "YT7001000000001");
        EnlargeList received = (EnlargeList) receive.findViewById(R.id.yjjj_listview);
        // the query's reply is handled while the server stand-in answers nothing: the 签收 must not wait on the main thread
        Field f = BaseActivity.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        Handler reply = (Handler) f.get(receive);
        // Polls every 20 ms, for at most 45000 ms, until a message with what 10000 sits on the
        // handler's queue. If the time runs out, the loop ends and the test carries on regardless.
        for (long end = System.currentTimeMillis() + 45000; !reply.hasMessages(10000) && System.currentTimeMillis() < end; ) Thread.sleep(20);
        // Holding the store's monitor keeps the server from answering while the queued reply is
        // handled. If handling the reply blocked on the server, idle() would not return.
        synchronized (StubServer.store()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitUntil(() -> received.getItemCount() == 1);
        assertTrue(received.getItem(1).toString().contains("签收成功,邮件号码:YT7001000000001"));
        List<Map<String, String>> rows = StubServer.store().where("parcels", "V_YJHM", "YT7001000000001");
        // Exactly one stored row means the announced parcel was signed in once and not added a
        // second time.
        assertEquals(1, rows.size());
        assertEquals(Store.STOCK, rows.get(0).get("V_YJZT"));
        assertTrue(received.getItem(1).toString().contains("货号:" + rows.get(0).get("V_YJHH")));

        // 拒收: the other announced parcel of the list is refused, and its history says so
        receive.findViewById(R.id.radiobutton_bkls_setting_dyxp_no).performClick();
        enter((RightEditView) receive.findViewById(R.id.edit_yjhm), "YT7001000000002");
        awaitDialog("拒收信息");
        waitUntil(() -> true);
        clickDialogButton("确定");
        // The count stays at 1 because the refusal row takes the place of the earlier sign-in row.
        waitUntil(() -> received.getItemCount() == 1 && received.getItem(1).toString().contains("拒收成功"));
        assertEquals(Store.REFUSED, StubServer.store().find("parcels", "V_YJHM", "YT7001000000002").get("V_YJZT"));
        LsyjcxActivity history = Robolectric.buildActivity(LsyjcxActivity.class,
                openFromGrid(DsActivity.class, "历史邮件")).setup().get();
        enter((RightEditView) history.findViewById(R.id.edit_yjhm), "YT7001000000002");
        EnlargeList found = (EnlargeList) history.findViewById(R.id.yjjj_listview);
        waitUntil(() -> found.getItemCount() == 1);
        String text = found.getItem(1).toString();
        assertTrue(text, text.contains("拒收时间:" + Store.today()));
        // The history row records a refusal dated today and neither a return nor an in-stock
        // state.
        assertFalse(text, text.contains("退回") || text.contains("在库"));
    }
}
