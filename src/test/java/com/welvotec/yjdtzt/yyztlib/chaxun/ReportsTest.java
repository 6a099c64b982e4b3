/*
 * Checks the home screen's volume reports against five seeded parcels whose dates are set relative
 * to today, so the expected counts hold on any day the tests run. Each test opens a report from
 * the main screen and runs its query. It then reads the laid-out text through awaitScreen and
 * matches consecutive label and number lines.
 */
package com.welvotec.yjdtzt.yyztlib.chaxun;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitScreen;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.daysFromToday;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.pickDate;
import static com.welvotec.yjdtzt.AppTestSupport.storeParcel;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The four volume reports of the home screen, counted by the stand-in from the station's parcels. */
// a tall screen, so that every row of the lists is laid out
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private YyztMainActivity main;

    @Before
    public void parcels() throws Exception {
        AppTestSupport.startServer();
        // in stock before the range, picked up in it
        storeParcel("V_YJHM", "9800000000001", "V_WLGS", "中通快递", "V_WLJP", "ZTO", "V_YJZT", "1",
                "D_JKRQ", daysFromToday(-40) + " 09:00:00", "D_CKSJ", daysFromToday(-10) + " 18:00:00");
        storeParcel("V_YJHM", "9800000000002", "V_WLGS", "中通快递", "V_WLJP", "ZTO", "V_YJZT", "0",
                "D_JKRQ", daysFromToday(-5) + " 09:00:00");
        storeParcel("V_YJHM", "9800000000003", "V_WLGS", "韵达快递", "V_WLJP", "YUNDA", "V_YJZT", "2",
                "D_JKRQ", daysFromToday(-3) + " 09:00:00", "D_THRQ", daysFromToday(-2) + " 10:00:00");
        // taken in for delivery (代投)
        storeParcel("V_YJHM", "9800000000004", "V_WLGS", "韵达快递", "V_WLJP", "YUNDA", "V_YJZT", "1", "C_DTBZ", "1",
                "V_YJZLMC", "包裹", "D_JKRQ", daysFromToday(-4) + " 09:00:00", "D_CKSJ", daysFromToday(-1) + " 12:00:00");
        // today: outside every range the screens accept
        storeParcel("V_YJHM", "9800000000005", "V_WLGS", "顺丰速运", "V_WLJP", "SF", "V_YJZT", "0",
                "D_JKRQ", daysFromToday(0) + " 08:00:00");
        // Login happens after all parcels are stored, so every report screen opened from main sees
        // them.
        main = loginToMain();
    }

    @Test
    public void stationVolumeForAPickedRangeAndAnEndDateOfTodayRefused() {
        main.findViewById(R.id.lin_shywl).performClick();
        ShywlActivity report = openNext(main, ShywlActivity.class);

        report.findViewById(R.id.shywl_image_ksrq).performClick();
        pickDate(daysFromToday(-12));
        report.findViewById(R.id.shywl_button_qyery).performClick();
        // from 12 days ago: one parcel was in stock before, 3 came, 2 were picked up, 1 returned, 1 is left
        String shown = awaitScreen(report, "结存数");
        assertTrue(shown, shown.contains("上期结存\n1\n来件数\n3\n取件数\n2\n退件数\n1\n自行处理\n0\n结存数\n1"));

        // An end date of today is refused; parcel 5, dated today, is therefore never counted by
        // these reports.
        report.findViewById(R.id.shywl_image_jzrq).performClick();
        pickDate(daysFromToday(0));
        report.findViewById(R.id.shywl_button_qyery).performClick();
        awaitDialog("结束日期必须小于当前日期");
    }

    @Test
    public void channelCarrierAndDeliveryVolumes() {
        main.findViewById(R.id.lin_qdywl).performClick();
        QdywlActivity channels = openNext(main, QdywlActivity.class);
        channels.findViewById(R.id.qdywl_button_qyery).performClick();
        String shown = awaitScreen(channels, "渠道商：代寄");
        // Read as came, picked up, returned, self-handled and left, the 代收 row fits parcels 1 to
        // 3: parcels 2 and 3 came, 1 was picked up, 3 was returned and 2 is left. The 代投 row is
        // parcel 4 alone, which came and was picked up.
        assertTrue(shown, shown.contains("渠道商：代收\n2\n1\n1\n0\n1"));
        assertTrue(shown, shown.contains("渠道商：代投\n1\n1\n0\n0\n0"));

        main.findViewById(R.id.lin_wlywl).performClick();
        WlgsywlActivity carriers = openNext(main, WlgsywlActivity.class);
        carriers.findViewById(R.id.qdywl_button_qyery).performClick();
        shown = awaitScreen(carriers, "渠道商：韵达快递");
        // In the same reading, 中通 has parcel 2 come and stay and parcel 1 picked up, and 韵达 has
        // parcels 3 and 4 come, 4 picked up and 3 returned. 顺丰's only parcel is today's, and it
        // must produce no row.
        assertTrue(shown, shown.contains("渠道商：中通快递\n1\n1\n0\n0\n1"));
        assertTrue(shown, shown.contains("渠道商：韵达快递\n2\n1\n1\n0\n0"));
        assertTrue(shown, !shown.contains("顺丰"));

        main.findViewById(R.id.lin_dtywl).performClick();
        DtywlActivity delivery = openNext(main, DtywlActivity.class);
        delivery.findViewById(R.id.qdywl_button_qyery).performClick();
        shown = awaitScreen(delivery, "邮件种类名称：包裹");
        // The only 代投 parcel, number 4, carries V_YJZLMC 包裹, and the report must show one such
        // parcel come and be picked up.
        assertTrue(shown, shown.contains("邮件种类名称：包裹\n1\n1\n0\n0"));
    }
}
