/*
 * Exercises three entries of the main screen's tab at index 2: resending a pickup SMS, registering
 * a return and handing it to a newly added collector, and the history search. Parcels are received
 * first through PickupTest.mainWithParcels, then each screen is opened with tapAndStart and driven
 * through its list, dialogs and buttons. awaitWork and waitUntil pace each step against the
 * screen's background loads, and results are checked in the lists and in the store's parcels and
 * sms tables under the store's lock.
 */
package com.welvotec.yjdtzt.yyztlib.daishou;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitWork;
import static com.welvotec.yjdtzt.AppTestSupport.clickDialogButton;
import static com.welvotec.yjdtzt.AppTestSupport.openTab;
import static com.welvotec.yjdtzt.AppTestSupport.rowWith;
import static com.welvotec.yjdtzt.AppTestSupport.rows;
import static com.welvotec.yjdtzt.AppTestSupport.tapAndStart;
import static com.welvotec.yjdtzt.AppTestSupport.typeInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static com.welvotec.yjdtzt.yyztlib.daishou.PickupTest.mainWithParcels;
import static com.welvotec.yjdtzt.yyztlib.daishou.PickupTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.daiji.LsyxxwhActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.DxcfActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.LsyjcxActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.TjdjActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.TjjjActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** SMS resend, return registration and handover to a collector, history lookup (代投递 tab). */
@RunWith(RobolectricTestRunner.class)
public class ReturnsSmsHistoryTest {
    /**
     * Starts the server before each test, as PickupTest does.
     */
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Counts sms rows whose V_YJLSH equals the given id. The id is the receiver of equals, so a
     * row without V_YJLSH is no match rather than an error, while a null id would throw.
     */
    private static int smsFor(String yjlsh) {
        int n = 0;
        synchronized (StubServer.store()) {
            for (Map<String, String> m : StubServer.store().table("sms")) if (yjlsh.equals(m.get("V_YJLSH"))) n++;
        }
        return n;
    }

    @Test
    public void pickupSmsIsResent() {
        YyztMainActivity main = mainWithParcels("SF1234567890123", "李四", "13900002222");
        String id = IntakeTest.stored("SF1234567890123").get("V_YJLSH");
        // The count before the resend is kept and only an increase of exactly one is asserted,
        // whatever intake has already sent.
        int before = smsFor(id);
        openTab(main, 2);
        DxcfActivity a = tapAndStart(main, R.id.rl_dxcf, DxcfActivity.class);
        ((TextView) a.findViewById(R.id.edit_dxcf_yjhm)).setText("13900002222");
        // Searches by the phone number; here the query button, not an editor action, starts the
        // search.
        a.findViewById(R.id.img_dxcf_cx).performClick();
        ListView list = (ListView) a.findViewById(R.id.lv_dxcf);
        // Lets the query's work finish before the row count is polled.
        awaitWork();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = rowWith(list, "SF1234567890123");
        // The resend link on that row asks 确定 first; success must add exactly one sms row for this
        // parcel.
        row.findViewById(R.id.listitem_tv_dxcf_cf).performClick();
        clickDialogButton("确定");
        awaitDialog("短信重发成功");
        assertEquals(before + 1, smsFor(id));
        // Closes the success dialog before the next row action; the row is then found again with
        // rowWith rather than reused.
        clickDialogButton("确认");

        // The query link shows a dialog with the recipient's phone and the sending state;
        // awaitDialog returns that text.
        rowWith(list, "SF1234567890123").findViewById(R.id.listitem_tv_dxcf_dxcx).performClick();
        clickDialogButton("确定");
        String state = awaitDialog("收件人手机");
        // The whole dialog text is the failure message.
        assertTrue(state, state.contains("13900002222") && state.contains("短信发送成功"));
    }

    @Test
    public void returnIsRegisteredThenHandedToANewCollector() {
        YyztMainActivity main = mainWithParcels("SF1234567890123", "李四", "13900002222",
                "YT1234567890123", "王五", "13700003333");
        openTab(main, 2);
        TjdjActivity reg = tapAndStart(main, R.id.rl_tjdj, TjdjActivity.class);
        ((TextView) reg.findViewById(R.id.edit_tjdj_yjhm)).setText("SF1234567890123");
        reg.findViewById(R.id.img_tjdj_cx).performClick();
        ListView regList = (ListView) reg.findViewById(R.id.lv_tjdj);
        awaitWork();
        waitUntil(() -> regList.getAdapter() != null && regList.getAdapter().getCount() == 1);
        Spinner reasons = (Spinner) reg.findViewById(R.id.spn_tjdj_thyy);
        // More than one reason must be loaded, so that index 1 exists for setSelection.
        assertTrue(reasons.getCount() > 1);
        reasons.setSelection(1);
        // Work started by the selection is drained before the submit tap.
        AppTestSupport.awaitWork();
        reg.findViewById(R.id.btn_tjdj_tj).performClick();
        awaitDialog("成功");
        // Registration alone leaves the state at "0"; it becomes "2" only after the handover,
        // asserted at the end.
        assertEquals("0", state("SF1234567890123"));
        // Finishing the registration screen returns to main, where the handover tile is tapped
        // next.
        reg.finish();

        TjjjActivity handover = tapAndStart(main, R.id.rl_tjjj, TjjjActivity.class);
        ListView list = (ListView) handover.findViewById(R.id.lv_tjjj);
        awaitWork();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Only the registered return is listed for handover, not YT1234567890123.
        assertTrue(rows(list).get(0).contains("SF1234567890123"));

        handover.findViewById(R.id.btn_tjjj_jjsc).performClick();
        awaitDialog("揽收员信息维护");
        clickDialogButton("确认");
        // The collector screen is reached from the handover screen's header, not from main.
        LsyxxwhActivity collectors = tapAndStart(handover, R.id.ib_header_right, LsyxxwhActivity.class);
        awaitWork();
        collectors.findViewById(R.id.btn_xinzeng).performClick();
        typeInDialog(R.id.edit_dialog_dsjs_yjxxbl_lsyxm, "赵强");
        typeInDialog(R.id.edit_dialog_dsjs_yjxxbl_lsydh, "13700001111");
        clickDialogButton("确定");
        ListView collectorList = (ListView) collectors.findViewById(R.id.lv_dtjs);
        awaitWork();
        // Polls until a row reading 赵强 exists; a null from rowWith keeps it waiting.
        waitUntil(() -> collectorList.getAdapter() != null && rowWith(collectorList, "赵强") != null);
        collectors.finish();

        handover.findViewById(R.id.btn_tjjj_jjsc).performClick();
        // The collector picker must list the new collector's phone number.
        assertTrue(awaitDialog("请选择揽收员信息").contains("13700001111"));
        clickDialogButton("确定");
        awaitDialog("成功");
        synchronized (StubServer.store()) {
            Map<String, String> p = IntakeTest.stored("YT1234567890123");
            // YT1234567890123 was never registered as a return and stays at "0".
            assertEquals("0", p.get("V_YJZT"));
        }
        assertEquals("2", state("SF1234567890123"));
        synchronized (StubServer.store()) {
            // The collector's name is written onto the handed-over parcel as V_LSYXM.
            assertEquals("赵强", StubServer.store().find("parcels", "V_YJHM", "SF1234567890123").get("V_LSYXM"));
        }
    }

    /**
     * Two parcels for 李四, one set to V_YJZT "1" directly in the store; a search for "2222" must
     * return both, one shown as 已签收 and the other as 在库.
     */
    @Test
    public void historyFindsParcelsInStockAndPickedUp() {
        YyztMainActivity main = mainWithParcels("SF1234567890123", "李四", "13900002222",
                "YT1234567890123", "李四", "13900002222");
        synchronized (StubServer.store()) {
            // The state is changed under the store's lock, before any screen reads it.
            IntakeTest.stored("YT1234567890123").put("V_YJZT", "1");
        }
        openTab(main, 2);
        LsyjcxActivity a = tapAndStart(main, R.id.rl_yjcx, LsyjcxActivity.class);
        ((TextView) a.findViewById(R.id.edit_lsyjcx_yjhm)).setText("2222");
        a.findViewById(R.id.img_lsyjcx_cx).performClick();
        ListView list = (ListView) a.findViewById(R.id.lv_lsyjcx);
        awaitWork();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Joins all row texts so one failure message shows the whole list.
        String shown = String.join("\n", rows(list));
        assertTrue(shown, shown.contains("已签收") && shown.contains("在库"));
    }
}
