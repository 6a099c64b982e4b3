/*
 * Walks the three tabs of the YcclActivity screen against a fresh server. The first tab lists
 * stored parcels that have not been picked up, the second lists return registrations and can take
 * one back, and the third finds a picked-up parcel by its number. The map that storeInStock
 * returned is read again after the undo, under the store's lock, and is expected to show the
 * change.
 */
package com.welvotec.yjdtzt.yyztlib.main;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitWork;
import static com.welvotec.yjdtzt.AppTestSupport.clickDialogButton;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.rowWith;
import static com.welvotec.yjdtzt.AppTestSupport.rows;
import static com.welvotec.yjdtzt.AppTestSupport.storeInStock;
import static com.welvotec.yjdtzt.AppTestSupport.type;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YcclActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Store;
import stub.server.StubServer;

/** The exceptions screen (异常处理) from the home screen: its three tabs list the stored parcels; a return registration taken back. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionsTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void tabsListStockReturnsAndPickupsAndAReturnIsTakenBack() {
        storeInStock("SF4000000001", "13800001111");
        // V_THDJ "1" puts this parcel on the returns tab as well as the stock tab.
        Map<String, String> back = storeInStock("SF4000000002", "13800002222",
                "V_THDJ", "1", "C_THYY", "2", "D_THDJSJ", Store.now());
        // Store.PICKED keeps this parcel off the first tab, while the pickup tab can still find it
        // by number.
        storeInStock("SF4000000003", "13800003333", "V_YJZT", Store.PICKED, "D_CKSJ", Store.now());
        YyztMainActivity main = loginToMain();

        main.findViewById(R.id.lin_yccl).performClick();
        YcclActivity yccl = openNext(main, YcclActivity.class);
        ListView list = (ListView) yccl.findViewById(R.id.lv_yccl);
        awaitWork();
        waitUntil(() -> rows(list).size() == 2);
        String stock = String.join(" | ", rows(list));
        assertTrue(stock, stock.contains("SF4000000001") && stock.contains("SF4000000002") && !stock.contains("SF4000000003"));

        yccl.findViewById(R.id.lin_yccl_tjcx).performClick();
        awaitWork();
        // The returns tab holds only the registered parcel.
        waitUntil(() -> rows(list).size() == 1 && rows(list).get(0).contains("SF4000000002"));
        rowWith(list, "SF4000000002").findViewById(R.id.listitem_tv_dsjs_tjcx).performClick();
        // Confirms the undo and then dismisses the success notice. After that the row is gone from
        // the list.
        clickDialogButton("确定");
        awaitDialog("退件撤销成功");
        clickDialogButton("确认");
        assertEquals(0, rows(list).size());
        synchronized (StubServer.store()) {
            // After the undo, V_THDJ is cleared and V_YJZT is back to Store.STOCK.
            assertNull(back.get("V_THDJ"));
            assertEquals(Store.STOCK, back.get("V_YJZT"));
        }

        yccl.findViewById(R.id.lin_yccl_qjcx).performClick();
        // The parcel number is typed into this tab's search field.
        type(yccl, R.id.edit_khqj_sjhm, "SF4000000003");
        yccl.findViewById(R.id.img_khqj_cx).performClick();
        awaitWork();
        waitUntil(() -> rows(list).size() == 1);
        // The found row offers 撤回.
        assertTrue(rows(list).get(0), rows(list).get(0).contains("SF4000000003") && rows(list).get(0).contains("撤回"));
    }
}
