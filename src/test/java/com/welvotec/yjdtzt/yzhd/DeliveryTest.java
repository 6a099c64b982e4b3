/*
 * Drives the 代投 screens under Robolectric against the StubServer store. Each test seeds parcels
 * with storeInStock, opens a screen from the intent openFromGrid builds for a DtActivity grid
 * entry, types numbers through ParcelTest.enter, and waits on list counts or dialogs before it
 * checks stored rows. The parcel maps that storeInStock returns are read only after the screens
 * act, so the asserts rely on them showing the store's later updates. Each dialog is awaited
 * before one of its buttons is clicked, because the screens answer only after the server replies.
 */
package com.welvotec.yjdtzt.yzhd;

import static com.welvotec.yjdtzt.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.login.DsActivity;
import com.welvotec.yzhd.login.DtActivity;
import com.welvotec.yzhd.view.RightEditView;
import com.welvotec.yzhd.yjzq.DtKhqjActivity;
import com.welvotec.yzhd.yjzq.DtTjdjActivity;
import com.welvotec.yzhd.yjzq.DtTjjjActivity;
import com.welvotec.yzhd.yjzq.DtkjjsActivity;
import com.welvotec.yzhd.yjzq.KhqjActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.Store;
import stub.server.StubServer;

/** 代投 on the older screens: receive, hand out (妥投登记), register a return and hand it to a courier. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    /**
     * Runs before each test, so every test begins with the app started and then logged in, in that
     * order.
     */
    @Before
    public void setUp() throws Exception {
        startYzhd();
        yzhdLogin();
    }

    @Test
    public void receiveAnAnnouncedParcelAndRegisterAnUnknownOne() {
        // The announced parcel starts with an empty V_YJHH and an empty D_JKRQ. The two isEmpty
        // checks below show that signing it in fills both fields.
        Map<String, String> announced = storeInStock("9800000000505", "13900006666", "C_DTBZ", "1", "V_YJHH", "",
                "D_JKRQ", "");
        // setup() takes the activity through create, start and resume, using the intent that the
        // 代投接收 grid entry would start.
        DtkjjsActivity receive = Robolectric.buildActivity(DtkjjsActivity.class, openFromGrid(DtActivity.class, "代投接收"))
                .setup().get();
        RightEditView number = (RightEditView) receive.findViewById(R.id.edit_yjhm);
        EnlargeList received = (EnlargeList) receive.findViewById(R.id.yjjj_listview);
        ParcelTest.enter(number, "9800000000505");
        // The result row arrives only after the server answers, so the test polls for it instead
        // of checking at once.
        waitUntil(() -> received.getItemCount() == 1);
        // EnlargeList items are addressed from 1 here: with one item in the list, getItem(1) is
        // that item.
        assertTrue(received.getItem(1).toString().startsWith("签收成功,邮件号码:9800000000505"));
        assertFalse(announced.get("V_YJHH").isEmpty());
        assertFalse(announced.get("D_JKRQ").isEmpty());

        // A number the store does not know leads to a question before the fill-in form opens. The
        // 代收 receive screen in ParcelTest opens the form directly.
        ParcelTest.enter(number, "9800000000606");
        awaitDialog("是否进行登记");
        clickDialogButton("确定");
        awaitDialog("补录信息");
        Dialog fill = showingDialog();
        ((TextView) fill.findViewById(R.id.edit_yjzq_sjrxm)).setText("赵六");
        ((TextView) fill.findViewById(R.id.edit_yjzq_sjrdh)).setText("13900006060");
        ((Spinner) fill.findViewById(R.id.spinner_wlgs)).setSelection(1);
        // The condition is true at once, so the only effect is the wait step inside waitUntil. It
        // lets the typed fields and the spinner choice take effect before 确定 is pressed.
        waitUntil(() -> true);
        clickDialogButton("确定");
        waitUntil(() -> received.getItemCount() == 2);
        // C_DTBZ "1" in the new row shows that the parcel was filed as 代投 and not as 代收.
        Map<String, String> p = StubServer.store().find("parcels", "V_YJHM", "9800000000606");
        assertEquals("1", p.get("C_DTBZ"));
        assertEquals(Store.STOCK, p.get("V_YJZT"));
        assertEquals("赵六", p.get("V_SJRXM"));
        // a number already signed in is refused
        ParcelTest.enter(number, "9800000000606");
        // Entering the number that was just registered brings up the already-in-stock dialog; no
        // second row is added.
        awaitDialog("已签收入库");
    }

    @Test
    public void handOutADeliveryParcelKeptOffTheCollectionPickup() {
        // The recipient phone ends in 7777. That is the suffix both pickup screens are searched
        // with below.
        Map<String, String> p = storeInStock("9800000000707", "13900007777", "C_DTBZ", "1");
        KhqjActivity collect = Robolectric.buildActivity(KhqjActivity.class, openFromGrid(DsActivity.class, "客户取件"))
                .setup().get();
        ParcelTest.enter((RightEditView) collect.findViewById(R.id.edit_sjhm), "7777");
        // 客户取件 finds nothing for 7777, because the parcel's C_DTBZ of "1" keeps it off the 代收
        // pickup.
        awaitDialog("没有查询到在库邮件");
        clickDialogButton("确定");

        DtKhqjActivity deliver = Robolectric.buildActivity(DtKhqjActivity.class, openFromGrid(DtActivity.class, "妥投登记"))
                .setup().get();
        // Pressing the hand-out button before any search only prompts for a query first.
        deliver.findViewById(R.id.khqj_mmqj).performClick();
        awaitDialog("请查询信息");
        clickDialogButton("确定");
        ParcelTest.enter((RightEditView) deliver.findViewById(R.id.edit_sjhm), "7777");
        EnlargeList found = (EnlargeList) deliver.findViewById(R.id.khqj_listview);
        waitUntil(() -> found.getItemCount() == 1);
        // The first clickable view of row 1 must be enabled before the hand-out can act on that
        // row.
        assertTrue(found.getViewClickEnable(1, 0));
        deliver.findViewById(R.id.khqj_mmqj).performClick();
        awaitDialog("妥投邮件成功");
        // Hand-out marks the stored parcel PICKED and removes it from the list, leaving 0 rows.
        assertEquals(Store.PICKED, p.get("V_YJZT"));
        assertEquals(0, found.getItemCount());
    }

    @Test
    public void registerADeliveryReturnThenHandItToACourier() {
        Map<String, String> p = storeInStock("9800000000808", "13900008888", "C_DTBZ", "1");
        DtTjdjActivity register = Robolectric.buildActivity(DtTjdjActivity.class, openFromGrid(DtActivity.class, "退件登记"))
                .setup().get();
        Spinner reasons = (Spinner) register.findViewById(R.id.yqth_thyy_spinner);
        // The test waits for more than one reason because position 2 is selected next. Selecting
        // before the adapter loads would have nothing to select.
        waitUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 1);
        // Position 2 is stored as C_THYY "3" (asserted below). In ReturnsAndLookupTest, position 1
        // gives "2".
        reasons.setSelection(2);
        ParcelTest.enter((RightEditView) register.findViewById(R.id.edit_yjhm), "9800000000808");
        EnlargeList listed = (EnlargeList) register.findViewById(R.id.khqj_listview);
        waitUntil(() -> listed.getItemCount() == 1);
        // the same number again is not listed (nor sent) twice
        ParcelTest.enter((RightEditView) register.findViewById(R.id.edit_yjhm), "9800000000808");
        // awaitWork lets the second lookup finish, so the unchanged count of 1 means the duplicate
        // was really dropped and not still pending.
        awaitWork();
        assertEquals(1, listed.getItemCount());
        register.findViewById(R.id.khqj_sm).performClick();
        awaitDialog("退件登记成功");
        clickDialogButton("确定");
        // V_THDJ "1" marks the parcel as registered for return.
        assertEquals("1", p.get("V_THDJ"));
        assertEquals("3", p.get("C_THYY"));

        register.findViewById(R.id.khqj_tjjj).performClick();
        // The 退件交接 button starts DtTjjjActivity; openNext builds the screen from the intent that
        // register started.
        DtTjjjActivity handOver = openNext(register, DtTjjjActivity.class);
        EnlargeList returns = (EnlargeList) handOver.findViewById(R.id.khqj_listview);
        waitUntil(() -> returns.getItemCount() == 1);
        ((CheckBox) handOver.findViewById(R.id.cb_quanxuan)).setChecked(true);
        handOver.findViewById(R.id.khqj_mmqj).performClick();
        awaitDialog("揽收员信息确认");
        typeInDialog(R.id.edit_dialog_lsyxm, "钱七");
        typeInDialog(R.id.edit_dialog_lsydh, "13700005678");
        clickDialogButton("确定");
        awaitDialog("退回成功");
        assertEquals(Store.RETURNED, p.get("V_YJZT"));
        // The courier's phone typed in the dialog is written onto the parcel row.
        assertEquals("13700005678", p.get("V_LSYDH"));
        clickDialogButton("确定");
        // Once the only return has been handed over, the list reports that nothing is left and
        // holds 0 rows.
        awaitDialog("没有待交接的退件");
        assertEquals(0, returns.getItemCount());
    }
}
