/*
 * Robolectric tests of 到站签收 intake, plus static helpers imported by other tests in the package.
 * openIntake sets KEY_SCANMODE and taps the home entry, and the mode decides which screen starts:
 * common gives DsjsActivity, speed gives CaptureActivityDzqs and an empty mode gives
 * PreviewActivityAuto. A parcel arrives as a typed number sent with IME_ACTION_DONE, as an
 * ACTION_BAR_SCAN broadcast or as a generated barcode frame. An unknown parcel opens an entry
 * dialog, which enterRecipient fills. Results are checked on the screen's list and fields and
 * through stored, which reads StubServer's parcels table under the store's lock.
 */
package com.welvotec.yjdtzt.yyztlib.daishou;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static com.welvotec.yjdtzt.AppTestSupport.typeInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDzqs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerDzqs;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.DsjsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.PreviewActivityAuto;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.ScanOCRActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IntakeTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Opens 到站签收 from the home screen in the given KEY_SCANMODE and returns the intent it starts. */
    public static Intent openIntake(String mode) {
        YyztMainActivity main = loginToMain();
        // The setting is written between login and the click, so it is in place when the click
        // picks the screen to start.
        Constant.myYyztPubProperty.setValue(Constant.KEY_SCANMODE, mode);
        main.findViewById(R.id.lin_home_dzqs).performClick();
        return nextStarted(main);
    }

    /**
     * Opens intake in common mode and waits until tv_hjh_dsjs reads 1-1 and et_bh_dsjs reads 1.
     * Each test therefore starts at the first number, and its first parcel becomes 1-1-1.
     */
    static DsjsActivity commonScreen() {
        Intent i = openIntake("common");
        assertEquals(DsjsActivity.class.getName(), i.getComponent().getClassName());
        DsjsActivity a = Robolectric.buildActivity(DsjsActivity.class, i).setup().get();
        waitUntil(() -> "1-1".equals(text(a, R.id.tv_hjh_dsjs)) && "1".equals(text(a, R.id.et_bh_dsjs)));
        return a;
    }

    /**
     * Reads a TextView's text by id. A view of another type fails the cast with
     * ClassCastException, and an id missing from the layout gives a NullPointerException.
     */
    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the recipient in the entry dialog the unknown parcel opened and confirms it. */
    static void enterRecipient(String yjhm, String name, String phone) {
        // This three-argument form uses DsjsActivity's entry-dialog field ids; capture screens
        // pass their own ids to the five-argument form.
        enterRecipient(yjhm, R.id.edit_dialog_dsjs_yjxxbl_sjrxm, name, R.id.edit_dialog_dsjs_yjxxbl_sjrdh, phone);
    }

    public static void enterRecipient(String yjhm, int nameField, String name, int phoneField, String phone) {
        // The number must appear in the dialog text, so a dialog opened for a different parcel
        // fails here instead of being filled in.
        assertTrue(awaitDialog(yjhm).contains(yjhm));
        // one call at a time, as a person types after the screen settles (the screen keeps one showFlag)
        AppTestSupport.awaitWork();
        typeInDialog(nameField, name);
        typeInDialog(phoneField, phone);
        // the phone typed starts the new-customer check behind a wait dialog
        waitUntil(() -> AppTestSupport.showingDialog().findViewById(phoneField) != null);
        // 确认 is pressed only once the phone field is back in the showing dialog, so the click
        // lands on the entry dialog and not on the wait dialog.
        clickInDialog(R.id.btn_queren);
    }

    /**
     * Returns the parcel row for station 5100001 with this number and V_YJZT 0. Tests expect null
     * when no such row exists, as after an undo. The lock keeps the read from overlapping writes
     * made under the same lock.
     */
    static Map<String, String> stored(String yjhm) {
        synchronized (StubServer.store()) {
            return StubServer.store().find("parcels", "V_JGBH", "5100001", "V_YJHM", yjhm, "V_YJZT", "0");
        }
    }

    @Test
    public void commonModeReceivesTypedAndScannedParcels() {
        DsjsActivity a = commonScreen();
        ListView list = (ListView) a.findViewById(R.id.lv_dsjs);

        ((TextView) a.findViewById(R.id.edit_dsjs_yjhm)).setText("SF1234567890123");
        ((TextView) a.findViewById(R.id.edit_dsjs_yjhm)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        enterRecipient("SF1234567890123", "张三", "13800001111");
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // et_bh_dsjs moving from 1 to 2 shows the counter advanced after the first parcel took
        // 1-1-1.
        waitUntil(() -> "2".equals(text(a, R.id.et_bh_dsjs)));

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", "YT1234567890123"));
        enterRecipient("YT1234567890123", "李四", "13900002222");
        waitUntil(() -> list.getAdapter().getCount() == 2);

        Map<String, String> sf = stored("SF1234567890123"), yt = stored("YT1234567890123");
        // Slot codes follow arrival order: the typed parcel took 1-1-1 and the scanned one 1-1-2.
        assertEquals("1-1-1", sf.get("V_YJHH"));
        assertEquals("顺丰速运", sf.get("V_WLGS"));
        assertEquals("1-1-2", yt.get("V_YJHH"));
        assertEquals("圆通速递", yt.get("V_WLGS"));
        assertEquals("13900002222", yt.get("V_SJRDH"));
        assertTrue(yt.get("V_LQMM").matches("\\d{6}"));
        java.util.List<String> rows = AppTestSupport.rows(list);
        // The list shows the newest parcel first: row 0 is the YT parcel at 1-1-2 and row 1 the SF
        // parcel at 1-1-1. The rows are passed as the message, so a failure prints them.
        assertTrue(rows.toString(), rows.get(0).contains("YT1234567890123") && rows.get(0).contains("1-1-2"));
        assertTrue(rows.toString(), rows.get(1).contains("SF1234567890123") && rows.get(1).contains("1-1-1"));
    }

    @Test
    public void emptyOrShortNumberIsRefusedByTheScreen() {
        DsjsActivity a = commonScreen();
        TextView number = (TextView) a.findViewById(R.id.edit_dsjs_yjhm);
        // An empty field submitted with IME_ACTION_DONE is refused on screen with the typed-input
        // wording.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(awaitDialog("邮件号码有误").contains("邮件号码有误，请重新输入"));
        clickInDialog(R.id.btn_queren);

        // A seven-character scan is refused with the scan wording. The store check below shows
        // that neither attempt wrote a parcel with V_YJZT 0.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", "SF12345"));
        awaitDialog("邮件号码不正确，请重新扫描");
        synchronized (StubServer.store()) {
            assertEquals(0, StubServer.store().where("parcels", "V_YJZT", "0").size());
        }
    }

    @Test
    public void speedModeReceivesABarcodeFromTheCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent i = openIntake("speed");
        assertEquals(CaptureActivityDzqs.class.getName(), i.getComponent().getClassName());
        CaptureActivityDzqs a = Robolectric.buildActivity(CaptureActivityDzqs.class, i).setup().get();
        // The camera screen's surface is created only after tv_hjhSelect_scan_dzjs reads 1-1.
        waitUntil(() -> "1-1".equals(text(a, R.id.tv_hjhSelect_scan_dzjs)));
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());

        CaptureActivityHandlerDzqs camera = (CaptureActivityHandlerDzqs) a.getHandler();
        // decodeFrame returns the decode result, so its text is checked directly before any dialog
        // work starts.
        assertEquals("73100000000001", camera.decodeFrame(AppTestSupport.barcodeFrame("73100000000001", 480, 800), 480, 800).getText());
        // the brand tapped, then the phone typed while the brand check is still out: each answer is taken as its own
        awaitDialog("73100000000001");
        AppTestSupport.awaitWork();
        synchronized (StubServer.store()) {// the stand-in answers both once this is left
            // While the store lock is held, both requests stay unanswered until the block ends, so
            // the brand check and the phone check are outstanding at the same time.
            clickInDialog(R.id.ll_wlgs_scan_dzjs);
            typeInDialog(R.id.et_phone_scan_dzjs, "13700003333");
        }
        // The brand check's answer must still arrive as this toast even though the phone check was
        // pending alongside it.
        waitUntil(() -> "该单号的物流品牌无误，请勿修改".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        enterRecipient("73100000000001", R.id.et_name_scan_dzjs, "王五", R.id.et_phone_scan_dzjs, "13700003333");
        ListView list = (ListView) a.findViewById(R.id.lv_scan_dzjs);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(AppTestSupport.rows(list).toString(), AppTestSupport.rows(list).get(0).contains("1-1-1"));
        // The stored brand stays 中通快递 even though the brand was tapped, in line with the toast
        // refusing a change.
        assertEquals("中通快递", stored("73100000000001").get("V_WLGS"));
    }

    @Test
    public void speedModeBrandEditThatTheCheckRefusesClosesTheWait() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The parcel is seeded as PREADVISED with brand 其他 and a recipient. The scan therefore
        // adds it to the list without an entry dialog, as the count of 1 below checks.
        AppTestSupport.storeParcel("V_YJHM", "99100000000001", "V_SJRXM", "赵六", "V_SJRDH", "13600004444",
                "V_WLGS", "其他", "V_WLJP", "OTHER", "V_YJZT", stub.server.Store.PREADVISED);
        CaptureActivityDzqs a = Robolectric.buildActivity(CaptureActivityDzqs.class, openIntake("speed")).setup().get();
        waitUntil(() -> "1-1".equals(text(a, R.id.tv_hjhSelect_scan_dzjs)));
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
        ((CaptureActivityHandlerDzqs) a.getHandler()).decodeFrame(AppTestSupport.barcodeFrame("99100000000001", 480, 800), 480, 800);
        ListView list = (ListView) a.findViewById(R.id.lv_scan_dzjs);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // 修改: the brand 其他 opens the brand list, 顺丰速运 is picked, the check answers F2
        AppTestSupport.rowWith(list, "99100000000001").findViewById(R.id.ll_listitem_dsjs_xg).performClick();
        clickInDialog(R.id.ll_wlgs_yjxxxg_dialog_dzjs);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView brands = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_layout_wlgs_pop);
        AppTestSupport.clickRow(brands, "顺丰速运");
        // After 确认 the check's refusal comes back; awaitWork lets it be handled before the toast
        // is read.
        clickInDialog(R.id.btn_queren);
        AppTestSupport.awaitWork();
        assertEquals("物流信息错误，请修改", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void defaultModeReadsTheWaybillAndTakesTheParcel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An empty mode must start PreviewActivityAuto.
        Intent i = openIntake("");
        assertEquals(PreviewActivityAuto.class.getName(), i.getComponent().getClassName());
        PreviewActivityAuto preview = Robolectric.buildActivity(PreviewActivityAuto.class, i).setup().get();
        preview.surfaceCreated(((SurfaceView) preview.findViewById(R.id.sv_ocr_preview)).getHolder());
        // mCamera is declared on ScanOCRActivity, so the field is looked up on that class. The
        // preview size is then set to 480x800 to match the generated frame.
        Field f = ScanOCRActivity.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(preview);
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(480, 800);
        camera.setParameters(p);
        byte[] frame = AppTestSupport.barcodeFrame("JT0001234567890", 480, 800);
        // the waybill counts once two frames in a row read the same
        preview.onPreviewFrame(frame, camera);
        waitUntil(() -> true);
        preview.onPreviewFrame(frame, camera);
        // The second matching frame starts an intent carrying the number in yjhmPzck. That intent
        // is then used as it is to build DsjsActivity, which opens the entry dialog without any
        // typing.
        Intent take = nextStarted(preview);
        assertEquals("JT0001234567890", take.getStringExtra("yjhmPzck"));

        DsjsActivity a = Robolectric.buildActivity(DsjsActivity.class, take).setup().get();
        enterRecipient("JT0001234567890", "赵六", "13600004444");
        ListView list = (ListView) a.findViewById(R.id.lv_dsjs);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("极兔速递", stored("JT0001234567890").get("V_WLGS"));
    }

    /**
     * Types a number into edit_dsjs_yjhm and submits it with IME_ACTION_DONE, the same steps the
     * first test writes out inline.
     */
    static void type(DsjsActivity a, String yjhm) {
        ((TextView) a.findViewById(R.id.edit_dsjs_yjhm)).setText(yjhm);
        ((TextView) a.findViewById(R.id.edit_dsjs_yjhm)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void aParcelInStockIsNotReceivedTwice() {
        DsjsActivity a = commonScreen();
        type(a, "SF1234567890123");
        enterRecipient("SF1234567890123", "张三", "13800001111");
        waitUntil(() -> stored("SF1234567890123") != null && "2".equals(text(a, R.id.et_bh_dsjs)));

        // The second screen starts with et_bh_dsjs at 2, so the counter carries over from the
        // earlier intake instead of restarting at 1.
        DsjsActivity again = Robolectric.buildActivity(DsjsActivity.class, a.getIntent()).setup().get();
        waitUntil(() -> "2".equals(text(again, R.id.et_bh_dsjs)));
        type(again, "SF1234567890123");
        // Typing the same number again is refused, and the dialog names 1-1-1, the slot the parcel
        // already holds.
        assertTrue(awaitDialog("已签收入库").contains("1-1-1"));
    }

    @Test
    public void receivedParcelsAreUndoneOrRefusedFromTheList() {
        DsjsActivity a = commonScreen();
        type(a, "SF1234567890123");
        enterRecipient("SF1234567890123", "张三", "13800001111");
        waitUntil(() -> "2".equals(text(a, R.id.et_bh_dsjs)));
        type(a, "YT1234567890123");
        enterRecipient("YT1234567890123", "李四", "13900002222");
        ListView list = (ListView) a.findViewById(R.id.lv_dsjs);
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // newest first: undo the YT parcel's arrival
        list.getAdapter().getView(0, null, list).findViewById(R.id.listitem_tv_dsjs_cx).performClick();
        clickInDialog(R.id.btn_queren);
        awaitDialog(a.getString(R.string.dsjs_cx_ok));
        clickInDialog(R.id.btn_queren);
        assertEquals(1, list.getAdapter().getCount());
        // After the undo, the list drops to one row and stored finds no V_YJZT 0 row for the YT
        // parcel.
        assertEquals(null, stored("YT1234567890123"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.listitem_tv_dsjs_js).performClick();
        // Refusing shows a dialog whose text includes 邮件破损影响用户签收; confirming it completes the
        // refusal.
        awaitDialog("邮件破损影响用户签收");
        clickInDialog(R.id.btn_queren);
        awaitDialog(a.getString(R.string.dsjs_js_ok));
        assertEquals(0, list.getAdapter().getCount());
        synchronized (StubServer.store()) {
            Map<String, String> refused = StubServer.store().find("parcels", "V_YJHM", "SF1234567890123");
            // The row is looked up without the V_YJZT 0 filter because it now reads 3, and C_JQYY
            // must hold a non-empty value.
            assertEquals("3", refused.get("V_YJZT"));
            assertTrue(refused.get("C_JQYY").length() > 0);
        }
    }
}
