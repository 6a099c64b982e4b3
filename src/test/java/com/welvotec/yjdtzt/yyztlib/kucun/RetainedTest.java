/*
 * Drives the retained-parcel list and its threshold settings through the real screens, against a
 * server started before each test with station 5100001 seeded with N_ZLTS "7". The first test
 * stores parcels 5, 1 and 2 days old, lowers the threshold first for all carriers and then for one
 * carrier, and checks which parcels the list reloads after each return from the settings screen.
 * It then sends a reminder from a row and hands that parcel out. The second test saves an overdue
 * threshold and a begin date from the delivery scanner's setup screen, then reopens that screen to
 * read them back. Every access to the server's store holds the store's own monitor.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitWork;
import static com.welvotec.yjdtzt.AppTestSupport.clickRow;
import static com.welvotec.yjdtzt.AppTestSupport.daysFromToday;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.returnResult;
import static com.welvotec.yjdtzt.AppTestSupport.rowWith;
import static com.welvotec.yjdtzt.AppTestSupport.rows;
import static com.welvotec.yjdtzt.AppTestSupport.storeInStock;
import static com.welvotec.yjdtzt.AppTestSupport.type;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static com.welvotec.yjdtzt.AppTestSupport.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import android.widget.ListView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityTtdj;
import com.welvotec.yjdtzt.yyztlib.main.Activity.ShkdfzszActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** Retained parcels (滞留) from the home screen: the threshold set on the screen decides which are listed. */
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class RetainedTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
        // The seed write takes the same lock on the store object that the later reads of the SMS
        // and parcel records take.
        synchronized (StubServer.store()) {
            StubServer.store().station("5100001").put("N_ZLTS", "7");
        }
    }

    @Test
    public void theThresholdSetForAllAndForOneCarrierDecidesWhichParcelsAreRetained() {
        // Only the receipt date differs in age: this parcel is 5 days old, the next 1 day old, and
        // the ZTO one 2 days old.
        storeInStock("SF3000000005", "13800005555", "D_JKRQ", daysFromToday(-5) + " 09:00:00");
        storeInStock("SF3000000001", "13800001111", "D_JKRQ", daysFromToday(-1) + " 09:00:00");
        storeInStock("ZTO300000002", "13800002222", "V_WLGS", "中通快递", "V_WLJP", "ZTO",
                "D_JKRQ", daysFromToday(-2) + " 09:00:00");
        YyztMainActivity main = loginToMain();

        main.findViewById(R.id.lin_zhiliu).performClick();
        MxxxZLSActivity retained = openNext(main, MxxxZLSActivity.class);
        ListView list = (ListView) retained.findViewById(R.id.mxxx_listview);
        awaitWork();
        waitUntil(() -> list.getAdapter() != null);
        // "300000" appears in all three parcel numbers, so this checks that none of them is listed
        // before any threshold is changed.
        assertFalse(rows(list).toString(), String.join(" ", rows(list)).contains("300000"));

        // 3 days for every carrier
        ShkdfzszActivity settings = openSettings(retained);
        // The all-carriers button shows a notice first, and waiting for its text keeps the typing
        // from running before the field is ready.
        settings.findViewById(R.id.tv_allset_shkdfzsz).performClick();
        AppTestSupport.awaitScreen(settings, "统一设置将覆盖");
        type(settings, R.id.et_value_shkdfzsz, "3");
        settings.findViewById(R.id.tv_sure_shkdfzsz).performClick();
        ListView carriers = (ListView) settings.findViewById(R.id.lv_shkdfzsz);
        // Both carrier rows must read 3 before going back, so the retained screen reloads with the
        // saved value.
        waitUntil(() -> rows(carriers).contains("顺丰速运 3天") && rows(carriers).contains("中通快递 3天"));
        settings.findViewById(R.id.iv_back_shkdfzsz).performClick();
        // The settings screen's result is handed to the retained screen, and only then is its
        // reload awaited.
        returnResult(retained, settings);
        awaitWork();
        waitUntil(() -> String.join(" ", rows(list)).contains("SF3000000005"));
        String shown = String.join("\n", rows(list));
        // At 3 days only the 5-day-old parcel qualifies, because 5 ≥ 3 while 1 and 2 are below.
        // Its row shows the number, then 7, a masked name and a masked phone, and 5 retained days.
        assertTrue(shown, shown.contains("SF3000000005 7 李** 138****5555") && shown.contains("滞留天数： 5"));
        assertFalse(shown, shown.contains("SF3000000001") || shown.contains("ZTO300000002"));

        // 2 days for 中通快递 only
        settings = openSettings(retained);
        ListView carriers2 = (ListView) settings.findViewById(R.id.lv_shkdfzsz);
        // Clicking the ZTO row selects that single carrier for the value typed next, and the other
        // carriers keep 3.
        clickRow(carriers2, "中通快递");
        type(settings, R.id.et_value_shkdfzsz, "2");
        settings.findViewById(R.id.tv_sure_shkdfzsz).performClick();
        waitUntil(() -> rows(carriers2).contains("中通快递 2天"));
        settings.findViewById(R.id.iv_back_shkdfzsz).performClick();
        returnResult(retained, settings);
        awaitWork();
        // With ZTO at 2 days, its 2-day-old parcel now qualifies. The SF carriers stay at 3, so
        // the 1-day-old SF parcel is still left out.
        waitUntil(() -> String.join(" ", rows(list)).contains("ZTO300000002"));
        shown = String.join("\n", rows(list));
        assertTrue(shown, shown.contains("SF3000000005"));
        assertFalse(shown, shown.contains("SF3000000001"));

        // a reminder SMS, then the parcel handed out from the list
        rowWith(list, "ZTO300000002").findViewById(R.id.btn_dateCount_listitem_mxxxzls).performClick();
        awaitDialog("短信发送成功");
        synchronized (StubServer.store()) {
            assertEquals("13800002222", StubServer.store().find("sms", "V_JGBH", "5100001").get("V_SJHM"));
        }
        AppTestSupport.clickDialogButton("确认");
        // Handing the parcel out removes its row at once, and the stored parcel's V_YJZT becomes
        // "1".
        rowWith(list, "ZTO300000002").findViewById(R.id.btn_ck_listitem_mxxxzls).performClick();
        awaitDialog("出库成功");
        assertFalse(String.join(" ", rows(list)).contains("ZTO300000002"));
        synchronized (StubServer.store()) {
            assertEquals("1", StubServer.store().find("parcels", "V_YJHM", "ZTO300000002").get("V_YJZT"));
        }
    }

    @Test
    public void theOverdueThresholdSetFromTheDeliveryScannerIsKept() {
        // Camera permission is granted before the scanner screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        YyztMainActivity main = loginToMain();
        AppTestSupport.openTab(main, 2);
        Constant.myYyztPubProperty.setValue(Constant.KEY_KSJS_TTDJ, "");
        main.findViewById(R.id.rl_ttdj).performClick();
        CaptureActivityTtdj scanner = openNext(main, CaptureActivityTtdj.class);

        scanner.findViewById(R.id.tv_setup_scan).performClick();
        SzcslqgzActivity settings = openNext(scanner, SzcslqgzActivity.class);
        awaitWork();
        // On its first load the screen shows 7 with a range from seven days ago to today, matching
        // the N_ZLTS "7" seeded in server().
        assertEquals("7 " + daysFromToday(-7) + " " + daysFromToday(0), overdue(settings));
        settings.findViewById(R.id.iv_beginDate_szcsdlgz).performClick();
        pickDate(daysFromToday(-3));
        type(settings, R.id.et_szcsdlgz, "5");
        // Saving shows a confirmation, and dismissing it must finish the settings screen.
        settings.findViewById(R.id.btn_szcsdlgz).performClick();
        awaitDialog("阀值设置成功");
        AppTestSupport.clickDialogButton("确定");
        assertTrue(settings.isFinishing());

        scanner.findViewById(R.id.tv_setup_scan).performClick();
        SzcslqgzActivity again = openNext(scanner, SzcslqgzActivity.class);
        awaitWork();
        // A newly opened screen reads back 5 and the picked begin date, so the values were saved
        // and are not just held in the closed screen.
        assertEquals("5 " + daysFromToday(-3) + " " + daysFromToday(0), overdue(again));
    }

    /**
     * Joins the threshold field and the two range dates with single spaces, which is the shape the
     * assertions compare against.
     */
    private static String overdue(SzcslqgzActivity a) {
        return ((TextView) a.findViewById(R.id.et_szcsdlgz)).getText() + " "
                + ((TextView) a.findViewById(R.id.tv_beginDate_szcsdlgz)).getText() + " "
                + ((TextView) a.findViewById(R.id.tv_endDate_szcsdlgz)).getText();
    }

    /**
     * Opens the threshold screen from the retained screen's header button. It returns only after
     * all 7 carrier rows are loaded, so row clicks and the all-carriers button act on a filled
     * list.
     */
    private static ShkdfzszActivity openSettings(MxxxZLSActivity retained) {
        retained.findViewById(R.id.ib_header_right).performClick();
        ShkdfzszActivity settings = openNext(retained, ShkdfzszActivity.class);
        ListView carriers = (ListView) settings.findViewById(R.id.lv_shkdfzsz);
        awaitWork();
        waitUntil(() -> rows(carriers).size() == 7);
        return settings;
    }
}
