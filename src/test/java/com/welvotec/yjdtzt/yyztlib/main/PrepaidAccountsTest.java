/*
 * Robolectric tests for the carriers' prepaid account screens and the tracking push switches, with
 * the stub server started before each test. The first test adds a top-up and three ZTO parcels to
 * the seeded data. It then walks from the accounts list to one carrier's detail, then one day's
 * spending, then the top-up list, and compares newline-joined row text from awaitScreen with
 * computed amounts. The second test switches off one carrier's push right, checks the stored flag,
 * and reopens the list from the tab 2 entry.
 */
package com.welvotec.yjdtzt.yyztlib.main;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitScreen;
import static com.welvotec.yjdtzt.AppTestSupport.clickText;
import static com.welvotec.yjdtzt.AppTestSupport.daysFromToday;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.storeParcel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.main.Activity.GjglActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.WlgsYffglActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.WlgsYffglXfjlActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.WlgsyffInfoAcitivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.WlgsyffglCzjlActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** Carriers' prepaid accounts (home 预付费管理): balance, top-ups, spending by day and by parcel; tracking push rights. */
// a tall screen, so that every row of the lists is laid out
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class PrepaidAccountsTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void balanceTopUpsAndSpendingOfACarrier() {
        // seed: 中通 topped up 100 + 50 in 2024, 0.50 a parcel; one more top-up two days ago
        Map<String, String> topup = new LinkedHashMap<String, String>();
        // V_WLJP "ZTO" ties this top-up to the same carrier as the parcels below, which carry
        // V_WLJP "ZTO" and V_WLGS 中通快递.
        topup.put("V_JGBH", "5100001");
        topup.put("V_WLJP", "ZTO");
        topup.put("F_CZJE", "30.00");
        topup.put("D_CZSJ", daysFromToday(-2) + " 11:00:00");
        topup.put("C_CZRY", "中通成都武侯网点");
        StubServer.store().insert("prepaidTopups", topup);
        // Two parcels arrived yesterday, one of them already in state "1", and one arrived today.
        // Each counts toward spending, whatever its state.
        storeParcel("V_YJHM", "73100000000001", "V_WLJP", "ZTO", "V_WLGS", "中通快递", "V_YJZT", "0",
                "D_JKRQ", daysFromToday(-1) + " 09:00:00");
        storeParcel("V_YJHM", "73100000000002", "V_WLJP", "ZTO", "V_WLGS", "中通快递", "V_YJZT", "1",
                "D_JKRQ", daysFromToday(-1) + " 10:00:00");
        storeParcel("V_YJHM", "73100000000003", "V_WLJP", "ZTO", "V_WLGS", "中通快递", "V_YJZT", "0",
                "D_JKRQ", daysFromToday(0) + " 08:30:00");

        YyztMainActivity main = loginToMain();
        main.findViewById(R.id.ll_yffgj_home).performClick();
        WlgsYffglActivity accounts = openNext(main, WlgsYffglActivity.class);
        // 180.00 topped up, 3 parcels at 0.50: 178.50 left, enough for 357 more; warning at 20
        String shown = awaitScreen(accounts, "中通快递");
        // The second row is seeded only, with no parcels added here: 80.00 at 0.40 a parcel gives
        // 200 more.
        assertTrue(shown, shown.contains("中通快递\n178.50\n0.50\n357\n20"));
        assertTrue(shown, shown.contains("韵达快递\n80.00\n0.40\n200\n10"));

        clickText(accounts.getWindow().getDecorView(), "中通快递");
        WlgsyffInfoAcitivity info = openNext(accounts, WlgsyffInfoAcitivity.class);
        shown = awaitScreen(info, "0.50元");
        assertTrue(shown, shown.contains("1件"));
        // Waits for yesterday's row, which comes in with the day list.
        awaitScreen(info, daysFromToday(-1));
        // the top-ups come in their own request
        shown = awaitScreen(info, "中通成都武侯网点");
        assertTrue(shown, shown.contains("30.00\n" + daysFromToday(-2) + " 11:00:00\n中通成都武侯网点"));
        // The per-day rows show spend, date, count and the balance after that day. Yesterday 2 ×
        // 0.50 = 1.00 leaves 180.00 − 1.00 = 179.00, and today 0.50 leaves 178.50, matching the
        // list screen.
        assertTrue(shown, shown.contains("0.50\n" + daysFromToday(0) + "\n1\n178.50"));
        assertTrue(shown, shown.contains("1.00\n" + daysFromToday(-1) + "\n2\n179.00"));

        clickText(info.getWindow().getDecorView(), daysFromToday(-1));
        WlgsYffglXfjlActivity day = openNext(info, WlgsYffglXfjlActivity.class);
        // The day screen lists only that day's parcels: both of yesterday's, including the
        // picked-up one, and not today's.
        shown = awaitScreen(day, "73100000000002");
        assertTrue(shown, shown.contains("73100000000001"));
        assertTrue(shown, !shown.contains("73100000000003"));

        info.findViewById(R.id.ll_czjl_info_wlgsyffgl).performClick();
        WlgsyffglCzjlActivity topups = openNext(info, WlgsyffglCzjlActivity.class);
        shown = awaitScreen(topups, "30.00");
        assertTrue(shown, shown.contains("中通成都武侯网点"));
        // The seeded 100.00 top-up counts in the balance above but is not on this list.
        assertTrue(shown, !shown.contains("100.00"));
    }

    @Test
    public void trackingPushIsSwitchedOffForACarrier() {
        YyztMainActivity main = loginToMain();
        main.findViewById(R.id.ll_gjgl_main).performClick();
        GjglActivity rights = openNext(main, GjglActivity.class);
        String shown = awaitScreen(rights, "顺丰速运");
        // The row shows the carrier name, then its state, as one newline-joined run.
        assertTrue(shown, shown.contains("顺丰速运\n已开通"));

        clickText(rights.getWindow().getDecorView(), "顺丰速运");
        // Tapping a row of the list flips that carrier's right; the other carriers keep 已开通.
        awaitDialog("设置成功");
        AppTestSupport.clickDialogButton("确定");
        shown = awaitScreen(rights, "顺丰速运\n已关闭");
        assertTrue(shown, shown.contains("中通快递\n已开通"));
        // The store row for station 5100001 with V_WLGSID "3" now has V_YXBZ "0".
        assertEquals("0", StubServer.store().find("pushRights", "V_JGBH", "5100001", "V_WLGSID", "3").get("V_YXBZ"));

        // opened again from the 代投 tab's 物流管家: the list comes from the server's stored state
        AppTestSupport.openTab(main, 2);
        main.findViewById(R.id.rl_wlgjgl).performClick();
        GjglActivity again = openNext(main, GjglActivity.class);
        // A fresh GjglActivity from the other entry still shows 已关闭, so the state was read back
        // rather than kept on the first screen.
        assertTrue(awaitScreen(again, "顺丰速运").contains("顺丰速运\n已关闭"));
    }
}
