/*
 * Runs stock checks through the scan screen and the result screen it opens, against a fresh server
 * with camera permission granted before each test. A check seeds shelves and parcels, picks shelf
 * layers in the scan screen's dialog, and feeds parcel numbers in either as a decoded camera frame
 * or through the typed-number dialog. Pressing complete then opens the result screen, whose tabs
 * are read one list at a time. A tab's list exists only once its fragment is added, so lookups
 * wait for it, and footer rows are removed before rows are counted.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickDialogButton;
import static com.welvotec.yjdtzt.AppTestSupport.daysFromToday;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.rows;
import static com.welvotec.yjdtzt.AppTestSupport.showingDialog;
import static com.welvotec.yjdtzt.AppTestSupport.storeInStock;
import static com.welvotec.yjdtzt.AppTestSupport.typeInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivity2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandler2;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StockCheckTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void twoShelvesCheckedOneParcelFoundOneMissing() {
        // Three layers are maintained, but only A-1 and then B-1 are checked, so the C-1 parcel
        // appears in none of the lists read here.
        shelvesInUse("A-1", "B-1", "C-1");
        storeInStock("9800000000001", "13800001111", "V_SJRXM", "张三", "V_HJH", "A", "V_CH", "1", "V_YJHH", "A-1-1");
        // Only this parcel is backdated, and it is the one the overdue tab is expected to list.
        storeInStock("9800000000002", "13900002222", "V_SJRXM", "王五", "V_HJH", "B", "V_CH", "1", "V_YJHH", "B-1-1",
                "D_JKRQ", daysFromToday(-8) + " 09:00:00");
        storeInStock("9800000000003", "13700003333", "V_HJH", "C", "V_CH", "1", "V_YJHH", "C-1-1");
        CaptureActivity2 scan = openStockCheck();

        chooseShelves(scan, "A-1");
        // The handler exists because openStockCheck called surfaceCreated. Decoding a generated
        // 480x800 frame of the number returns that number and adds the parcel's row to the scanned
        // list.
        CaptureActivityHandler2 camera = (CaptureActivityHandler2) scan.getHandler();
        assertEquals("9800000000001", camera.decodeFrame(AppTestSupport.barcodeFrame("9800000000001", 480, 800), 480, 800).getText());
        ListView scanned = (ListView) scan.findViewById(R.id.lv_scan);
        waitUntil(() -> rows(scanned).size() == 1);
        assertTrue(rows(scanned).get(0), rows(scanned).get(0).contains("张三"));
        // B-1 is chosen after the scan and replaces A-1 in the selection, as the label check in
        // chooseShelves confirms. Its parcel is therefore checked but never scanned.
        chooseShelves(scan, "B-1");
        scan.findViewById(R.id.btn_complite_scan).performClick();

        KcpdActivity result = openNext(scan, KcpdActivity.class);
        ListView pending = listOf(result, R.id.lv_fr_dclyj);
        // The unscanned B-1 parcel is pending with a 取件 action. The three tab counters then each
        // read 1, and the first counter is awaited because the counters fill in after the list.
        waitUntil(() -> items(pending).size() == 1);
        assertTrue(items(pending).get(0), items(pending).get(0).contains("9800000000002") && items(pending).get(0).contains("取件"));
        waitUntil(() -> "1".equals(text(result, R.id.tv_count_dclkc_tab_kcpd)));
        assertEquals("1", text(result, R.id.tv_count_dcl_tab_kcpd));
        assertEquals("1", text(result, R.id.tv_count_yqjwck_tab_kcpd));

        result.findViewById(R.id.ll_dcl_tab_kcpd).performClick();
        ListView checked = listOf(result, R.id.lv_fr_dcl);
        waitUntil(() -> items(checked).size() == 1);
        // The scanned A-1 parcel appears under the second tab with a 催领 action.
        assertTrue(items(checked).get(0), items(checked).get(0).contains("9800000000001") && items(checked).get(0).contains("催领"));

        result.findViewById(R.id.ll_yqjwck_tab_kcpd).performClick();
        ListView overdue = listOf(result, R.id.lv_fr_yqjwck);
        waitUntil(() -> items(overdue).size() == 1);
        assertTrue(items(overdue).get(0), items(overdue).get(0).contains("9800000000002"));
    }

    @Test
    public void aNumberNotInStockIsSurplusNotFound() {
        // One parcel is in stock and the typed number matches none. The stocked parcel ends up
        // pending, and the typed number is kept as a separate entry.
        storeInStock("9800000000001", "13800001111");
        CaptureActivity2 scan = openStockCheck();

        scan.findViewById(R.id.ll_inputyjhm_scan).performClick();
        awaitDialog("输入邮件号码");
        typeInDialog(R.id.et_dialog_kcpdscanyjhm, "9811111111111");
        clickDialogButton("确定");
        ListView scanned = (ListView) scan.findViewById(R.id.lv_scan);
        waitUntil(() -> rows(scanned).size() == 1);
        scan.findViewById(R.id.btn_complite_scan).performClick();

        KcpdActivity result = openNext(scan, KcpdActivity.class);
        ListView pending = listOf(result, R.id.lv_fr_dclyj);
        waitUntil(() -> items(pending).size() == 1);
        assertTrue(items(pending).get(0), items(pending).get(0).contains("9800000000001"));
        // The first counter reaches 2 here, with one parcel pending and one unmatched number
        // entered.
        waitUntil(() -> "2".equals(text(result, R.id.tv_count_dclkc_tab_kcpd)));

        // The header switches the pending tab's list to the other entries. That list holds only
        // the typed number, with an 异常处理 action.
        result.findViewById(R.id.ll_title_ycj_dclyj).performClick();
        waitUntil(() -> items(pending).size() == 1 && items(pending).get(0).contains("9811111111111"));
        assertTrue(items(pending).get(0), items(pending).get(0).contains("异常处理"));

        result.findViewById(R.id.ll_dcl_tab_kcpd).performClick();
        // Nothing from stock was scanned, so opening the second tab shows a notice instead of a
        // list.
        awaitDialog("暂无待催领邮件");
    }

    /** The station numbers by shelf and layer from its maintained shelves, these "shelf-layer" ones. */
    private static void shelvesInUse(String... layers) {
        // Seeds one shelf rule for station 5100001, then one shelf per layer. Each layer is split
        // on "-" into V_HJH and V_CH, so "A-1" becomes shelf A, layer 1, and each shelf gets
        // N_CYJS "50".
        Map<String, String> rule = new LinkedHashMap<String, String>();
        rule.put("V_JGBH", "5100001");
        rule.put("V_HHGZ", "2");
        rule.put("V_PREKJ", "1");
        rule.put("V_HJH", "A");
        rule.put("V_CH", "1");
        rule.put("V_XTHJH", "");
        rule.put("V_XTCH", "");
        rule.put("C_DXFSBZ", "0");
        StubServer.store().insert("shelfRules", rule);
        for (String l : layers) {
            Map<String, String> shelf = new LinkedHashMap<String, String>();
            // V_LSH is taken from the store's id sequence, so each inserted shelf row gets its own
            // value.
            shelf.put("V_LSH", StubServer.store().nextId());
            shelf.put("V_JGBH", "5100001");
            shelf.put("V_HJH", l.split("-")[0]);
            shelf.put("V_CH", l.split("-")[1]);
            shelf.put("N_CYJS", "50");
            StubServer.store().insert("shelves", shelf);
        }
    }

    /** From the home screen's 库存盘点 to the scan screen, loaded and its camera on. */
    private static CaptureActivity2 openStockCheck() {
        android.app.Activity main = loginToMain();
        main.findViewById(R.id.lin_kcpd).performClick();
        CaptureActivity2 scan = openNext(main, CaptureActivity2.class);
        ListView scanned = (ListView) scan.findViewById(R.id.lv_scan);
        // A set adapter shows that the scan screen's first load has finished.
        waitUntil(() -> scanned.getAdapter() != null);
        // Calling surfaceCreated directly is what gives the scan screen the camera handler that
        // the test later reads with getHandler.
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
        return scan;
    }

    /** Picks exactly these shelf layers in the shelf dialog of the scan screen. */
    private static void chooseShelves(CaptureActivity2 scan, String... layers) {
        scan.findViewById(R.id.ll_hjhSelect_scan).performClick();
        ListView list = (ListView) showingDialog().findViewById(R.id.lv_dialog_hjhselect);
        List<String> wanted = Arrays.asList(layers);
        // Builds each row from the adapter and clicks its box only where the ticked state differs
        // from the wanted set. Already-correct rows are left alone and unwanted ticks are cleared.
        // A wanted label that is missing from the dialog is never ticked, and the joined-label
        // assertion then fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            CheckBox box = (CheckBox) row.findViewById(R.id.cb_listitem_hjhselect_dialog);
            String layer = ((TextView) row.findViewById(R.id.tv_listitem_hjhselect_dialog)).getText().toString();
            if (box.isChecked() != wanted.contains(layer)) box.performClick();
        }
        clickDialogButton("提交");
        assertEquals(String.join(",", layers), text(scan, R.id.tv_hjhSelect_scan));
    }

    /** A tab's list once its fragment is added. */
    private static ListView listOf(KcpdActivity result, int id) {
        waitUntil(() -> result.findViewById(id) != null);
        return (ListView) result.findViewById(id);
    }

    /** The rows of a result list without its paging footer. */
    private static List<String> items(ListView list) {
        List<String> all = rows(list);
        // The footer count comes from the list itself. Math.max keeps the end index at 0 when
        // fewer rows than footers are rendered.
        return all.subList(0, Math.max(0, all.size() - list.getFooterViewsCount()));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
