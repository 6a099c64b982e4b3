/*
 * Drives the customer pickup screen under Robolectric against the server started before each test,
 * and checks both the screens and the rows the server store holds afterwards. Each test first logs
 * in and takes parcels in through the intake screen with mainWithParcels, then opens KhqjActivity
 * from the home screen with openPickup and searches with search. Outcomes are read back with
 * state, which looks up one parcel's V_YJZT while holding the store's lock. ReturnsSmsHistoryTest
 * reuses mainWithParcels and state.
 */
package com.welvotec.yjdtzt.yyztlib.daishou;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickDialogButton;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.rows;
import static com.welvotec.yjdtzt.AppTestSupport.typeInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.DsjsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KhqjActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.SignActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** Customer pickup (客户取件) from the home screen: by phone number with an ID, by pickup code; signing after it. */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {
    /**
     * Runs before every test, so every helper here that reads StubServer.store() finds the server
     * already started.
     */
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Logs in and receives the parcels (waybill, name, phone triples) through the common intake screen. */
    static YyztMainActivity mainWithParcels(String... parcels) {
        // Login comes first because both the intake tile and the pickup tile are on the main
        // screen this returns.
        YyztMainActivity main = AppTestSupport.loginToMain();
        // The scan mode is set to "common" before the intake tile is tapped, so the screen that
        // tap starts sees it; buildActivity below assumes that screen is DsjsActivity.
        Constant.myYyztPubProperty.setValue(Constant.KEY_SCANMODE, "common");
        main.findViewById(R.id.lin_home_dzqs).performClick();
        // Robolectric only records the started intent, so the activity is built from it by hand;
        // setup() takes it through create, start and resume.
        DsjsActivity a = Robolectric.buildActivity(DsjsActivity.class, AppTestSupport.nextStarted(main)).setup().get();
        // Receiving waits until et_bh_dsjs reads "1", so the first parcel goes in only after the
        // screen has filled that field.
        waitUntil(() -> "1".equals(IntakeTest.text(a, R.id.et_bh_dsjs)));
        // Parcels come as flat triples: index i is the waybill, i+1 the name and i+2 the phone, so
        // nine arguments give i = 0, 3, 6. A count not divisible by three throws
        // ArrayIndexOutOfBoundsException on the last partial triple; for four arguments, i = 3
        // reads parcels[4].
        for (int i = 0; i < parcels.length; i += 3) ArrivalSmsTest.receive(a, parcels[i], parcels[i + 1], parcels[i + 2]);
        // Returns the main screen, not the intake screen, so callers go on from the home tiles.
        return main;
    }

    /**
     * Taps the pickup tile and builds KhqjActivity from the intent it started.
     */
    static KhqjActivity openPickup(YyztMainActivity main) {
        main.findViewById(R.id.lin_home_khqj).performClick();
        Intent i = AppTestSupport.nextStarted(main);
        // The launch intent must carry a dataBean extra before the pickup screen is built from it.
        assertTrue(i.hasExtra("dataBean"));
        return Robolectric.buildActivity(KhqjActivity.class, i).setup().get();
    }

    /**
     * The Done editor action is what starts the search; an empty text is passed on as it is, which
     * the pickup-code test relies on to get the hint dialog.
     */
    static void search(KhqjActivity k, String text) {
        ((TextView) k.findViewById(R.id.edit_khqj_yjhm)).setText(text);
        ((TextView) k.findViewById(R.id.edit_khqj_yjhm)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Finds the parcel by V_JGBH 5100001 and waybill and returns its V_YJZT. If find returns null
     * for an unknown waybill, the get call throws NullPointerException.
     */
    static String state(String yjhm) {
        // Takes the same lock on the store object that every other store read and write in these
        // tests takes.
        synchronized (StubServer.store()) {
            return StubServer.store().find("parcels", "V_JGBH", "5100001", "V_YJHM", yjhm).get("V_YJZT");
        }
    }

    /**
     * 13800001111 has two parcels and 李四 has one; pickup by phone with an ID number must move only
     * the first two to "1", and the signature upload must leave two picture rows.
     */
    @Test
    public void twoParcelsByPhoneWithIdThenSigned() throws Exception {
        YyztMainActivity main = mainWithParcels("1100000000001", "张三", "13800001111",
                "1100000000002", "张三", "13800001111", "SF1234567890123", "李四", "13900002222");
        KhqjActivity k = openPickup(main);
        ListView list = (ListView) k.findViewById(R.id.lv_khqj);
        search(k, "13800001111");
        // Two rows, because the phone search lists only the parcels of 13800001111 and not 李四's.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(rows(list).get(0).contains("1100000000001"));

        // btn_khqj_zjqj opens the ID dialog; the number typed there is confirmed through the
        // button whose text is khqj_dialog_queren.
        k.findViewById(R.id.btn_khqj_zjqj).performClick();
        typeInDialog(R.id.edit_dialog_khqj_zjhm, "110101199001011234");
        clickDialogButton(k.getString(R.string.khqj_dialog_queren));
        // The states are checked while the signing prompt is still open, before 确定 is pressed:
        // both 张三 parcels at "1", 李四's still "0".
        awaitDialog("是否进行电子签名");
        assertEquals("1", state("1100000000001"));
        assertEquals("1", state("1100000000002"));
        assertEquals("0", state("SF1234567890123"));
        clickDialogButton("确定");

        // The sign screen is started for a result, so its intent is taken from
        // getNextStartedActivityForResult instead of nextStarted.
        Intent toSign = shadowOf(k).getNextStartedActivityForResult().intent;
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, toSign).setup().get();
        View pad = sign.findViewById(R.id.view_sign);
        // One stroke of three touch events sharing downTime t and 10 ms apart, from (20,20)
        // through (120,80) to (200,60), so the pad has something drawn before the upload.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 60, 0));
        // The upload asks for confirmation with 确认 and then reports 图片上传成功.
        sign.findViewById(R.id.btn_sign_upload).performClick();
        clickDialogButton("确认");
        awaitDialog("图片上传成功");
        synchronized (StubServer.store()) {
            // Exactly two picture rows, and each must have an N_SIZE above 100.
            assertEquals(2, StubServer.store().table("pictures").size());
            for (Map<String, String> pic : StubServer.store().table("pictures")) {
                assertTrue(Integer.parseInt(pic.get("N_SIZE")) > 100);
            }
        }
    }

    /**
     * Three searches on one screen: an empty field, a six-digit code that is wrong, and the real
     * code read from the store.
     */
    @Test
    public void byPickupCodeWrongCodeAndEmptyField() throws Exception {
        YyztMainActivity main = mainWithParcels("SF1234567890123", "李四", "13900002222");
        // The real code is read from the stored V_LQMM, so the test does not depend on how codes
        // are made.
        String code = stored("SF1234567890123").get("V_LQMM");
        KhqjActivity k = openPickup(main);
        ListView list = (ListView) k.findViewById(R.id.lv_khqj);

        // An empty search shows a dialog with the field's hint text; it must be dismissed with
        // btn_queren before the next search.
        search(k, "");
        awaitDialog(k.getString(R.string.khqj_yjhm_hint));
        clickInDialog(R.id.btn_queren);

        // six digits are searched as a pickup code
        search(k, code.equals("000000") ? "111111" : "000000");
        // The code just sent always differs from the real one (111111 when the real code is
        // 000000), so 取件码错误 is certain.
        awaitDialog("取件码错误");
        clickInDialog(R.id.btn_queren);

        search(k, code);
        // tv_search_khqj must read 搜取件码 straight after the search, before the list has loaded.
        assertEquals("搜取件码", IntakeTest.text(k, R.id.tv_search_khqj));
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Pickup by code goes through btn_khqj_qj, which must be visible here, not through the ID
        // button used for phone searches.
        assertEquals(View.VISIBLE, k.findViewById(R.id.btn_khqj_qj).getVisibility());
        k.findViewById(R.id.btn_khqj_qj).performClick();
        awaitDialog("用户取件成功");
        assertEquals("1", state("SF1234567890123"));
    }

    @Test
    public void shelfLightsGoToTheEnteredAddress() throws Exception {
        YyztMainActivity main = mainWithParcels("SF1234567890123", "李四", "13900002222");
        AtomicReference<byte[]> got = new AtomicReference<byte[]>();
        // Port 0 lets the system choose a free port, which getLocalPort reads back for the
        // settings field; the backlog is 1.
        try (ServerSocket lights = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            Thread t = new Thread(() -> {
                // Accepts one connection and keeps the first read of up to 64 bytes. If the peer
                // closes at once, read returns -1 and Math.max turns it into an empty array, so
                // got is still set; any exception is swallowed and leaves got null.
                try (Socket s = lights.accept()) {
                    byte[] b = new byte[64];
                    int n = s.getInputStream().read(b);
                    got.set(java.util.Arrays.copyOf(b, Math.max(n, 0)));
                } catch (Exception ignored) {
                }
            });
            // Started before the screen opens, so the listener is already waiting whenever the app
            // connects.
            t.start();
            KhqjActivity k = openPickup(main);
            // The header's right button opens the auto-point settings;
            // ll_check_autopoint_setting_khqj switches them on before IP, port and time are
            // filled.
            k.findViewById(R.id.ib_header_right).performClick();
            k.findViewById(R.id.ll_check_autopoint_setting_khqj).performClick();
            ((TextView) k.findViewById(R.id.et_ip_autopoint_setting_khqj)).setText("127.0.0.1");
            ((TextView) k.findViewById(R.id.et_port_autopoint_setting_khqj)).setText(String.valueOf(lights.getLocalPort()));
            ((TextView) k.findViewById(R.id.et_time_autopoint_setting_khqj)).setText("5");
            k.findViewById(R.id.tv_sure_setting_khqj).performClick();
            awaitDialog("设置成功");
            clickInDialog(R.id.btn_queren);

            // Searching by 李四's phone is what sends the frame; the test waits here until the
            // thread has stored it.
            search(k, "13900002222");
            waitUntil(() -> got.get() != null);
            String slot = stored("SF1234567890123").get("V_YJHH");
            // The failure message prints the received bytes, so a wrong frame shows up in the
            // report.
            assertTrue("frame " + java.util.Arrays.toString(got.get()), got.get() != null && got.get().length > 8);
            // Java bytes are signed, so (byte) 213 is -43; comparing against the cast matches the
            // value as it was read.
            assertEquals((byte) 213, got.get()[0]);
            // The raw bytes are read as UTF-8 text and searched for "05" anywhere, so its position
            // in the frame is not fixed.
            assertTrue(new String(got.get(), "UTF-8").contains("05"));
            // The slot stored for the parcel must contain a dash; the slot text is the assertion
            // message.
            assertTrue(slot, slot.contains("-"));
        }
    }
}
