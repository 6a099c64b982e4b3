package com.welvotec.yjdtzt.yyztlib.kucun;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitWork;
import static com.welvotec.yjdtzt.AppTestSupport.daysFromToday;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.pickDate;
import static com.welvotec.yjdtzt.AppTestSupport.rowWith;
import static com.welvotec.yjdtzt.AppTestSupport.rows;
import static com.welvotec.yjdtzt.AppTestSupport.storeInStock;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Stock statistics (库存统计) from the home screen, counted by the stand-in from the station's parcels. */
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void rangeCountsAndTheParcelsPickedUpOnOneDay() {
        String fiveDaysAgo = daysFromToday(-5), fourDaysAgo = daysFromToday(-4), twoDaysAgo = daysFromToday(-2);
        storeInStock("SF2000000001", "13800001111", "D_JKRQ", fiveDaysAgo + " 09:00:00");
        storeInStock("SF2000000002", "13800002222", "D_JKRQ", fourDaysAgo + " 09:00:00",
                "V_YJZT", "1", "D_CKSJ", twoDaysAgo + " 10:00:00");
        storeInStock("SF2000000003", "13800003333", "D_JKRQ", fourDaysAgo + " 10:00:00",
                "V_YJZT", "2", "D_THRQ", twoDaysAgo + " 11:00:00");
        // arrived before the range, picked up in it
        storeInStock("SF2000000004", "13800004444", "D_JKRQ", daysFromToday(-12) + " 09:00:00",
                "V_YJZT", "1", "D_CKSJ", twoDaysAgo + " 15:00:00");
        // today: after the range (its end must be before today)
        storeInStock("SF2000000005", "13800005555");
        YyztMainActivity main = loginToMain();

        KctjActivity stats = statsOfTheLastSixDays(main);
        ListView days = (ListView) stats.findViewById(R.id.kctj_listview);
        // arrived 3, picked up 2, 1 left in stock at the end, 1 returned
        assertEquals("3 2 1 1", text(stats, R.id.kctj_text_kjzs) + " " + text(stats, R.id.kctj_text_yqjs) + " "
                + text(stats, R.id.kctj_text_dqjs) + " " + text(stats, R.id.kctj_text_tjs));
        // date, arrived, returned, in stock, picked up
        assertTrue(rows(days).toString(), rows(days).contains(fourDaysAgo + " 2 0 4 0"));
        assertTrue(rows(days).toString(), rows(days).contains(twoDaysAgo + " 0 1 1 2"));

        rowWith(days, twoDaysAgo).findViewById(R.id.kctj_listitem_text_yqs).performClick();
        MxxxActivity picked = openNext(stats, MxxxActivity.class);
        ListView list = (ListView) picked.findViewById(R.id.mxxx_listview);
        awaitWork();
        waitUntil(() -> list.getAdapter() != null);
        // the parcels picked up that day (the list's last row is its empty load-more footer)
        String shown = String.join("\n", rows(list)).trim();
        assertEquals(shown, 2, shown.split("\n").length);
        assertTrue(shown, shown.contains("SF2000000002") && shown.contains("SF2000000004") && shown.contains(twoDaysAgo + " 15:00:00"));
        assertEquals(twoDaysAgo + " 已取数", text(picked, R.id.tv_header_title));

        // today has no closing count yet
        stats.findViewById(R.id.kctj_image_jzrq).performClick();
        pickDate(daysFromToday(0));
        stats.findViewById(R.id.kctj_button_qyery).performClick();
        awaitDialog("结束日期必须小于当前日期");
    }

    @Test
    public void aSearchAfterTheSecondPageStartsAgainAtPageOne() {
        String twoDaysAgo = daysFromToday(-2);
        for (int i = 10; i < 35; i++) storeInStock("SF21000000" + i, "138000011" + i, "D_JKRQ", twoDaysAgo + " 09:00:00");
        YyztMainActivity main = loginToMain();
        KctjActivity stats = statsOfTheLastSixDays(main);
        ListView days = (ListView) stats.findViewById(R.id.kctj_listview);
        rowWith(days, twoDaysAgo).findViewById(R.id.kctj_listitem_text_dzs).performClick();
        MxxxActivity arrived = openNext(stats, MxxxActivity.class);
        ListView list = (ListView) arrived.findViewById(R.id.mxxx_listview);
        awaitWork();
        waitUntil(() -> list.getAdapter() != null);
        // scrolled to the bottom of page 1 (20 rows and the footer): page 2 brings the other 5
        arrived.onScroll(list, 0, 21, 21);
        arrived.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        awaitWork();
        waitUntil(() -> shown(list) == 25);

        // a search for a parcel of page 1 finds it
        ((TextView) arrived.findViewById(R.id.et_yjhm_mxxx)).setText("SF2100000034");
        arrived.findViewById(R.id.img_dsjs_scan).performClick();
        awaitWork();
        assertEquals(rows(list).toString(), 1, shown(list));

        // its bottom ends paging; a scanned number not there empties the list, and the list is told
        arrived.onScroll(list, 0, 2, 2);
        arrived.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        arrived.sendBroadcast(new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", "SF2199999999"));
        waitUntil(() -> "SF2199999999".equals(text(arrived, R.id.et_yjhm_mxxx)));
        awaitWork();
        assertEquals(0, list.getCount());
    }

    /** 库存统计 from the home screen, queried from six days ago: one row a day. */
    private static KctjActivity statsOfTheLastSixDays(YyztMainActivity main) {
        main.findViewById(R.id.lin_kctj).performClick();
        KctjActivity stats = openNext(main, KctjActivity.class);
        stats.findViewById(R.id.kctj_image_ksrq).performClick();
        pickDate(daysFromToday(-6));
        stats.findViewById(R.id.kctj_button_qyery).performClick();
        waitUntil(() -> rows((ListView) stats.findViewById(R.id.kctj_listview)).size() == 6);
        awaitWork();
        return stats;
    }

    private static long shown(ListView list) {
        return rows(list).stream().filter(r -> r.contains("SF21")).count();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
