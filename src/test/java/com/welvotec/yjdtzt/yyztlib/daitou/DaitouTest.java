/*
 * Tests receiving parcels for delivery and registering their delivery, both by typing and by
 * camera. Before each test the server starts, camera permission is granted and the user is logged
 * in with tab 2 open. open then writes the speed-mode key and builds whichever screen the tile
 * starts, so the value of the key decides between the typing screen and the camera screen. Camera
 * screens are fed frames from AppTestSupport.barcodeFrame through their handler's decodeFrame, and
 * every outcome is checked against the store's parcel rows.
 */
package com.welvotec.yjdtzt.yyztlib.daitou;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDtjs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityTtdj;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.BaseCaptureActivityHandler;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** 代投: receive parcels for delivery and register their delivery, from the 代投递 tab. */
@RunWith(RobolectricTestRunner.class)
public class DaitouTest {
    private YyztMainActivity main;

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
        // The capture screens are built later in the tests, so CAMERA is granted before any of
        // them exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = loginToMain();
        // Tab 2 holds the tiles that open taps.
        AppTestSupport.openTab(main, 2);
    }

    /** Taps an entry of the 代投递 tab with the speed-mode setting given and returns the screen it opens. */
    private <T extends Activity> T open(int entry, String key, String speed, Class<T> expected) {
        // The setting is written before the tap, so the started screen sees it; the tests pass
        // "false" for the typing screens and "" for the camera registration screen.
        Constant.myYyztPubProperty.setValue(key, speed);
        main.findViewById(entry).performClick();
        Intent i = nextStarted(main);
        // Fails with both class names when the setting led to a screen other than the one
        // expected.
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    /**
     * Returns null when the parcel has no row, which undoesOneReceivedParcel asserts.
     */
    private static Map<String, String> stored(String yjhm) {
        synchronized (StubServer.store()) {
            return StubServer.store().find("parcels", "V_JGBH", "5100001", "V_YJHM", yjhm);
        }
    }

    /**
     * The Done action after setText submits the number.
     */
    private static void type(Activity a, int field, String text) {
        TextView t = (TextView) a.findViewById(field);
        t.setText(text);
        t.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Picks a carrier by name in the showing carrier list. */
    private static void pickCarrier(String name) {
        // Walks the adapter's rows in order and clicks the first whose texts contain the name; the
        // rows are made fresh with getView, not taken from the screen.
        ListView list = (ListView) AppTestSupport.showingDialog().findViewById(R.id.lv_dialog_wlgsselect);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppTestSupport.texts(row).contains(name)) {
                row.performClick();
                // Idling the main looper runs what the click posted before returning.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // No row in the list contained the name.
        throw new AssertionError("no carrier " + name);
    }

    /** Receives parcels by typing on the normal receive screen (KEY_KSJS_DTJS "false"). */
    private DtjsNewActivity receiveTyped(String... numbers) {
        // KEY_KSJS_DTJS "false" opens the typing screen, and EMS is picked as the carrier for
        // every number.
        DtjsNewActivity a = open(R.id.rl_dtjs, Constant.KEY_KSJS_DTJS, "false", DtjsNewActivity.class);
        a.findViewById(R.id.ll_wlgs_dtjs).performClick();
        pickCarrier("EMS");
        ListView list = (ListView) a.findViewById(R.id.lv_dtjs);
        for (int n = 0; n < numbers.length; n++) {
            type(a, R.id.edit_dtjs_yjhm, numbers[n]);
            // count is the expected row total after number n, that is n+1, copied into a final
            // local for the lambda; each number must add exactly one row before the next is typed.
            final int count = n + 1;
            waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        }
        return a;
    }

    private static BaseCaptureActivityHandler<?> camera(Activity a) {
        SurfaceView preview = (SurfaceView) a.findViewById(R.id.preview_view);
        // surfaceCreated is called by hand on the preview's holder before the handler is read; an
        // activity of any other type falls to the else cast and throws ClassCastException.
        if (a instanceof CaptureActivityDtjs) ((CaptureActivityDtjs) a).surfaceCreated(preview.getHolder());
        else ((CaptureActivityTtdj) a).surfaceCreated(preview.getHolder());
        return (BaseCaptureActivityHandler<?>) (a instanceof CaptureActivityDtjs
                ? ((CaptureActivityDtjs) a).getHandler() : ((CaptureActivityTtdj) a).getHandler());
    }

    @Test
    public void receivesTwoParcelsByTypingAndByCameraWithTheChosenCarrier() {
        DtjsNewActivity a = open(R.id.rl_dtjs, Constant.KEY_KSJS_DTJS, "false", DtjsNewActivity.class);
        a.findViewById(R.id.ll_wlgs_dtjs).performClick();
        // The carrier is picked before the number is typed.
        pickCarrier("顺丰速运");
        type(a, R.id.edit_dtjs_yjhm, "SF1234567890123");
        ListView list = (ListView) a.findViewById(R.id.lv_dtjs);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(AppTestSupport.rows(list).get(0).contains("SF1234567890123"));

        // the header's switch to speed mode opens the camera screen
        a.findViewById(R.id.ib_header_right).performClick();
        // Confirming the switch dialog starts CaptureActivityDtjs.
        clickInDialog(R.id.btn_queren);
        Intent next = nextStarted(a);
        assertEquals(CaptureActivityDtjs.class.getName(), next.getComponent().getClassName());
        CaptureActivityDtjs c = Robolectric.buildActivity(CaptureActivityDtjs.class, next).setup().get();
        c.findViewById(R.id.ll_wlgs_scan_dzjs).performClick();
        pickCarrier("中通快递");
        // closing the carrier list lets the camera read again after a second
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // decodeFrame must read the number drawn into the 480 by 800 frame.
        assertEquals("73100000000002", camera(c).decodeFrame(AppTestSupport.barcodeFrame("73100000000002", 480, 800), 480, 800).getText());
        ListView scanned = (ListView) c.findViewById(R.id.lv_scan_dzjs);
        waitUntil(() -> scanned.getAdapter() != null && scanned.getAdapter().getCount() == 1);

        // Slots count on across both screens: the typed parcel got "1" and the scanned one "2",
        // and both have C_DTBZ "1".
        Map<String, String> sf = stored("SF1234567890123"), zt = stored("73100000000002");
        assertEquals("顺丰速运", sf.get("V_WLGS"));
        assertEquals("1", sf.get("C_DTBZ"));
        assertEquals("1", sf.get("V_YJHH"));
        assertEquals("中通快递", zt.get("V_WLGS"));
        assertEquals("1", zt.get("C_DTBZ"));
        assertEquals("2", zt.get("V_YJHH"));
        // The scanned parcel is stored with V_YJZT "0".
        assertEquals("0", zt.get("V_YJZT"));
    }

    @Test
    public void undoesOneReceivedParcel() {
        // Two numbers typed in order; the undo is done on list row 0.
        DtjsNewActivity a = receiveTyped("9871234567890", "9871234567891");
        ListView list = (ListView) a.findViewById(R.id.lv_dtjs);
        // Row 0 holds the second number typed, so the newest parcel is listed first.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(AppTestSupport.texts(row).contains("9871234567891"));
        row.findViewById(R.id.ll_listitem_dtjs_cx).performClick();
        assertTrue(awaitDialog("是否撤销该邮件").contains("撤销"));
        clickInDialog(R.id.btn_queren);
        awaitDialog("撤销成功");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppTestSupport.rows(list).get(0).contains("9871234567890"));
        // The undone parcel's row is gone from the store as well as from the list, and the other
        // parcel stays at "0".
        assertNull(stored("9871234567891"));
        assertEquals("0", stored("9871234567890").get("V_YJZT"));
    }

    @Test
    public void aParcelAlreadyTakenInIsRefusedWithTheServersMessage() {
        DtjsNewActivity a = receiveTyped("9871234567890");
        // Typing a number already received is refused with the server's message; the list and the
        // store keep one entry for it.
        type(a, R.id.edit_dtjs_yjhm, "9871234567890");
        awaitDialog("邮件9871234567890已接收");
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_dtjs)).getAdapter().getCount());
        synchronized (StubServer.store()) {
            assertEquals(1, StubServer.store().where("parcels", "V_YJHM", "9871234567890").size());
        }
    }

    @Test
    public void carrierThatFitsTheNumberIsNotOpenedForChange() {
        // 9871234567890 was received under EMS; its change link is refused and V_WLGS stays EMS.
        DtjsNewActivity a = receiveTyped("9871234567890");
        ListView list = (ListView) a.findViewById(R.id.lv_dtjs);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_listitem_dtjs_xg).performClick();
        // The refusal is only a toast, so the test polls the text of the latest toast.
        waitUntil(() -> "该单号的物流品牌无误，请勿修改".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("EMS", stored("9871234567890").get("V_WLGS"));
    }

    @Test
    public void registersTheDeliveryOfAReceivedParcel() {
        receiveTyped("9871234567890", "9871234567891");
        // KEY_KSJS_TTDJ "false" opens YkTtdjActivity, the typing screen for registration.
        YkTtdjActivity t = open(R.id.rl_ttdj, Constant.KEY_KSJS_TTDJ, "false", YkTtdjActivity.class);
        type(t, R.id.edit_khqj_yjhm, "9871234567890");
        ListView list = (ListView) t.findViewById(R.id.lv_khqj);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        t.findViewById(R.id.btn_khqj_ttyj).performClick();
        awaitDialog("妥投邮件成功");
        // The delivered parcel leaves the list, gets a non-empty D_CKSJ and V_YJZT "1", while the
        // other parcel stays at "0".
        assertEquals(0, list.getAdapter().getCount());
        Map<String, String> delivered = stored("9871234567890");
        assertEquals("1", delivered.get("V_YJZT"));
        assertTrue(delivered.get("D_CKSJ").length() > 0);
        assertEquals("0", stored("9871234567891").get("V_YJZT"));
    }

    @Test
    public void cameraRegistrationRefusesAnUnknownNumberAndScansOnAfterEachAnswer() {
        receiveTyped("9871234567890");
        // An empty KEY_KSJS_TTDJ setting opens the camera screen instead of YkTtdjActivity.
        CaptureActivityTtdj c = open(R.id.rl_ttdj, Constant.KEY_KSJS_TTDJ, "", CaptureActivityTtdj.class);
        BaseCaptureActivityHandler<?> camera = camera(c);
        ListView list = (ListView) c.findViewById(R.id.lv_scan);

        // A number never received is refused with a dialog naming it; the camera must read again
        // after btn_queren.
        camera.decodeFrame(AppTestSupport.barcodeFrame("9870000000000", 480, 800), 480, 800);
        assertTrue(awaitDialog("没有查询到").contains("9870000000000"));
        clickInDialog(R.id.btn_queren);

        camera.decodeFrame(AppTestSupport.barcodeFrame("9871234567890", 480, 800), 480, 800);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // btn_complite_scan registers every scanned parcel, here the one listed.
        c.findViewById(R.id.btn_complite_scan).performClick();
        awaitDialog("妥投邮件成功");
        clickInDialog(R.id.btn_queren);
        assertEquals("1", stored("9871234567890").get("V_YJZT"));

        // after the success answer the camera reads again: the same number is now refused
        camera.decodeFrame(AppTestSupport.barcodeFrame("9871234567890", 480, 800), 480, 800);
        // Once delivered, the same number no longer counts as waiting for delivery, so it is
        // refused like an unknown one.
        awaitDialog("没有查询到待投递邮件9871234567890");
    }

    @Test
    public void cameraRegistrationRefusedByTheServerScansOn() {
        receiveTyped("9871234567890");
        CaptureActivityTtdj c = open(R.id.rl_ttdj, Constant.KEY_KSJS_TTDJ, "", CaptureActivityTtdj.class);
        BaseCaptureActivityHandler<?> camera = camera(c);
        ListView list = (ListView) c.findViewById(R.id.lv_scan);
        camera.decodeFrame(AppTestSupport.barcodeFrame("9871234567890", 480, 800), 480, 800);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // another device registers it meanwhile
        synchronized (StubServer.store()) {
            stored("9871234567890").put("V_YJZT", "1");
        }
        c.findViewById(R.id.btn_complite_scan).performClick();
        awaitDialog("所选邮件不在库中");
        clickInDialog(R.id.btn_queren);

        // After the refusal is dismissed, the camera still reads; the unknown number gets its own
        // dialog.
        camera.decodeFrame(AppTestSupport.barcodeFrame("9870000000000", 480, 800), 480, 800);
        awaitDialog("没有查询到待投递邮件9870000000000");
    }
}
