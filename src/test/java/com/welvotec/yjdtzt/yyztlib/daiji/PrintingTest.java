package com.welvotec.yjdtzt.yyztlib.daiji;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitWork;
import static com.welvotec.yjdtzt.AppTestSupport.bondedPrinter;
import static com.welvotec.yjdtzt.AppTestSupport.clickDialogButton;
import static com.welvotec.yjdtzt.AppTestSupport.dialogText;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openSendMenu;
import static com.welvotec.yjdtzt.AppTestSupport.rowWith;
import static com.welvotec.yjdtzt.AppTestSupport.tapAndStart;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.ListView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.AppTestSupport.PrinterSocket;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDzqs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerDzqs;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.MyGprinter;
import com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
    private PrinterSocket printer;

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void stopPrinter() {
        if (printer != null) printer.stop();
    }

    /** Asks the order query to print the waybill of a placed order. */
    private static void printWaybill(YyztMainActivity main, String yjbh) {
        openSendMenu(main);
        DjyjcxActivity query = tapAndStart(main, R.id.rl_yjcx, DjyjcxActivity.class);
        ListView list = (ListView) query.findViewById(R.id.lv_dtjs);
        awaitWork();
        waitUntil(() -> list.getAdapter() != null && rowWith(list, yjbh) != null);
        rowWith(list, yjbh).findViewById(R.id.listitem_tv_dsjs_dymd).performClick();
        awaitDialog("是否打印订单");
        clickDialogButton("确认");
    }

    /** A send order's waybill goes to the bonded START-M22 through the printer SDK as CPCL (three-part, the size set on first use). */
    @Test
    public void waybillPrintsAsCpclOnTheStartM22() throws IOException {
        YyztMainActivity main = loginToMain();
        bondedPrinter(null, "00:11:22:33:44:00"); // a paired device that reports no name is passed over
        BluetoothDevice m22 = bondedPrinter("START-M22-0A1B", "00:11:22:33:44:55");
        printer = new PrinterSocket(m22);
        printer.answer((byte) 0); // the status the printer reports after the job: ready
        String yjbh = Orders.place("张伟", "13912345678").get("V_YJBH");

        printWaybill(main, yjbh);
        waitUntil(() -> printer.text("GB18030").contains("PRINT\r\n") && !printer.socket.isConnected());
        awaitWork();

        String cpcl = printer.text("GB18030");
        assertTrue(cpcl, cpcl.startsWith("! 0 200 200 1696 1\r\nBOX 24 96 576 776 2\r\n"));
        assertTrue(cpcl, cpcl.contains("BARCODE-TEXT 7 0 2\r\nBARCODE 128 1 1 80 72 104 " + yjbh + "\r\nBARCODE-TEXT OFF\r\n"));
        assertTrue(cpcl, cpcl.contains("TEXT 0 0 32 224 收：李娜 13698765432\r\n"));
        assertTrue(cpcl, cpcl.contains("TEXT 0 0 32 424 寄：张伟 13912345678\r\n"));
        assertTrue(cpcl, cpcl.contains("四川省绵阳市涪城区临园路1号"));
        assertTrue(cpcl, cpcl.contains("FORM\r\nPRINT\r\n"));
        // Before letting go the printer is asked for its status (ESC | … 04).
        byte[] bytes = printer.bytes();
        assertEquals(0x04, bytes[bytes.length - 1]);
        assertEquals(0x1B, bytes[bytes.length - 9]);
        assertFalse(dialogText(), dialogText().contains("请检查打印机状态"));
        assertEquals("START-M22-0A1B", Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_MD));
        assertEquals("75mmX212mm（三联单）", Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_MD));
    }

    /** A waybill printer that does not answer the connection: the app's own message. */
    @Test
    public void printerThatDoesNotConnectIsReported() throws IOException {
        YyztMainActivity main = loginToMain();
        BluetoothDevice m22 = bondedPrinter("START-M22-0A1B", "00:11:22:33:44:55");
        printer = new PrinterSocket(m22);
        // Robolectric's socket refuses to connect once closed, with this exception.
        shadowOf(printer.socket).setConnectException(new IOException("printer switched off"));
        printer.socket.close();
        String yjbh = Orders.place("张伟", "13912345678").get("V_YJBH");

        printWaybill(main, yjbh);
        awaitDialog("请检查打印机状态");
        assertEquals(0, printer.bytes().length);
    }

    /**
     * With quick print on, the speed-intake screen prints the shelf label of a parcel it has just taken
     * in from a camera frame to the bonded "Printer" (Gprinter), as a TSPL label of 50×35 mm.
     */
    @Test
    public void shelfLabelPrintsAsTsplOnTheGprinter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bondedPrinter(null, "00:11:22:33:44:00"); // a paired device that reports no name is passed over
        BluetoothDevice gprinter = bondedPrinter("Printer_5C1D", "00:11:22:33:44:77");
        printer = new PrinterSocket(gprinter);
        Constant.myYyztPubProperty.setValue(Constant.QUICKPRINTE_HH, "true");
        Intent i = IntakeTest.openIntake("speed");
        CaptureActivityDzqs screen = Robolectric.buildActivity(CaptureActivityDzqs.class, i).setup().get();
        waitUntil(() -> "1-1".equals(IntakeTest.text(screen, R.id.tv_hjhSelect_scan_dzjs)));
        screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder());

        ((CaptureActivityHandlerDzqs) screen.getHandler()).decodeFrame(AppTestSupport.barcodeFrame("73100000000001", 480, 800), 480, 800);
        IntakeTest.enterRecipient("73100000000001", R.id.et_name_scan_dzjs, "王五", R.id.et_phone_scan_dzjs, "13700003333");
        waitUntil(() -> printer.text("GBK").contains("PRINT 1,1"));

        String tspl = printer.text("GBK");
        assertTrue(tspl, tspl.startsWith("SIZE 50 mm,35 mm\r\nGAP 2 mm,0 mm\r\n"));
        assertTrue(tspl, tspl.contains("\"中通快递\""));
        assertTrue(tspl, tspl.contains("\"1 -1 -\""));
        assertTrue(tspl, tspl.contains("BARCODE 32,168,\"128\",64,"));
        assertTrue(tspl, tspl.contains("\"73100000000001\"\r\nPRINT 1,1\r\n"));
        waitUntil(() -> !printer.socket.isConnected());
        assertFalse(dialogText(), dialogText().contains("请检查打印机状态"));
        assertEquals("Printer_5C1D", Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_HH));
    }

    /** A shelf label through the connection manager: the port is open before its state is read. */
    @Test
    public void shelfLabelPrintsThroughTheConnectionManager() throws IOException {
        loginToMain();
        printer = new PrinterSocket(bondedPrinter("Printer_5C1D", "00:11:22:33:44:77"));
        assertTrue(MyGprinter.printHjhTscManager(0, "00:11:22:33:44:77", "1-1-0035", "中通快递"));
        waitUntil(() -> printer.text("GBK").contains("PRINT 1,1"));
    }
}
