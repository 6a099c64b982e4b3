/*
 * Drives two send-station screens end to end under Robolectric against the stub server: handing
 * placed orders to a collector, and the daily statistics. Each test places orders with
 * Orders.place through the app's SOAP client and opens the screen from the send menu of a
 * logged-in main activity. It then waits for the background load to fill the screen and checks
 * both what is shown and the rows the stub server stored. The handover test needs a collector
 * first, so it adds one on the maintenance screen reached from the handover screen itself.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitWork;
import static com.welvotec.yjdtzt.AppTestSupport.clickDialogButton;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static com.welvotec.yjdtzt.AppTestSupport.openSendMenu;
import static com.welvotec.yjdtzt.AppTestSupport.rowWith;
import static com.welvotec.yjdtzt.AppTestSupport.tapAndStart;
import static com.welvotec.yjdtzt.AppTestSupport.typeInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HandoverAndStatisticsTest {
    @Before
    public void server() throws Exception {
        // Started before every test, because each test logs in and sends its requests to it.
        AppTestSupport.startServer();
    }

    /** The orders taken in are handed to a collector, who is first added in the collector maintenance. */
    @Test
    public void ordersAreHandedToACollector() {
        YyztMainActivity main = loginToMain();
        String first = Orders.place("张伟", "13912345678").get("V_YJBH");
        String second = Orders.place("王芳", "13811112222").get("V_YJBH");
        openSendMenu(main);
        DjyjjjActivity handover = tapAndStart(main, R.id.rl_yjjj, DjyjjjActivity.class);
        ListView list = (ListView) handover.findViewById(R.id.lv_dtjs);
        awaitWork();
        // The adapter is null until the first load finishes, so it is checked before its count.
        // The list must hold exactly the two orders just placed before handover is pressed.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // No collector yet: the app points to the maintenance screen.
        handover.findViewById(R.id.btn_jiaojie).performClick();
        // With no collector stored, pressing handover brings up a dialog pointing to collector
        // maintenance, and confirming it only closes the dialog.
        awaitDialog("揽收员信息维护");
        clickDialogButton("确认");

        LsyxxwhActivity collectors = tapAndStart(handover, R.id.tv_option_djyjjj, LsyxxwhActivity.class);
        // No collector exists yet, so the maintenance screen first reports no data, and that
        // dialog must be dismissed before adding one.
        awaitDialog("无数据");
        clickDialogButton("确认");
        collectors.findViewById(R.id.btn_xinzeng).performClick();
        typeInDialog(R.id.edit_dialog_dsjs_yjxxbl_lsyxm, "赵强");
        typeInDialog(R.id.edit_dialog_dsjs_yjxxbl_lsydh, "13700001111");
        clickDialogButton("确定");
        ListView collectorList = (ListView) collectors.findViewById(R.id.lv_dtjs);
        awaitWork();
        waitUntil(() -> collectorList.getAdapter() != null && rowWith(collectorList, "赵强") != null);
        // Finishing the maintenance screen returns to the handover screen, whose next press must
        // now find the new collector.
        collectors.finish();

        handover.findViewById(R.id.btn_jiaojie).performClick();
        awaitDialog("请选择揽收员信息");
        // The collector chooser shows the collector added above, found here by phone number.
        assertTrue(AppTestSupport.dialogText().contains("13700001111"));
        clickDialogButton("确定");
        awaitDialog("邮件交接成功");
        clickDialogButton("确认");
        // Orders that were handed over leave the list, so it empties.
        waitUntil(() -> list.getAdapter().getCount() == 0);

        for (String yjbh : new String[]{first, second}) {
            // Both orders must be stored with status "3" and the collector's name, which shows the
            // handover reached the server for each one.
            Map<String, String> order = StubServer.store().find("djOrders", "V_YJBH", yjbh);
            assertEquals("3", order.get("V_DDZT"));
            assertEquals("赵强", order.get("V_LJYXM"));
        }
    }

    /** Today's orders that were not cancelled are counted with what was paid; the day opens the order query. */
    @Test
    public void dailyStatisticsCountTodaysOrders() {
        YyztMainActivity main = loginToMain();
        Orders.place("张伟", "13912345678");
        Orders.place("王芳", "13811112222");
        // The second order is looked up by sender name to get its order number, because cancelling
        // takes V_DDH rather than the waybill number.
        String ddbh = StubServer.store().find("djOrders", "V_JJRXM", "王芳").get("V_DDBH");
        Orders.place("刘洋", "13522223333");
        HashMap<String, String> cancel = new HashMap<String, String>();
        cancel.put("V_DDH", ddbh);
        cancel.put("V_DDQXLX", "1");
        // Cancels through the service directly, and requires the same "F0" result that Orders.row
        // treats as success.
        assertEquals("F0", SoapSend1.send("DjService", "djddDel", cancel).get("V_RESULT"));

        openSendMenu(main);
        DjywlActivity stats = tapAndStart(main, R.id.rl_djywl, DjywlActivity.class);
        awaitWork();
        // Three orders were placed and one was cancelled, so the count is 2. The paid total is 2 ×
        // 8.00 = 16.00 for two 1 kg orders within 四川.
        waitUntil(() -> "2".equals(((TextView) stats.findViewById(R.id.kctj_text_kjzs)).getText().toString()));
        assertEquals("16.00", ((TextView) stats.findViewById(R.id.kctj_text_yqjs)).getText().toString());

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ListView days = (ListView) stats.findViewById(R.id.kctj_listview);
        // The day row is found by today's date in yyyy-MM-dd form. Tapping it must start the order
        // query with that date in the CXSJ extra.
        rowWith(days, today).performClick();
        Intent query = nextStarted(stats);
        assertEquals(DjyjcxActivity.class.getName(), query.getComponent().getClassName());
        assertEquals(today, query.getStringExtra("CXSJ"));
    }
}
