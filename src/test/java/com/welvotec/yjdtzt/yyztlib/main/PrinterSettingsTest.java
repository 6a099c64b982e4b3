/*
 * Robolectric tests for the printer settings screen opened from the drawer, using Robolectric's
 * Bluetooth shadows. One test picks a bonded waybill printer and its paper size. The other finds a
 * shelf-label printer through ACTION_FOUND broadcasts and pairs it through a bond-state broadcast.
 * tapAndStart opens each next screen, and returnResult hands the list screen's result back to the
 * settings screen. The chosen name, MAC and size are then checked both on the screen and in
 * Constant.myYyztPubProperty.
 */
package com.welvotec.yjdtzt.yyztlib.main;

import static com.welvotec.yjdtzt.AppTestSupport.bondedPrinter;
import static com.welvotec.yjdtzt.AppTestSupport.clickRow;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.returnResult;
import static com.welvotec.yjdtzt.AppTestSupport.showingDialog;
import static com.welvotec.yjdtzt.AppTestSupport.tapAndStart;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.main.Activity.PrinterListActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.PrinterSettingActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the drawer: the waybill printer is picked among the bonded printers, then its paper size. */
    @Test
    public void waybillPrinterAndPaperSizeAreChosen() {
        YyztMainActivity main = loginToMain();
        // Two bonded devices; the count check further down shows the list leaves out "Car kit".
        bondedPrinter("START-M22-0A1B", "00:11:22:33:44:55");
        bondedPrinter("Car kit", "00:11:22:33:44:66");
        PrinterSettingActivity settings = tapAndStart(main, R.id.ll_printersetting_main, PrinterSettingActivity.class);
        // With no printer chosen, the label shows the prompt. Tapping the size row only shows a
        // toast and opens no dialog.
        assertEquals("点击选择打印机", text(settings, R.id.tv_selectprinter_md_printersetting));
        settings.findViewById(R.id.rl_selectsize_md_printersetting).performClick();
        assertEquals("请选择打印机", ShadowToast.getTextOfLatestToast());

        PrinterListActivity printers = tapAndStart(settings, R.id.rl_selectprinter_md_printersetting, PrinterListActivity.class);
        ListView paired = (ListView) printers.findViewById(R.id.lv_printer_list);
        clickRow(paired, "START-M22-0A1B");
        // Only devices with a waybill printer's name are offered.
        assertEquals(1, paired.getAdapter().getCount());
        // The chosen printer's name appears, and the size defaults to the three-part 75mmX212mm.
        returnResult(settings, printers);
        assertEquals("START-M22-0A1B", text(settings, R.id.tv_selectprinter_md_printersetting));
        assertEquals("75mmX212mm（三联单）", text(settings, R.id.tv_selectsize_md_printersetting));

        settings.findViewById(R.id.rl_selectsize_md_printersetting).performClick();
        // The size dialog offers three sizes. Picking one updates the label and stores it under
        // PRINTER_PAPERSIZE_MD, next to the name and MAC stored for the printer.
        ListView sizes = (ListView) showingDialog().findViewById(R.id.lv_dialog_papersize);
        assertEquals(3, sizes.getAdapter().getCount());
        clickRow(sizes, "75mmX100mm（一联单）");
        assertEquals("75mmX100mm（一联单）", text(settings, R.id.tv_selectsize_md_printersetting));
        assertEquals("START-M22-0A1B", Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_MD));
        assertEquals("00:11:22:33:44:55", Constant.myYyztPubProperty.getValue(Constant.PRINTER_MAC_MD));
        assertEquals("75mmX100mm（一联单）", Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_MD));
    }

    /** A device the search finds nearby, of the given Bluetooth major class. */
    private static BluetoothDevice nearby(Activity screen, String name, String mac, int majorClass) {
        // BluetoothClass has no public constructor, so ReflectionHelpers builds one from the major
        // class int. setCreatedBond(true) makes the shadow's createBond report success.
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(d).setName(name);
        shadowOf(d).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, majorClass)));
        shadowOf(d).setCreatedBond(true);
        // The ACTION_FOUND broadcast goes out on the list screen, and idling the main looper runs
        // its receiver before the device is returned.
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /** A shelf-label printer not paired yet: found by the search (printers only), paired from the list, taken with its size. */
    @Test
    public void shelfLabelPrinterIsFoundAndPaired() {
        YyztMainActivity main = loginToMain();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrinterSettingActivity settings = tapAndStart(main, R.id.ll_printersetting_main, PrinterSettingActivity.class);
        PrinterListActivity printers = tapAndStart(settings, R.id.rl_selectprinter_hh_printersetting, PrinterListActivity.class);
        // Both names contain "Printer", but only the IMAGING one is listed; the PHONE one is
        // dropped, giving a count of 1.
        BluetoothDevice printer = nearby(printers, "Printer_7E2F", "00:11:22:33:44:88", BluetoothClass.Device.Major.IMAGING);
        nearby(printers, "Printer phone", "00:11:22:33:44:99", BluetoothClass.Device.Major.PHONE);
        ListView found = (ListView) printers.findViewById(R.id.lv_kpdsb_printer_list);
        assertEquals(1, found.getAdapter().getCount());

        clickRow(found, "Printer_7E2F");
        // The radio reports the bond the tap asked for.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        printers.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        shadowOf(Looper.getMainLooper()).idle();
        // After the bond broadcast, the device leaves the found list (0 rows) and joins the paired
        // list (1 row).
        assertEquals(0, found.getAdapter().getCount());
        ListView paired = (ListView) printers.findViewById(R.id.lv_printer_list);
        assertEquals(1, paired.getAdapter().getCount());

        // The header's back button ends the list screen; returnResult then delivers what it set.
        printers.findViewById(R.id.ib_header_left).performClick();
        returnResult(settings, printers);
        assertEquals("Printer_7E2F", text(settings, R.id.tv_selectprinter_hh_printersetting));
        // A shelf-label printer gets 60mmX40mm by default, and its MAC is stored under
        // PRINTER_MAC_HH.
        assertEquals("60mmX40mm", text(settings, R.id.tv_selectsize_hh_printersetting));
        assertEquals("00:11:22:33:44:88", Constant.myYyztPubProperty.getValue(Constant.PRINTER_MAC_HH));
    }
}
