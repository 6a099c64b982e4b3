/*
 * Checks the today's-arrivals list and the stock list, which the same list screen shows, and the
 * detail screen opened from a stock row, against a server started fresh for the test. Three
 * parcels are seeded: one stored with no extra date, one received three days ago, and one with
 * V_YJZT "1".
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import static com.welvotec.yjdtzt.AppTestSupport.awaitScreen;
import static com.welvotec.yjdtzt.AppTestSupport.awaitWork;
import static com.welvotec.yjdtzt.AppTestSupport.clickRow;
import static com.welvotec.yjdtzt.AppTestSupport.daysFromToday;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.rows;
import static com.welvotec.yjdtzt.AppTestSupport.storeInStock;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void todaysArrivalsAndStockListShowReceivedParcelsAndOpenOne() {
        storeInStock("SF1000000001", "13800001111", "V_SJRXM", "张三", "V_YJHH", "1-2-3", "V_LQMM", "111111");
        storeInStock("SF1000000002", "13900002222", "V_SJRXM", "王五", "V_YJHH", "1-2-4", "V_LQMM", "222222",
                "D_JKRQ", daysFromToday(-3) + " 09:00:00");
        storeInStock("SF1000000003", "13700003333", "V_YJZT", "1");
        YyztMainActivity main = loginToMain();

        main.findViewById(R.id.lin_daozhang).performClick();
        KcglActivity arrivals = openNext(main, KcglActivity.class);
        ListView list = (ListView) arrivals.findViewById(R.id.lv_kcgl);
        awaitWork();
        // The arrivals list has two rows. The second is the parcel stored today, shown in stock
        // without a 查看面单 link. The first shows 已签收 and carries that link.
        waitUntil(() -> rows(list).size() == 2);
        assertTrue(rows(list).toString(), rows(list).get(1).contains("SF1000000001") && rows(list).get(1).contains("在库"));
        // a picked-up parcel's row shows its state in words and its 查看面单 link
        assertTrue(rows(list).get(0), rows(list).get(0).contains("已签收") && rows(list).get(0).contains("查看面单"));
        assertTrue(rows(list).get(1), !rows(list).get(1).contains("查看面单"));

        main.findViewById(R.id.lin_kucun).performClick();
        KcglActivity stock = openNext(main, KcglActivity.class);
        ListView stockList = (ListView) stock.findViewById(R.id.lv_kcgl);
        awaitWork();
        // The stock list also has two rows, and one of them is the three-day-old parcel.
        waitUntil(() -> rows(stockList).size() == 2);
        List<String> shown = rows(stockList);
        assertTrue(shown.toString(), String.join(" ", shown).contains("SF1000000002"));

        clickRow(stockList, "SF1000000002");
        YjxqActivity detail = openNext(stock, YjxqActivity.class);
        String screen = awaitScreen(detail, "SF1000000002");
        assertTrue(screen, screen.contains("王五") && screen.contains("13900002222") && screen.contains("1-2-4"));
        // The detail shows the parcel's age as 滞留3天, which matches the receipt date set three days
        // back, and it offers 到站撤销.
        assertTrue(screen, screen.contains("滞留3天") && screen.contains("到站撤销"));
        // The shared list screen is titled 库存邮件 when it is opened from the stock tile.
        assertEquals("库存邮件", ((android.widget.TextView) stock.findViewById(R.id.tv_header_title)).getText().toString());
    }
}
