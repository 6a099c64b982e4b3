/*
 * Robolectric tests that log in to the main screen against the stub server, then check five
 * things: the home counters and the notice ticker, a reload the server never answers, a password
 * change from the drawer, logging out and exiting, and uploading the station position. Some tests
 * first seed rows into StubServer.store(). Each test then clicks views on the activity that
 * loginToMain returns. It waits through the AppTestSupport helpers until the screen, the started
 * activity or the store shows the expected result.
 */
package com.welvotec.yjdtzt.yyztlib.main;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitWork;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.login;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static com.welvotec.yjdtzt.AppTestSupport.typeInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztLoginActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Runs before every test, so each test can seed and read StubServer.store() and log in.
     */
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Adds one row to the store's "parcels" table for station 5100001. This is the same number the
     * password test logs in with. Only the tracking number, state and arrival time vary between
     * calls.
     */
    private static void parcel(String yjhm, String status, String arrived) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("V_JGBH", "5100001");
        p.put("V_YJHM", yjhm);
        p.put("V_YJZT", status);
        p.put("D_JKRQ", arrived);
        StubServer.store().insert("parcels", p);
    }

    @Test
    public void homeCountersAndNoticeTickerComeFromTheServer() {
        // Formatted in the same pattern as the fixed 2020 value, so one parcel is dated now and
        // the other years back, both in state "0".
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        parcel("9800000000001", "0", now);
        parcel("9800000000002", "0", "2020-01-01 08:00:00");
        YyztMainActivity main = loginToMain();
        // Polls until this counter reads 2, the two seeded parcels. The next two counters are then
        // each expected to read 1, which splits the parcels between the one dated now and the one
        // dated 2020.
        waitUntil(() -> "2".equals(text(main, R.id.text_home_kcs)));
        assertEquals("1", text(main, R.id.text_home_ljs));
        assertEquals("1", text(main, R.id.text_home_zls));
        TextSwitcher ticker = (TextSwitcher) main.findViewById(R.id.tsv_home);
        // Polled rather than read once, because the ticker's current view only holds the notice
        // once the home data has loaded.
        waitUntil(() -> ((TextView) ticker.getCurrentView()).getText().toString().equals("3.0.5.1版本更新说明"));
    }

    @Test
    public void reloadThatGetsNoAnswerClosesTheWaitingDialog() {
        YyztMainActivity main = loginToMain();
        // Waits for the first home load to fill this field before stopping the server, so only the
        // reload below goes unanswered.
        waitUntil(() -> !text(main, R.id.tv_time_tj).isEmpty());
        StubServer.stop();
        main.findViewById(R.id.ll_reload_home).performClick();
        // No assertion follows: the test relies on awaitWork coming back after the unanswered
        // reload.
        awaitWork();
    }

    @Test
    public void passwordIsChangedFromTheDrawer() {
        YyztMainActivity main = loginToMain();
        main.findViewById(R.id.ll_xgmm_main).performClick();
        // The old password comes first; the new one is typed twice, identically.
        typeInDialog(R.id.ed_mmxg_jmm, "123456");
        typeInDialog(R.id.ed_mmxg_xmm, "yz2024ab");
        typeInDialog(R.id.ed_mmxg_qrxmm, "yz2024ab");
        clickInDialog(R.id.btn_queren);
        awaitDialog("密码修改成功");
        clickInDialog(R.id.btn_queren);

        // After the change, the old password is refused and the new one leads on to
        // YyztMainActivity.
        login("5100001", "123456");
        awaitDialog("密码错误");
        assertEquals(YyztMainActivity.class.getName(),
                nextStarted(login("5100001", "yz2024ab")).getComponent().getClassName());
    }

    @Test
    public void logOutReturnsToLoginAndExitCloses() {
        YyztMainActivity main = loginToMain();
        // Logging out is confirmed in a dialog, then the login screen is started and the main
        // activity finishes.
        main.findViewById(R.id.ll_unlogin_mian).performClick();
        awaitDialog("是否退出登录");
        clickInDialog(R.id.btn_queren);
        assertEquals(YyztLoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        // A second login, because the first main activity is already finishing. Exiting is only
        // checked by the activity finishing, with no next screen.
        YyztMainActivity again = loginToMain();
        again.findViewById(R.id.ll_exit_mian).performClick();
        awaitDialog("是否退出包裹自提");
        clickInDialog(R.id.btn_queren);
        assertTrue(again.isFinishing());
    }

    @Test
    public void stationPositionIsUploadedFromTheDrawer() {
        // Permissions are granted before login, so the location step is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Longitude 104.0712 and latitude 30.5723 become the shadow LocationManager's last known
        // GPS fix.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(104.0712);
        here.setLatitude(30.5723);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        YyztMainActivity main = loginToMain();
        main.findViewById(R.id.ll_gps_main).performClick();
        // The dialog shows the longitude with six decimals, 104.0712 → "104.071200". After
        // confirming, the station row's V_GPSJD holds the same string and V_GPSWD holds
        // "30.572300".
        assertTrue(awaitDialog("是否采集上传").contains("104.071200"));
        clickInDialog(R.id.btn_queren);
        waitUntil(() -> "104.071200".equals(StubServer.store().station("5100001").get("V_GPSJD")));
        assertEquals("30.572300", StubServer.store().station("5100001").get("V_GPSWD"));
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    private static String text(YyztMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
