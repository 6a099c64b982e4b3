/*
 * Walks the whole send-order screen in order: the prohibited-items notice, the sender screen with
 * its ID check, the recipient screen with its region picker, item type and weight, fee updates,
 * submit and print. Sub-screens are started for a result, and returnResult feeds each result back
 * to the order screen, which then shows the entered data. The submitted order is checked in the
 * stub server's djOrders table. The print step is followed only as far as the Bluetooth prompt.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickDialogButton;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickRow;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openSendMenu;
import static com.welvotec.yjdtzt.AppTestSupport.returnResult;
import static com.welvotec.yjdtzt.AppTestSupport.showingDialog;
import static com.welvotec.yjdtzt.AppTestSupport.tapAndStart;
import static com.welvotec.yjdtzt.AppTestSupport.typeInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SendOrderTest {
    /**
     * An ID number that passes the sender screen's check; Orders.place reuses it for its orders.
     */
    static final String ID_NUMBER = "510107198506123515";

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Reads a view's text by id. It throws ClassCastException if the view is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the sending menu: sender (ID checked), recipient by province/city/county, item, fee, submit, print. */
    @Test
    public void sendOrderIsFeeCalculatedSubmittedAndPrinted() {
        YyztMainActivity main = loginToMain();
        openSendMenu(main);
        DaijiActivity daiji = tapAndStart(main, R.id.rl_jjxd, DaijiActivity.class);
        // The prohibited-items notice opens first, with its picture.
        awaitDialog("提示");
        ImageView picture = (ImageView) showingDialog().findViewById(R.id.imageView);
        // The notice must carry a bitmap image, not an empty image view.
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        clickDialogButton("确定");

        JjrxxActivity sender = tapAndStart(daiji, R.id.lin_jjrxx, JjrxxActivity.class);
        ((TextView) sender.findViewById(R.id.edit_jjrdh)).setText("13912345678");
        ((TextView) sender.findViewById(R.id.edit_jjrxm)).setText("张伟");
        ((TextView) sender.findViewById(R.id.edit_sfz)).setText("510107198506123514");
        // The first attempt uses an ID that differs only in its last digit. The screen rejects it
        // with a check-digit error dialog and stays open so the ID can be corrected.
        sender.findViewById(R.id.btn_queren).performClick();
        awaitDialog("校验位错误");
        clickInDialog(R.id.btn_queren);
        ((TextView) sender.findViewById(R.id.edit_sfz)).setText(ID_NUMBER);
        sender.findViewById(R.id.btn_queren).performClick();
        // Once the sender result is handed back, the order screen shows the ID and an address
        // beginning 四川省成都市武侯区.
        returnResult(daiji, sender);
        assertEquals(ID_NUMBER, text(daiji, R.id.tv_jjrxx_sfz));
        assertTrue(text(daiji, R.id.tv_jjrxx_addr).startsWith("四川省成都市武侯区"));

        SjrxxActivity recipient = tapAndStart(daiji, R.id.lin_sjrxx, SjrxxActivity.class);
        ((TextView) recipient.findViewById(R.id.edit_sjrdh)).setText("13698765432");
        ((TextView) recipient.findViewById(R.id.edit_sjrxm)).setText("李娜");
        ((TextView) recipient.findViewById(R.id.edit_xxdz)).setText("人民南路四段9号");
        recipient.findViewById(R.id.lin_szdq).performClick();
        // The same list in the region dialog is clicked at each level, province, then city, then
        // county, so the order of these clicks matters.
        ListView regions = (ListView) showingDialog().findViewById(R.id.lv_xzqh_dialog);
        clickRow(regions, "四川省");
        clickRow(regions, "绵阳市");
        clickRow(regions, "涪城区");
        clickInDialog(R.id.tv_sure_dialog_xzqh);
        // The chosen levels are joined without separators.
        assertEquals("四川省绵阳市涪城区", text(recipient, R.id.tv_szdq));
        recipient.findViewById(R.id.btn_queren).performClick();
        returnResult(daiji, recipient);

        // Both parties known: the fee comes from the stand-in's table (500 g within 四川: first kg 8 元).
        waitUntil(() -> text(daiji, R.id.tv_zfxx).equals("8.00"));

        // Picks an item type and enters the weight in grams. 2500 g rounds up to 3 started
        // kilograms.
        daiji.findViewById(R.id.lin_wplx).performClick();
        clickInDialog(R.id.tv_bzp);
        typeInDialog(R.id.et_weight_yjdj, "2500");
        clickInDialog(R.id.btn_queren);
        // 3 started kg within the province: 8 + 2 × 2.
        waitUntil(() -> text(daiji, R.id.tv_zfxx).equals("12.00"));

        // Submitting must store exactly one order. The weight and fee are stored as N_YJZL and
        // N_YSZZF, matching the screen's last values of 2500 and 12.00.
        daiji.findViewById(R.id.btn_tijiao).performClick();
        awaitDialog("寄件下单成功");
        List<Map<String, String>> orders = StubServer.store().table("djOrders");
        assertEquals(1, orders.size());
        Map<String, String> order = orders.get(0);
        assertEquals("张伟", order.get("V_JJRXM"));
        assertEquals(ID_NUMBER, order.get("V_JJRZJHM"));
        assertEquals("涪城区", order.get("V_SJRQXMC"));
        assertEquals("2500", order.get("N_YJZL"));
        assertEquals("12.00", order.get("N_YSZZF"));
        assertNotNull(order.get("V_YJBH"));

        // Printing the waybill reaches the printer code (Printer_Md); with Bluetooth off it asks for it.
        clickDialogButton("打印面单");
        // The prompt arrives as a toast, so the test polls ShadowToast's latest text until it
        // matches.
        waitUntil(() -> "请打开蓝牙，连接蓝牙打印机。".equals(ShadowToast.getTextOfLatestToast()));
    }
}
