/*
 * Checks the order query screen against orders placed through Orders.place. Both orders appear,
 * and one opens a detail dialog showing its tracking. The other is cancelled through its row's
 * cancel button and a chain of dialogs. The last assertions read the stub server's stored rows to
 * show that the cancel reached the server and left the other order alone.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitWork;
import static com.welvotec.yjdtzt.AppTestSupport.clickDialogButton;
import static com.welvotec.yjdtzt.AppTestSupport.clickRow;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openSendMenu;
import static com.welvotec.yjdtzt.AppTestSupport.rowWith;
import static com.welvotec.yjdtzt.AppTestSupport.tapAndStart;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderQueryTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Orders placed at the station are listed; one opens with its tracking, another is cancelled with a reason. */
    @Test
    public void ordersAreFoundAndOneIsCancelled() {
        YyztMainActivity main = loginToMain();
        String kept = Orders.place("张伟", "13912345678").get("V_YJBH");
        String cancelled = Orders.place("王芳", "13811112222").get("V_YJBH");
        openSendMenu(main);
        DjyjcxActivity query = tapAndStart(main, R.id.rl_yjcx, DjyjcxActivity.class);
        ListView list = (ListView) query.findViewById(R.id.lv_dtjs);
        awaitWork();
        // The list loads in the background and rowWith returns null until a row matches, so both
        // rows are waited for by waybill number.
        waitUntil(() -> list.getAdapter() != null && rowWith(list, kept) != null && rowWith(list, cancelled) != null);
        // A newly placed order shows 用户投件 in its row.
        assertTrue(AppTestSupport.texts(rowWith(list, kept)).contains("用户投件"));

        clickRow(list, kept);
        String detail = awaitDialog("订单详情");
        assertTrue(detail, detail.contains("玉林北路便民驿站 已收寄"));
        clickDialogButton("确定");

        // Cancelling passes through three dialogs in this order: confirm, choose a reason
        // (confirmed here without picking one), then success.
        rowWith(list, cancelled).findViewById(R.id.listitem_tv_dsjs_qxdd).performClick();
        awaitDialog("是否取消订单");
        clickDialogButton("确认");
        awaitDialog("请选择取消原因");
        clickDialogButton("确定");
        awaitDialog("订单取消成功");
        clickDialogButton("确认");
        awaitWork();
        // Once the list reloads, the cancelled row's text changes to 用户取消订单.
        waitUntil(() -> AppTestSupport.texts(rowWith(list, cancelled)).contains("用户取消订单"));

        Map<String, String> order = StubServer.store().find("djOrders", "V_YJBH", cancelled);
        // The reason dialog was confirmed as offered, and the stored reason is 客户要求取消.
        assertEquals("0", order.get("V_DDZT"));
        assertEquals("客户要求取消", order.get("V_DDQXYY"));
        // The kept order still has status "2", so the cancel touched only its own row.
        assertEquals("2", StubServer.store().find("djOrders", "V_YJBH", kept).get("V_DDZT"));
    }
}
