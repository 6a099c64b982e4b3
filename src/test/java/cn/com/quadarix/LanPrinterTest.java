/*
 * Robolectric tests of the printer library. The first opens a loopback server socket on a free
 * port, connects a LanPrinter to it, and injects that printer into a StartZPLPrintImpl by
 * reflection. It then prints a small ZPL label and checks the exact bytes the socket received,
 * decoded as GB18030. The second calls the private calculateLQOffset by reflection and checks its
 * feed bytes; the third expects a failure result when raw data is written with no printer
 * connected.
 */
package cn.com.quadarix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.com.quadarix.commonprint.impl.StartCommonPrintApiImpl;
import cn.com.quadarix.printer.lan.LanPrinter;
import cn.com.quadarix.startprint.priv.StartPrintUtil;
import cn.com.quadarix.zplprint.impl.StartZPLPrintImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The printer SDK as a library: a ZPL label to a network printer (a server socket on 127.0.0.1 stands in for it). */
@RunWith(RobolectricTestRunner.class)
public class LanPrinterTest {

    @Test
    public void zplLabelReachesTheLanPrinter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 takes any free port, and a backlog of 1 is enough for the single connection.
        try (ServerSocket networkPrinter = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            StartZPLPrintImpl zpl = new StartZPLPrintImpl(context);
            // START_printConnect(4, …) dials port 9100 only; the printer here listens on a free port,
            // so the LanPrinter is opened on it and handed to the API.
            LanPrinter lan = new LanPrinter(context);
            lan.setPrinterListener(zpl);
            lan.openDevice("127.0.0.1", networkPrinter.getLocalPort());
            // accept waits until the LanPrinter's connection arrives.
            Socket peer = networkPrinter.accept();
            // mPrinter is private, so reflection sets the printer the API writes through.
            Field printer = StartZPLPrintImpl.class.getDeclaredField("mPrinter");
            printer.setAccessible(true);
            printer.set(zpl, lan);
            // Polls every 20 ms for up to 10 s until isConnection is true, then continues either
            // way.
            long end = System.currentTimeMillis() + 10000;
            while (!zpl.isConnection() && System.currentTimeMillis() < end) Thread.sleep(20);

            zpl.PrintAreaSize("0", "0", "240", "400");
            zpl.Text("20", "20", "货架 1-2-0035");
            zpl.start("20", "80");
            zpl.Barcode("^BCN,", "80", "Y", "YT1234567890");
            zpl.Print();
            // The read loop below ends only at end of stream, which comes once this disconnect has
            // closed the printer's side.
            assertEquals("0", zpl.START_printerDisconnect()[0]);

            ByteArrayOutputStream received = new ByteArrayOutputStream();
            InputStream in = peer.getInputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) received.write(buf, 0, n);
            // Shows how the calls map: PrintAreaSize gives ^LH0,0^LL240^PW400, Text gives an
            // ^FO/^FD/^FS field, start sets the ^FO origin for the barcode, and Print ends with
            // ^XZ.
            assertEquals("^XA\r\n^LH0,0^LL240^PW400"
                            + "^FO20,20^FD货架 1-2-0035^FS"
                            + "^FO20,80^BCN,80,Y\r\n^FDYT1234567890^FS"
                            + "^XZ",
                    new String(received.toByteArray(), Charset.forName("GB18030")));
        }
    }

    @Test
    public void feedOfTwoFullStepsSendsNothingMore() throws Exception {
        Method lq = StartPrintUtil.class.getDeclaredMethod("calculateLQOffset",
                int.class, int.class, byte[].class, long.class, int.class, int.class);
        lq.setAccessible(true);
        byte[] out = new byte[1024];
        // a feed of 720/254 inch is 510 units (PrintString's reckoning): two full 255-unit steps
        int len = (Integer) lq.invoke(null, 0, 720, out, 510L, 2, 0);
        // Each step is a carriage return followed by ESC J (0x1B 0x4A) with the count 0xFF; with
        // no remainder, no shorter step follows.
        assertArrayEquals(new byte[] {0x0D, 0x1B, 0x4A, (byte) 0xFF, 0x0D, 0x1B, 0x4A, (byte) 0xFF},
                Arrays.copyOf(out, len));
    }

    @Test
    public void rawDataWithNoPrinterConnectedFails() {
        StartCommonPrintApiImpl api = StartCommonPrintApiImpl.getInstance(RuntimeEnvironment.getApplication());
        // The result pairs a status with a message, and "-1" marks the failure.
        assertArrayEquals(new String[] {"-1", "打印失败!"}, api.START_writeData(new byte[] {0x0C}));
    }
}
