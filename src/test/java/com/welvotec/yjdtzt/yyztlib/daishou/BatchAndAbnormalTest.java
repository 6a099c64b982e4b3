/*
 * Robolectric tests for the tab-2 flows reached from the main screen after loginToMain: batch
 * sign-in by list number on PlqsActivity, and receipt of abnormal parcels on YkyjjsActivity (by a
 * hardware-scan broadcast) or on CaptureActivityYkyjqs (by a decoded camera frame). The @Before
 * hook starts the server. Each test then drives the screen with clicks, typed text and broadcasts.
 * It checks the screen's counters and list adapters and also the rows held in StubServer's store.
 * The helpers enterRecipient, stored and text come from IntakeTest, so recipient entry and parcel
 * lookup behave the same way as in the intake tests.
 */
package com.welvotec.yjdtzt.yyztlib.daishou;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.enterRecipient;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.stored;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityYkyjqs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerYkyjqs;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.PlqsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.YkyjjsActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BatchAndAbnormalTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Logs in, opens tab index 2 and taps rl_plqs. It then builds PlqsActivity from the intent
     * that the main activity actually started, so the screen gets whatever extras that click put
     * in the intent.
     */
    static PlqsActivity batchScreen() {
        YyztMainActivity main = loginToMain();
        AppTestSupport.openTab(main, 2);
        main.findViewById(R.id.rl_plqs).performClick();
        return Robolectric.buildActivity(PlqsActivity.class, nextStarted(main)).setup().get();
    }

    /**
     * The list number is written into edit_dsjs_yjhm before img_dsjs_scan is clicked, so the query
     * started by the click uses that number.
     */
    static void queryList(PlqsActivity a, String qdh) {
        ((TextView) a.findViewById(R.id.edit_dsjs_yjhm)).setText(qdh);
        a.findViewById(R.id.img_dsjs_scan).performClick();
    }

    @Test
    public void batchSignInByListNumber() {
        PlqsActivity a = batchScreen();
        queryList(a, "20240301001");
        ListView list = (ListView) a.findViewById(R.id.lv_dsjs);
        // List 20240301001 must yield exactly two rows. Waiting on the adapter count rather than
        // asserting at once gives the query time to finish before the counters are read.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // For this list both rows land in kctj_text_dszcj and none in kctj_text_djzcj.
        assertEquals("2", text(a, R.id.kctj_text_dszcj));
        assertEquals("0", text(a, R.id.kctj_text_djzcj));

        a.findViewById(R.id.ll_plqs_plqs).performClick();
        awaitDialog("批量签收提交成功");
        // After submission, each parcel on the list has a V_YJHH of the form 1-1-<digits> and a
        // six-digit V_LQMM. Only the format is checked, because the trailing number depends on
        // what the server assigned.
        assertTrue(stored("YT7001000000001").get("V_YJHH").matches("1-1-\\d+"));
        assertTrue(stored("YT7001000000002").get("V_LQMM").matches("\\d{6}"));
        clickInDialog(R.id.btn_queren);
        // Confirming the success dialog brings kctj_text_dszcj back to 0.
        waitUntil(() -> "0".equals(text(a, R.id.kctj_text_dszcj)));
    }

    @Test
    public void aListWithIncompleteRecipientsIsNotSubmitted() {
        PlqsActivity a = batchScreen();
        queryList(a, "20240301002");
        // List 20240301002 leaves one row counted in kctj_text_djzcj, and the submit below is
        // refused with 还有待补录信息.
        waitUntil(() -> "1".equals(text(a, R.id.kctj_text_djzcj)));
        a.findViewById(R.id.ll_plqs_plqs).performClick();
        awaitDialog("还有待补录信息");
        // The read holds the store's own lock so it cannot overlap writes made under that lock.
        // Parcel 75100000000003 must still read V_YJZT 9 after the refused submit.
        synchronized (StubServer.store()) {
            assertEquals("9", StubServer.store().find("parcels", "V_YJHM", "75100000000003").get("V_YJZT"));
        }
        // an unknown list number: the server's words
        clickInDialog(R.id.btn_queren);
        queryList(a, "20249999999");
        String shown = awaitDialog("无此清单号");
        // The dialog text doubles as the assertion message, so a failure prints what was
        // displayed. The check requires that no return= fragment appears in it.
        assertTrue(shown, !shown.contains("return="));
        // the rows of the list before go, so nothing is left to sign under the unknown number
        clickInDialog(R.id.btn_queren);
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_dsjs)).getAdapter().getCount());
        a.findViewById(R.id.ll_plqs_plqs).performClick();
        // With no rows left, the submit is answered by the 待签收信息为空 dialog.
        awaitDialog("待签收信息为空，请重新查询");
    }

    @Test
    public void abnormalParcelIsReceived() {
        YyztMainActivity main = loginToMain();
        // KEY_YKHZYJJSSPEED is set to false before the rl_yjqs click, and the click then starts
        // YkyjjsActivity. The camera test below does not set it and gets CaptureActivityYkyjqs
        // instead.
        Constant.myYyztPubProperty.setValue(Constant.KEY_YKHZYJJSSPEED, "false");
        AppTestSupport.openTab(main, 2);
        main.findViewById(R.id.rl_yjqs).performClick();
        Intent i = nextStarted(main);
        assertEquals(YkyjjsActivity.class.getName(), i.getComponent().getClassName());
        YkyjjsActivity a = Robolectric.buildActivity(YkyjjsActivity.class, i).setup().get();
        // Waiting for the 货架号(1-1) label before the broadcast keeps the scan from arriving before
        // that label has loaded.
        waitUntil(() -> text(a, R.id.btn_hjh).equals("货架号(1-1)"));
        // ACTION_BAR_SCAN carrying EXTRA_SCAN_DATA is sent through the application context, the
        // same route used for hardware scans elsewhere in these tests.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", "JT0009876543210"));
        enterRecipient("JT0009876543210", "孙七", "13500005555");
        waitUntil(() -> stored("JT0009876543210") != null);
        // stored() finds the row by station, number and V_YJZT 0. On that row, C_YCBZ must read 1
        // and V_WLGS must read 极兔速递.
        assertEquals("1", stored("JT0009876543210").get("C_YCBZ"));
        assertEquals("极兔速递", stored("JT0009876543210").get("V_WLGS"));
        ListView list = (ListView) a.findViewById(R.id.lv_dsjs);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void abnormalParcelIsReceivedFromTheCamera() {
        // Camera permission is granted before login so that the capture screen can use the camera
        // when it is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        YyztMainActivity main = loginToMain();
        AppTestSupport.openTab(main, 2);
        main.findViewById(R.id.rl_yjqs).performClick();
        Intent i = nextStarted(main);
        assertEquals(CaptureActivityYkyjqs.class.getName(), i.getComponent().getClassName());
        CaptureActivityYkyjqs a = Robolectric.buildActivity(CaptureActivityYkyjqs.class, i).setup().get();
        // surfaceCreated is called directly, and the handler is read only after this call, on the
        // next line.
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
        CaptureActivityHandlerYkyjqs camera = (CaptureActivityHandlerYkyjqs) a.getHandler();
        // Feeds a generated 480x800 frame carrying the barcode through the handler's decode step.
        camera.decodeFrame(AppTestSupport.barcodeFrame("SF1234509876543", 480, 800), 480, 800);
        // The capture screen has its own name and phone fields, so the five-argument
        // enterRecipient is used with those ids.
        enterRecipient("SF1234509876543", R.id.et_name_scan_dzjs, "钱八", R.id.et_phone_scan_dzjs, "13400006666");
        waitUntil(() -> stored("SF1234509876543") != null);
        assertEquals("1", stored("SF1234509876543").get("C_YCBZ"));
        ListView list = (ListView) a.findViewById(R.id.lv_scan_dzjs);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }
}
