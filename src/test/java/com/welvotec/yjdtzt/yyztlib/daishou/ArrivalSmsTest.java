/*
 * Checks that an arrival SMS set to manual sending waits until it is sent from the message record.
 * The rule is set on the shelf-rules screen opened from intake. PickupTest.mainWithParcels then
 * logs in again with a received parcel, and the stub server's sms table must hold one waiting row.
 * That row is sent from the message record filtered to waiting messages. Its status moves from "0"
 * to "2", and it keeps the parcel's V_YJLSH.
 */
package com.welvotec.yjdtzt.yyztlib.daishou;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.enterRecipient;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.stored;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.DsjsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HjgzActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.MsgRecordActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArrivalSmsTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Enters a waybill number and submits it with the IME done action, then fills in the
     * recipient. It returns only when the stub has stored the parcel and the number field is empty
     * again, so the next parcel can be entered.
     */
    static void receive(DsjsActivity a, String yjhm, String name, String phone) {
        ((TextView) a.findViewById(R.id.edit_dsjs_yjhm)).setText(yjhm);
        ((TextView) a.findViewById(R.id.edit_dsjs_yjhm)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        enterRecipient(yjhm, name, phone);
        waitUntil(() -> stored(yjhm) != null && text(a, R.id.edit_dsjs_yjhm).isEmpty());
    }

    /**
     * Copies the sms table while holding the store's lock, so assertions read a snapshot and not a
     * list the server may be changing.
     */
    private static List<Map<String, String>> sms() {
        synchronized (StubServer.store()) {
            return new java.util.ArrayList<Map<String, String>>(StubServer.store().table("sms"));
        }
    }

    /** 手动发送 chosen on the rules screen (kept over a new login): the arrival SMS waits and is sent from 短信记录. */
    @Test
    public void arrivalSmsSetToGoByHandWaitsAndIsSentFromTheRecord() {
        DsjsActivity intake = IntakeTest.commonScreen();
        intake.findViewById(R.id.btn_hjgz).performClick();
        // The rules screen was started for a result, so it is built from the intent that intake
        // queued.
        HjgzActivity rules = Robolectric.buildActivity(HjgzActivity.class,
                shadowOf(intake).peekNextStartedActivityForResult().intent).setup().get();
        // Before manual sending is chosen, the message template (containing 取件码) must be loaded
        // and ShelfRulesTest.awaitLoads must have returned.
        waitUntil(() -> text(rules, R.id.tv_msgContent_hjgz).contains("取件码"));
        ShelfRulesTest.awaitLoads();
        rules.findViewById(R.id.ll_handsendmsg_hjgz).performClick();
        rules.findViewById(R.id.btn_sz).performClick();
        awaitDialog("规则设置成功");
        clickInDialog(R.id.btn_queren);

        // a new login, then a parcel received: its SMS waits
        YyztMainActivity main = PickupTest.mainWithParcels("SF1234567890123", "张三", "13800001111");
        // After the parcel arrives there must be exactly one SMS row, with status "0".
        assertEquals(1, sms().size());
        assertEquals("0", sms().get(0).get("C_DXZT"));

        // Tab index 2 holds the message record entry.
        AppTestSupport.openTab(main, 2);
        main.findViewById(R.id.rl_recode_msg).performClick();
        MsgRecordActivity record = openNext(main, MsgRecordActivity.class);
        record.findViewById(R.id.ll_state_msg_record).performClick();
        // The state filter opens a popup window. Choosing its waiting entry lists the unsent
        // messages.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_waitsend_state_msg_popuwindow).performClick();
        ListView list = (ListView) record.findViewById(R.id.lv_msg_record);
        AppTestSupport.awaitWork();
        waitUntil(() -> list.getAdapter() != null && AppTestSupport.rowWith(list, "SF1234567890123") != null);
        // Taps the send area of the parcel's row, which asks for confirmation before sending.
        AppTestSupport.rowWith(list, "SF1234567890123").findViewById(R.id.ll_msgsend_listitem_msgrecord).performClick();
        awaitDialog("是否发送");
        clickInDialog(R.id.btn_queren);
        awaitDialog("发送成功");
        assertEquals(1, sms().size());
        assertEquals("2", sms().get(0).get("C_DXZT"));
        // The SMS row is tied to the stored parcel through V_YJLSH.
        assertEquals(stored("SF1234567890123").get("V_YJLSH"), sms().get(0).get("V_YJLSH"));
    }
}
