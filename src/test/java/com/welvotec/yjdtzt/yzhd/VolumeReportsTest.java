/*
 * Checks the four volume reports of the 查询 tab against six seeded parcels, using each screen's
 * default range. Four of them are 代收 parcels in different states, dated now. The other two are 代投
 * 包裹 parcels, one of them with a receipt date of yesterday. The report helper opens a screen, runs
 * the query and returns its rows as single-line strings. The expected counts follow from that
 * data: for example, the station balance is 1 + 5 − 1 − 1 − 1 = 3.
 */
package com.welvotec.yjdtzt.yzhd;

import static com.welvotec.yjdtzt.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.login.CxActivity;
import com.welvotec.yzhd.view.RightEditView;
import com.welvotec.yzhd.yjzq.DtywlActivity;
import com.welvotec.yzhd.yjzq.HzcxActivity;
import com.welvotec.yzhd.yjzq.QdywlActivity;
import com.welvotec.yzhd.yjzq.WlgsywlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.Store;
import stub.server.YzhdParcels;

/**
 * The four volume reports of the 查询 tab, for today (the screens' default range), over parcels of the station:
 * 代收 in stock, picked up, returned (中通) and disposed of today, 代投 received today and one in stock since yesterday.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeReportsTest {
    @Before
    public void setUp() throws Exception {
        startYzhd();
        yzhdLogin();
        // The yesterday value is yesterday's date at 09:00:00, so it falls outside the default
        // range of today.
        String now = Store.now(), yesterday = daysFromToday(-1) + " 09:00:00";
        storeInStock("9800000001001", "13900000001");
        storeInStock("9800000001002", "13900000002", "V_YJZT", Store.PICKED, "D_CKSJ", now);
        storeInStock("9800000001003", "13900000003", "V_YJZT", Store.RETURNED, "D_THRQ", now, "V_WLGS", "中通快递");
        storeInStock("9800000001004", "13900000004", "V_YJZT", YzhdParcels.DISPOSED, "D_CLSJ", now);
        storeInStock("9800000001005", "13900000005", "C_DTBZ", "1", "V_YJZLMC", "包裹");
        storeInStock("9800000001006", "13900000006", "C_DTBZ", "1", "V_YJZLMC", "包裹", "D_JKRQ", yesterday);
    }

    /** Opens a report from the 查询 grid, taps 查询 and returns the rows it lists. */
    static <T extends Activity> List<String> report(Class<T> screen, String entry, int rows) {
        // The caller passes the number of rows to wait for, and the helper returns after exactly
        // that many rows are listed. A wrong count fails inside waitUntil.
        T a = Robolectric.buildActivity(screen, openFromGrid(CxActivity.class, entry)).setup().get();
        a.findViewById(R.id.button_bkls_ddfkcx_rqcx).performClick();
        EnlargeList list = (EnlargeList) a.findViewById(R.id.ddfkcx_listview);
        waitUntil(() -> list.getItemCount() == rows);
        List<String> out = new ArrayList<String>();
        // Rows are read from 1 through rows, with their line breaks turned into spaces, so that a
        // whole row can be compared as one string.
        for (int i = 1; i <= rows; i++) out.add(list.getItem(i).toString().replace('\n', ' '));
        return out;
    }

    @Test
    public void stationTotals() {
        // The one parcel received yesterday makes 上期结存 1, and the other five count as today's 来件数.
        // 结存数 is then 1 + 5 − 1 picked − 1 returned − 1 disposed = 3.
        assertEquals("[上期结存:1, 来件数:5, 取件数:1, 退回数:1, 自行处理数:1, 结存数:3]",
                report(HzcxActivity.class, "商户业务量", 6).toString());

        // a start after the end is refused
        HzcxActivity a = Robolectric.buildActivity(HzcxActivity.class, openFromGrid(CxActivity.class, "商户业务量"))
                .setup().get();
        ((ViewGroup) a.findViewById(R.id.edit_ksrq)).getChildAt(1).performClick();
        DatePickerDialog picker = (DatePickerDialog) showingDialog();
        String[] tomorrow = daysFromToday(1).split("-");
        // DatePicker months run from 0, so the month in the yyyy-MM-dd string is reduced by one.
        picker.updateDate(Integer.parseInt(tomorrow[0]), Integer.parseInt(tomorrow[1]) - 1, Integer.parseInt(tomorrow[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until the start field shows tomorrow before querying, so the check below
        // sees the new start date.
        waitUntil(() -> daysFromToday(1).equals(((RightEditView) a.findViewById(R.id.edit_ksrq)).getText()));
        a.findViewById(R.id.button_bkls_ddfkcx_rqcx).performClick();
        awaitDialog("开始日期不能大于结束日期");
    }

    @Test
    public void byChannel() {
        List<String> rows = report(QdywlActivity.class, "渠道业务量", 3);
        assertTrue(rows.toString(), rows.contains("渠道商:代收 来件数:4 取件数:1 退回数:1 自行处理数:1 结存数:1"));
        // 代投 has 1 arrival today and a balance of 2: the parcel received today plus the one in
        // stock since yesterday.
        assertTrue(rows.toString(), rows.contains("渠道商:代投 来件数:1 取件数:0 退回数:0 自行处理数:0 结存数:2"));
    }

    @Test
    public void byCarrier() {
        List<String> rows = report(WlgsywlActivity.class, "物流公司业务量", 2);
        // Only the returned parcel carries this carrier, and the other five fall under the default
        // carrier. That gives 来件数 4 there, for the four received today, and 结存数 3: the 代收 parcel
        // in stock plus the two 代投 parcels.
        assertTrue(rows.toString(), rows.contains("渠道商:中通快递 来件数:1 取件数:0 退回数:1 自行处理数:0 结存数:0"));
        assertTrue(rows.toString(), rows.contains("渠道商:顺丰速运 来件数:4 取件数:1 退回数:0 自行处理数:1 结存数:3"));
    }

    @Test
    public void deliveriesByMailKind() {
        // Both 代投 parcels are 包裹. Only one of them was received today, which gives 接收量 1 and 代投量
        // 2.
        assertEquals("[邮件种类名称:包裹 接收量:1 投出量:0 退回量:0 代投量:2]",
                report(DtywlActivity.class, "代投业务量", 1).toString());
    }
}
