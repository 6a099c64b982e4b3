/*
 * Exercises the camera-driven move-stock screen under Robolectric. Parcels are seeded into the
 * stub store as in stock, the screen is opened from the home screen, and barcode frames go
 * straight to the capture handler's decodeFrame. A scanned shelf label sets the target shelf. Each
 * later parcel scan or typed number moves that parcel to the next free number on that shelf,
 * updates its stub record and adds a list row. The tests also cover refused codes and parcels,
 * deleting a row, switching to normal mode, and printing the new shelf label on a bonded Bluetooth
 * printer.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitWork;
import static com.welvotec.yjdtzt.AppTestSupport.barcodeFrame;
import static com.welvotec.yjdtzt.AppTestSupport.clickDialogButton;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.rows;
import static com.welvotec.yjdtzt.AppTestSupport.screenText;
import static com.welvotec.yjdtzt.AppTestSupport.storeInStock;
import static com.welvotec.yjdtzt.AppTestSupport.texts;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityYk;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerYk;
import com.welvotec.yjdtzt.yyztlib.kucun.Db.YkDb;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.Store;
import com.welvotec.yjdtzt.AppTestSupport.PrinterSocket;
import stub.server.StubServer;

/** 移库: move parcels in stock to another shelf from the home screen's camera screen. */
@RunWith(RobolectricTestRunner.class)
public class MoveStockTest {
    /**
     * Socket of the bonded printer that collects what the app sends to it; only the print test
     * sets it, hence the null check in teardown.
     */
    private PrinterSocket printer;

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
        // Camera permission is granted up front so the capture screen does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopPrinter() {
        if (printer != null) printer.stop();
    }

    /**
     * Reads the parcel while holding the store's lock, as other code in this document also does
     * before reading the store.
     */
    private static Map<String, String> parcel(String yjhm) {
        synchronized (StubServer.store()) {
            return StubServer.store().find("parcels", "V_JGBH", "5100001", "V_YJHM", yjhm);
        }
    }

    /**
     * Target shelf as the screen shows it, e.g. "1-1" or "3-2".
     */
    private static String shelf(CaptureActivityYk a) {
        return ((TextView) a.findViewById(R.id.tv_hjh_yk_scan)).getText().toString();
    }

    /** The home screen's 移库 opens the camera screen, which shows the station's last shelf (1-1). */
    private static CaptureActivityYk openMoveStock() {
        YyztMainActivity main = loginToMain();
        main.findViewById(R.id.ll_yk_mian).performClick();
        CaptureActivityYk a = openNext(main, CaptureActivityYk.class);
        // Waits until the station's last shelf has loaded, so every test starts from the known
        // shelf 1-1.
        waitUntil(() -> "1-1".equals(shelf(a)));
        return a;
    }

    private static CaptureActivityHandlerYk camera(CaptureActivityYk a) {
        // The test calls surfaceCreated on the preview's holder itself and then reads the capture
        // handler back through getHandler.
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
        return (CaptureActivityHandlerYk) a.getHandler();
    }

    @Test
    public void movesScannedAndTypedParcelsToTheScannedShelfAndRefusesABadShelfCodeAndAParcelNotInStock() {
        storeInStock("SF1000000001", "13800001111", "V_YJHH", "1-1-5", "V_HJH", "1", "V_CH", "1");
        storeInStock("SF1000000003", "13700003333", "V_YJHH", "1-1-7", "V_HJH", "1", "V_CH", "1");
        // This parcel is marked picked up, so the server is expected to refuse moving it later.
        storeInStock("SF1000000002", "13900002222", "V_YJZT", Store.PICKED, "V_YJHH", "1-1-6", "V_HJH", "1", "V_CH", "1");
        CaptureActivityYk a = openMoveStock();
        CaptureActivityHandlerYk camera = camera(a);

        // a shelf label sets the target shelf, then the parcel scanned moves there
        camera.decodeFrame(barcodeFrame("3-2", 480, 800), 480, 800);
        // The label changing to 3-2 shows that the code was taken as a shelf and not as a parcel
        // number.
        waitUntil(() -> "3-2".equals(shelf(a)));
        // Lets background work from the shelf change finish, so that the next parcel scan uses
        // shelf 3-2.
        awaitWork();
        camera.decodeFrame(barcodeFrame("SF1000000001", 480, 800), 480, 800);
        ListView list = (ListView) a.findViewById(R.id.lv_scan_dzjs);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // New position 3-2-1 is stored as V_HJH 3 and V_CH 2, with number 1 as the first free one
        // on that shelf.
        assertTrue(rows(list).toString(), rows(list).get(0).contains("3-2-1") && rows(list).get(0).contains("SF1000000001"));
        Map<String, String> moved = parcel("SF1000000001");
        assertEquals("3-2-1", moved.get("V_YJHH"));
        assertEquals("3", moved.get("V_HJH"));
        assertEquals("2", moved.get("V_CH"));
        assertEquals(Store.STOCK, moved.get("V_YJZT"));

        // a number typed in moves that parcel too (when the field loses focus), onto the next free number of the shelf
        TextView typed = (TextView) a.findViewById(R.id.et_yjhm_yk_scan);
        // A typed number is only handled when its field loses focus, so focus goes to the field,
        // the text is set, then focus moves to the other field.
        typed.requestFocus();
        typed.setText("SF1000000003");
        a.findViewById(R.id.et_hhbh_yk_scan).requestFocus();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The second parcel on shelf 3-2 takes number 2, the next after 3-2-1.
        assertEquals("3-2-2", parcel("SF1000000003").get("V_YJHH"));

        // shelf 100 fails the screen's shelf-code check: refused, the target shelf stays
        camera.decodeFrame(barcodeFrame("100-2", 480, 800), 480, 800);
        awaitDialog("邮件号码不正确，请重新扫描");
        clickInDialog(R.id.btn_queren);
        // After the refusal the target shelf is still the last accepted one.
        assertEquals("3-2", shelf(a));
        synchronized (StubServer.store()) {
            // The station's shelf rule still holds shelf 3 from the 3-2 scan, so the rejected code
            // changed nothing on the server.
            assertEquals("3", StubServer.store().find("shelfRules", "V_JGBH", "5100001").get("V_HJH"));
        }

        // a parcel already picked up is refused by the server and stays where it was
        camera.decodeFrame(barcodeFrame("SF1000000002", 480, 800), 480, 800);
        awaitDialog("不在库");
        assertEquals("1-1-6", parcel("SF1000000002").get("V_YJHH"));
        assertEquals("3-2-1", parcel("SF1000000001").get("V_YJHH"));
        // Refused scans add no rows, so the list keeps its two moved parcels.
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * 删除 on one of two moved rows takes that parcel's row out of tab_yk and the list; the row left is refused a
     * second scan, the deleted one may be moved again; 普通模式 opens YkActivity.
     */
    @Test
    public void deletingAMovedRowLeavesTheOtherAndTheSwitchToNormalModeOpensItsScreen() {
        storeInStock("SF1000000001", "13800001111", "V_YJHH", "1-1-5", "V_HJH", "1", "V_CH", "1");
        storeInStock("SF1000000003", "13700003333", "V_YJHH", "1-1-7", "V_HJH", "1", "V_CH", "1");
        CaptureActivityYk a = openMoveStock();
        CaptureActivityHandlerYk camera = camera(a);
        // Sets shelf 4-3 as the target before both parcel scans.
        camera.decodeFrame(barcodeFrame("4-3", 480, 800), 480, 800);
        waitUntil(() -> "4-3".equals(shelf(a)));
        awaitWork();
        ListView list = (ListView) a.findViewById(R.id.lv_scan_dzjs);
        camera.decodeFrame(barcodeFrame("SF1000000001", 480, 800), 480, 800);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        camera.decodeFrame(barcodeFrame("SF1000000003", 480, 800), 480, 800);
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // Idles the main looper so the ListView lays out its rows; getChildAt only sees rows that
        // have been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Long-clicks only the row showing SF1000000001, which brings up the dialog offering
            // 删除.
            if (texts(list.getChildAt(i)).contains("SF1000000001")) list.getChildAt(i).performLongClick();
        }
        clickDialogButton("删除");
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).toString(), rows(list).get(0).contains("SF1000000003"));
        // The local move table now holds only the other parcel, matching the one row left on
        // screen.
        assertEquals(1, YkDb.selectAllWlgs().size());
        assertEquals("SF1000000003", YkDb.selectAllWlgs().get(0).getYjhm());
        camera.decodeFrame(barcodeFrame("SF1000000003", 480, 800), 480, 800);
        // A parcel still in the local table is refused as already collected, and no row is added.
        awaitDialog("该邮件已采集");
        clickInDialog(R.id.btn_queren);
        assertEquals(1, rows(list).size());
        camera.decodeFrame(barcodeFrame("SF1000000001", 480, 800), 480, 800);
        // The deleted parcel is accepted again, which brings the list back to two rows.
        waitUntil(() -> list.getAdapter().getCount() == 2);

        a.findViewById(R.id.iv_changemode_yk_scan).performClick();
        awaitDialog("是否切换到普通模式？");
        clickInDialog(R.id.btn_queren);
        assertTrue(screenText(openNext(a, YkActivity.class)).contains("移库"));
    }

    /** With 移库后打印货号 ticked in the screen's settings, a moved parcel's new shelf label goes to the bonded printer. */
    @Test
    public void movedParcelsShelfLabelPrintsWhenTheSettingIsOn() throws Exception {
        // Registers a bonded device under a printer name and address; the socket then records the
        // bytes the app sends to it.
        BluetoothDevice gprinter = AppTestSupport.bondedPrinter("Printer_5C1D", "00:11:22:33:44:77");
        printer = new PrinterSocket(gprinter);
        storeInStock("SF1000000001", "13800001111", "V_YJHH", "1-1-5", "V_HJH", "1", "V_CH", "1");
        CaptureActivityYk a = openMoveStock();
        // The option button opens the move-stock settings, where clicking the printer row ticks
        // printing after a move; finishing returns to scanning.
        a.findViewById(R.id.iv_option_yk_scan).performClick();
        YkSettingActivity settings = openNext(a, YkSettingActivity.class);
        settings.findViewById(R.id.rl_select_printer_yk_setting).performClick();
        settings.finish();

        // No shelf is scanned first, so the parcel goes to the station's last shelf 1-1 and takes
        // number 1.
        camera(a).decodeFrame(barcodeFrame("SF1000000001", 480, 800), 480, 800);
        // The printer output is decoded as GBK; the test waits until the print command has
        // arrived.
        waitUntil(() -> printer.text("GBK").contains("PRINT 1,1"));
        assertEquals("1-1-1", parcel("SF1000000001").get("V_YJHH"));
        // The quoted waybill number must come immediately before the print command in the label
        // data.
        assertTrue(printer.text("GBK"), printer.text("GBK").contains("\"SF1000000001\"\r\nPRINT 1,1"));
    }
}
