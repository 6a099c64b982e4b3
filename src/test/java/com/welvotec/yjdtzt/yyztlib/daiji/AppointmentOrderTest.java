/*
 * Tests how online bookings for the seed station are taken in. Each is taken in by typed code or
 * by a decoded camera frame, turned into a send order through DaijiHnActivity, and linked back to
 * its appointment in StubServer.store(). Two pending appointments are stored before each test, and
 * helpers add more, or add orders already taken in, to fill the pending and done lists. The list
 * tests page through results and swap the server address to make one page fail. They also check
 * that a reply arriving after its screen is destroyed is handled without an exception.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitWork;
import static com.welvotec.yjdtzt.AppTestSupport.clickDialogButton;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static com.welvotec.yjdtzt.AppTestSupport.openSendMenu;
import static com.welvotec.yjdtzt.AppTestSupport.rowWith;
import static com.welvotec.yjdtzt.AppTestSupport.showingDialog;
import static com.welvotec.yjdtzt.AppTestSupport.tapAndStart;
import static com.welvotec.yjdtzt.AppTestSupport.typeInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDdcl;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerDlyj;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerDdcl;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.Store;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppointmentOrderTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
        // YY20240001 and YY20240002 are the pending appointments that the scan tests take in.
        appointment("YY20240001", "陈静", "13566667777");
        appointment("YY20240002", "周杰", "13588889999");
    }

    /** An order a customer booked online for the seed station (what the booking platforms store). */
    private static void appointment(String code, String sender, String phone) {
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("APPOINTMENTMAILNUM", code);
        a.put("STATIONCODE", "5100001");
        a.put("APPOINTMENTSTATUS", "1");
        // Status 1 with an empty MAILNUM; submit() later expects status 2 and a MAILNUM equal to
        // the order's V_YJBH.
        a.put("APPOINTMENTSENDTIME", Store.now());
        a.put("C_QDLY", "0");
        a.put("MAILNUM", "");
        a.put("SENDERNAME", sender);
        a.put("SENDERPHONE", phone);
        a.put("SENDERID", SendOrderTest.ID_NUMBER);
        a.put("SENDERPROVINCENAME", "四川省");
        a.put("SENDERCITYNAME", "成都市");
        a.put("SENDERCOUNTYNAME", "武侯区");
        a.put("SENDERADDRESS", "四川省成都市武侯区玉林北路12号");
        a.put("ADDRESSEENAME", "李娜");
        a.put("ADDRESSEEPHONE", "13698765432");
        a.put("ADDRESSEEPROVINCENAME", "四川省");
        a.put("ADDRESSEECITYNAME", "绵阳市");
        a.put("ADDRESSEECOUNTYNAME", "涪城区");
        a.put("ADDRESSEEADDRESS", "四川省绵阳市涪城区临园路1号");
        a.put("WEIGHT", "1500");
        a.put("REMARKSCODE", "P");
        a.put("INTERNALSNAME", "其他");
        a.put("INSUREDVALUE", "0");
        a.put("BUSINESSPRODUCTSCODE", "400");
        StubServer.store().insert("appointments", a);
    }

    /** An appointment taken in earlier the way DaijiHnActivity sends it: 惠农 source, no insured amount. */
    private static void takenIn(String code) {
        // Places an order for 陈静 through Orders.place, then marks the stored order with C_HNBZ 1
        // and V_YYDBH set to the given code.
        Map<String, String> o = StubServer.store().find("djOrders", "V_YJBH", Orders.place("陈静", "13566667777").get("V_YJBH"));
        o.put("C_HNBZ", "1");
        o.put("V_YYDBH", code);
    }

    /** Page 2 asked for while the server can't be reached: after 确定 on the error, the next scroll loads it. */
    private static void secondPageAfterAFailure(ListView list, int rows) {
        // Pages hold 20 rows and the list adds a footer, so a count of 21 means page 1 is in and
        // page 2 is not.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20 + 1); // page 1 and the footer
        String server = System.getProperty("yjdtzt.server");
        // The page-2 request goes to port 1 on the local host so that it fails. The saved value is
        // restored before 确定, so the retried request reaches StubServer.
        System.setProperty("yjdtzt.server", "127.0.0.1:1");
        // Scrolling to the footer asks for the next page, and the short idle lets the scroll
        // callbacks run.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        awaitDialog("网络异常");
        System.setProperty("yjdtzt.server", server);
        clickDialogButton("确定");
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // All rows plus the footer: with 25 pending, that is 20 + 5 rows plus the footer, 26
        // items.
        waitUntil(() -> list.getAdapter().getCount() == rows + 1);
    }

    private static DdclActivity openAppointments(YyztMainActivity main) {
        openSendMenu(main);
        DdclActivity ddcl = tapAndStart(main, R.id.rl_ddcl, DdclActivity.class);
        // Lets the first list load finish before the caller reads the list.
        awaitWork();
        return ddcl;
    }

    /** DaijiHnActivity filled from the appointment: fee, submit; the appointment is then sent. */
    private static void submit(Intent started, String code) {
        assertEquals(DaijiHnActivity.class.getName(), started.getComponent().getClassName());
        DaijiHnActivity hn = Robolectric.buildActivity(DaijiHnActivity.class, started).setup().get();
        // The screen opens with a 提示 dialog, which is dismissed before its buttons are used.
        awaitDialog("提示");
        clickDialogButton("确定");
        // btn_zfjs computes the fee, and submit is pressed only once tv_zfxx has text.
        hn.findViewById(R.id.btn_zfjs).performClick();
        awaitWork();
        waitUntil(() -> ((TextView) hn.findViewById(R.id.tv_zfxx)).getText().length() > 0);
        hn.findViewById(R.id.btn_tijiao).performClick();
        awaitDialog("寄件下单成功");
        // On success the appointment moves to status 2 with the order's mail number as MAILNUM,
        // and the order points back to it through V_YYDBH with C_HNBZ 1.
        Map<String, String> a = StubServer.store().find("appointments", "APPOINTMENTMAILNUM", code);
        assertEquals("2", a.get("APPOINTMENTSTATUS"));
        Map<String, String> order = StubServer.store().find("djOrders", "V_YYDBH", code);
        assertNotNull(order);
        assertEquals(a.get("MAILNUM"), order.get("V_YJBH"));
        assertEquals("1", order.get("C_HNBZ"));
    }

    @Test
    public void appointmentIsTakenByTypedCode() {
        YyztMainActivity main = loginToMain();
        DdclActivity ddcl = openAppointments(main);
        ListView pending = (ListView) ddcl.findViewById(R.id.lv_fragment_dcl_dlyj);
        waitUntil(() -> pending.getAdapter() != null && rowWith(pending, "YY20240001") != null
                && rowWith(pending, "YY20240002") != null);

        // Granted before the scan screen is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivityDdcl scan = tapAndStart(ddcl, R.id.iv_scan_ddcl, CaptureActivityDdcl.class);
        scan.findViewById(R.id.ll_inputyjhm_scan).performClick();
        // An unknown code is refused with 不存在 while the scan screen stays open, so the known code
        // can be typed next.
        typeInDialog(R.id.et_dialog_kcpdscanyjhm, "YY20249999");
        clickDialogButton("确定");
        awaitDialog("不存在");
        clickDialogButton("确定");
        scan.findViewById(R.id.ll_inputyjhm_scan).performClick();
        typeInDialog(R.id.et_dialog_kcpdscanyjhm, "YY20240001");
        clickDialogButton("确定");
        // Accepting the typed code starts DaijiHnActivity, which submit() builds from that intent.
        submit(nextStarted(scan), "YY20240001");
    }

    @Test
    public void appointmentIsTakenByACameraFrame() throws Exception {
        YyztMainActivity main = loginToMain();
        DdclActivity ddcl = openAppointments(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivityDdcl scan = tapAndStart(ddcl, R.id.iv_scan_ddcl, CaptureActivityDdcl.class);
        // Calls the surface callback directly; the capture handler checked next must exist after
        // it.
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
        CaptureActivityHandlerDdcl handler = (CaptureActivityHandlerDdcl) scan.getHandler();
        assertNotNull(handler);

        // A portrait preview frame the size of the screen with the sender's code in the scan box.
        Point screen = CameraManagerDlyj.get().getScreenResolution();
        Rect box = CameraManagerDlyj.get().getFramingRect();
        int side = Math.min(box.width(), box.height()) - 10;
        BitMatrix code = new QRCodeWriter().encode("YY20240002", BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luma plane followed by interleaved chroma taking half as many
        // bytes again, so width × height × 3 / 2 bytes in all. For example, 480 × 800 gives 384000
        // + 192000 = 576000 bytes. Luma 255 is white and chroma 128 is neutral.
        byte[] nv21 = new byte[screen.x * screen.y * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, screen.x * screen.y, nv21.length, (byte) 128);
        // The code is centred in the framing rect and is 10 px smaller than its shorter side, so
        // it fits. Each dark module sets a luma byte to 0, at offset (top + y) × screen.x + left +
        // x.
        int left = box.centerX() - side / 2, top = box.centerY() - side / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) nv21[(top + y) * screen.x + left + x] = 0;
            }
        }
        // The frame must decode, and the app then asks whether to take in YY20240002.
        assertNotNull(handler.decodeFrame(nv21, screen.x, screen.y));
        awaitDialog("寄件码：YY20240002是否接收");
        clickDialogButton("确定");
        submit(nextStarted(scan), "YY20240002");
    }

    @Test
    public void aFailedPageIsLoadedOnTheNextScroll() {
        // Adds YY20240010 to YY20240032, 23 more for 25 pending in all, then 22 taken-in orders,
        // YY20240110 to YY20240131. Both lists therefore need two pages: 20 + 5 and 20 + 2.
        for (int i = 10; i < 33; i++) appointment("YY202400" + i, "陈静", "13566667777");
        for (int i = 10; i < 32; i++) takenIn("YY202401" + i);
        YyztMainActivity main = loginToMain();
        // DlyjActivity and DdclActivity use list views with the same ids, so each tab of each
        // screen is checked the same way.
        DlyjActivity dlyj = Robolectric.buildActivity(DlyjActivity.class).setup().get();
        secondPageAfterAFailure((ListView) dlyj.findViewById(R.id.lv_fragment_dcl_dlyj), 25);
        dlyj.findViewById(R.id.ll_ywc_tab_dlyj).performClick();
        awaitWork();
        secondPageAfterAFailure((ListView) dlyj.findViewById(R.id.lv_fragment_ywc_dlyj), 22);
        DdclActivity ddcl = openAppointments(main);
        secondPageAfterAFailure((ListView) ddcl.findViewById(R.id.lv_fragment_dcl_dlyj), 25);
        ddcl.findViewById(R.id.ll_ywc_tab_ddcl).performClick();
        awaitWork();
        secondPageAfterAFailure((ListView) ddcl.findViewById(R.id.lv_fragment_ywc_dlyj), 22);
    }

    @Test
    public void detailOfAnOrderWithoutInsuredAmount() {
        takenIn("YY20240101");
        YyztMainActivity main = loginToMain();
        DlyjActivity dlyj = Robolectric.buildActivity(DlyjActivity.class).setup().get();
        // Each screen's done tab is opened before the loop, which then waits on both screens for
        // the taken-in row.
        dlyj.findViewById(R.id.ll_ywc_tab_dlyj).performClick();
        DdclActivity ddcl = openAppointments(main);
        ddcl.findViewById(R.id.ll_ywc_tab_ddcl).performClick();
        for (android.app.Activity a : new android.app.Activity[]{dlyj, ddcl}) {
            awaitWork();
            ListView done = (ListView) a.findViewById(R.id.lv_fragment_ywc_dlyj);
            waitUntil(() -> done.getAdapter() != null && rowWith(done, "YY20240101") != null);
            rowWith(done, "YY20240101").findViewById(R.id.tv_check_listitem_ywc_dlyj).performClick();
            awaitDialog("订单详情");
            // The taken-in order has no insured amount, and the detail must show it as 0.00元.
            assertEquals("0.00元", ((TextView) showingDialog().findViewById(R.id.tv_bjje)).getText().toString());
            clickDialogButton("确定");
        }
    }

    /** The screen left while its list loads, then the server gone: the failure that comes after is dropped. */
    @Test
    public void leavingWhileTheListLoads() throws Exception {
        loginToMain();
        Handler reply;
        // The screen is built, destroyed and the server stopped while the store's monitor is held,
        // so any code that locks the store waits until then.
        synchronized (StubServer.store()) {
            ActivityController<DlyjActivity> dlyj = Robolectric.buildActivity(DlyjActivity.class).setup();
            // The handler of the screen's first fragment, DclDlyjFragment, is kept so the test can
            // watch for a message reaching it after destroy.
            Field f = DclDlyjFragment.class.getDeclaredField("mHandler");
            f.setAccessible(true);
            reply = (Handler) f.get(dlyj.get().getSupportFragmentManager().getFragments().get(0));
            dlyj.destroy();
            StubServer.stop();
        }
        // Polls for up to 45 s until message 0 is queued on that handler, then runs the main
        // looper so that it is handled on the destroyed screen; an exception there fails the test.
        for (long end = System.currentTimeMillis() + 45000; !reply.hasMessages(0) && System.currentTimeMillis() < end; ) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
