/*
 * Covers the 代收 return, SMS-resend and history screens against the StubServer store. Each test
 * seeds in-stock parcels with storeInStock, drives the screen through ParcelTest.enter and dialog
 * clicks, and checks the stored rows and the list counts. The return tests register a parcel on
 * YqthActivity, which then either starts TjjjActivity for the courier hand-over or, in disposal
 * mode, marks the parcel disposed on the spot. Refusals on these screens surface either as dialogs
 * or as toasts, and each test checks the one its screen uses.
 */
package com.welvotec.yjdtzt.yzhd;

import static com.welvotec.yjdtzt.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.Spinner;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.login.DsActivity;
import com.welvotec.yzhd.view.RightEditView;
import com.welvotec.yzhd.yjzq.DxcfActivity;
import com.welvotec.yzhd.yjzq.LsyjcxActivity;
import com.welvotec.yzhd.yjzq.TjjjActivity;
import com.welvotec.yzhd.yjzq.YqthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.Store;
import stub.server.StubServer;
import stub.server.YzhdParcels;

/** 代收 on the older screens: register a return and hand it to a courier, resend the notice SMS, the history. */
@RunWith(RobolectricTestRunner.class)
public class ReturnsAndLookupTest {
    @Before
    public void setUp() throws Exception {
        startYzhd();
        yzhdLogin();
    }

    @Test
    public void registerAReturnThenHandItToACourier() {
        // Called with only a number and a phone, storeInStock stores a plain 代收 parcel in stock.
        Map<String, String> p = storeInStock("9800000000101", "13900002222");
        YqthActivity register = Robolectric.buildActivity(YqthActivity.class, openFromGrid(DsActivity.class, "退件登记"))
                .setup().get();
        Spinner reasons = (Spinner) register.findViewById(R.id.yqth_thyy_spinner);
        waitUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 0);
        // Position 1 is stored as C_THYY "2", one above the spinner position.
        reasons.setSelection(1);
        ParcelTest.enter((RightEditView) register.findViewById(R.id.edit_yjhm), "9800000000101");
        EnlargeList listed = (EnlargeList) register.findViewById(R.id.khqj_listview);
        waitUntil(() -> listed.getItemCount() == 1);
        // Here registering moves straight on to the hand-over screen, with no success dialog to
        // close first.
        register.findViewById(R.id.khqj_sm).performClick();

        TjjjActivity handOver = openNext(register, TjjjActivity.class);
        assertEquals("1", p.get("V_THDJ"));
        assertEquals("2", p.get("C_THYY"));
        EnlargeList returns = (EnlargeList) handOver.findViewById(R.id.khqj_listview);
        waitUntil(() -> returns.getItemCount() == 1);
        handOver.findViewById(R.id.khqj_mmqj).performClick();
        // Nothing is selected yet, so the hand-over is refused with a toast and the parcel stays
        // as it was.
        assertEquals("请选择邮件", lastToast());

        ((CheckBox) handOver.findViewById(R.id.cb_quanxuan)).setChecked(true);
        handOver.findViewById(R.id.khqj_mmqj).performClick();
        awaitDialog("揽收员信息确认");
        // The name field is left empty on purpose, to reach the refusal.
        clickDialogButton("确定");
        // the courier's name is required (the form closes with the refusal: Dialog.show() sets the mShowing the
        // dialog clears beforehand to stay open)
        awaitDialog("请输入揽收员姓名");
        clickDialogButton("确定");
        // The refused attempt left the parcel in stock, so the hand-over can be tried again.
        assertEquals(Store.STOCK, p.get("V_YJZT"));
        // The refusal closed the form, so the button is pressed again to reopen it.
        handOver.findViewById(R.id.khqj_mmqj).performClick();
        awaitDialog("揽收员信息确认");
        typeInDialog(R.id.edit_dialog_lsyxm, "王五");
        typeInDialog(R.id.edit_dialog_lsydh, "13700001234");
        clickDialogButton("确定");
        awaitDialog("退回成功");
        assertEquals(Store.RETURNED, p.get("V_YJZT"));
        assertEquals("王五", p.get("V_LSYXM"));
        clickDialogButton("确定");
        // The empty-list notice comes as a toast on this screen, where the 代投 hand-over shows a
        // dialog.
        waitUntil(() -> lastToast().equals("没有待交接的退件"));
        assertEquals(0, returns.getItemCount());
    }

    @Test
    public void disposeOfOneParcelThenRegisterAnotherForReturn() {
        Map<String, String> disposed = storeInStock("9800000000111", "13900002223");
        Map<String, String> returned = storeInStock("9800000000112", "13900002224");
        YqthActivity register = Robolectric.buildActivity(YqthActivity.class, openFromGrid(DsActivity.class, "退件登记"))
                .setup().get();
        Spinner reasons = (Spinner) register.findViewById(R.id.yqth_thyy_spinner);
        waitUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 0);
        // This view switches the reason list to disposal reasons; the test waits until the first
        // entry is the disposal one.
        register.findViewById(R.id.yqth_zxcl_view).performClick();
        waitUntil(() -> "收件人同意代为处理".equals(reasons.getAdapter().getItem(0)));
        ParcelTest.enter((RightEditView) register.findViewById(R.id.edit_yjhm), "9800000000111");
        EnlargeList listed = (EnlargeList) register.findViewById(R.id.khqj_listview);
        waitUntil(() -> listed.getItemCount() == 1);
        register.findViewById(R.id.khqj_sm).performClick();
        waitUntil(() -> YzhdParcels.DISPOSED.equals(disposed.get("V_YJZT")));
        // The first ten characters of D_CLSJ are its date part, and they must equal Store.today().
        assertEquals(Store.today(), disposed.get("D_CLSJ").substring(0, 10));
        // Disposal clears the list, so the next registration starts from an empty list.
        waitUntil(() -> listed.getItemCount() == 0);

        // the next registration on the same screen sends only its own parcel
        register.findViewById(R.id.yqth_dzth_view).performClick();
        waitUntil(() -> "超期未取".equals(reasons.getAdapter().getItem(0)));
        ParcelTest.enter((RightEditView) register.findViewById(R.id.edit_yjhm), "9800000000112");
        waitUntil(() -> listed.getItemCount() == 1);
        register.findViewById(R.id.khqj_sm).performClick();
        // Only the second parcel is flagged V_THDJ "1" here. The disposed parcel, handled earlier
        // on the same screen, is not sent again.
        openNext(register, TjjjActivity.class);
        assertEquals("1", returned.get("V_THDJ"));
    }

    @Test
    public void resendTheNoticeSms() {
        storeInStock("9800000000202", "13900003333");
        // A PICKED parcel is not in stock, so the resend search must not find it.
        Map<String, String> gone = storeInStock("9800000000303", "13900004444", "V_YJZT", Store.PICKED);
        DxcfActivity resend = Robolectric.buildActivity(DxcfActivity.class, openFromGrid(DsActivity.class, "短信重发"))
                .setup().get();
        RightEditView number = (RightEditView) resend.findViewById(R.id.edit_yjhm);
        ParcelTest.enter(number, gone.get("V_YJHM"));
        awaitDialog("没有查询到在库邮件");
        clickDialogButton("确定");

        ParcelTest.enter(number, "9800000000202");
        EnlargeList found = (EnlargeList) resend.findViewById(R.id.yjjj_listview);
        waitUntil(() -> found.getItemCount() == 1);
        // clickRow counts rows from 0, unlike getItem, which counts from 1.
        clickRow(found, 0);
        awaitDialog("是否重发短信");
        // The size of the sms table before the resend is both the expected count base and the
        // index of the new row: with 3 rows before, the new row is at index 3 and the count
        // becomes 4.
        int sent = StubServer.store().table("sms").size();
        clickDialogButton("确定");
        awaitDialog("短信重发成功");
        assertEquals(sent + 1, StubServer.store().table("sms").size());
        assertEquals("13900003333", StubServer.store().table("sms").get(sent).get("V_SJHM"));
        // A row whose SMS was resent is removed from the list.
        assertEquals(0, found.getItemCount());
    }

    @Test
    public void lookUpAParcelsHistory() {
        storeInStock("9800000000404", "13900005555", "V_YJZT", Store.PICKED, "D_CKSJ", "2026-01-02 10:00:00");
        LsyjcxActivity history = Robolectric.buildActivity(LsyjcxActivity.class,
                openFromGrid(DsActivity.class, "历史邮件")).setup().get();
        RightEditView number = (RightEditView) history.findViewById(R.id.edit_yjhm);
        ParcelTest.enter(number, "9800000000999");
        // For an unknown number, the history screen's refusal names the number that was searched.
        awaitDialog("没有查询到邮件9800000000999");
        clickDialogButton("确定");

        ParcelTest.enter(number, "9800000000404");
        EnlargeList rows = (EnlargeList) history.findViewById(R.id.yjjj_listview);
        waitUntil(() -> rows.getItemCount() == 1);
        String text = rows.getItem(1).toString();
        // The recipient name in the check is not passed to storeInStock here, so it comes from
        // that helper's defaults. The pickup time is the D_CKSJ that was seeded.
        assertTrue(text, text.contains("收件人:李四 13900005555\n") && text.contains("取件时间:2026-01-02 10:00:00"));
    }
}
