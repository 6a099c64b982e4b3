/*
 * Drives the start and login screens without logging in beforehand; setUp only starts the app. One
 * test points the client at a port nothing listens on, so the address dialog appears, then rejects
 * a bad IP and accepts UipsysServer's real address. Another test makes the front end slow by
 * holding the store's lock on a helper thread for 10 seconds, and checks that LoadingActivity's
 * setup and the 登录 click return before that hold ends. The remaining tests cover a wrong password
 * and then a right one, and the main screen's three tabs.
 */
package com.welvotec.yjdtzt.yzhd;

import static com.welvotec.yjdtzt.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yjdtzt.ShadowTabActivityHost;
import com.welvotec.yzhd.login.CxActivity;
import com.welvotec.yzhd.login.DsActivity;
import com.welvotec.yzhd.login.DtActivity;
import com.welvotec.yzhd.login.LoadingActivity;
import com.welvotec.yzhd.login.LoginByPhoneActivity;
import com.welvotec.yzhd.login.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.StubServer;
import stub.server.UipsysServer;

/** The older screens' start (LoadingActivity's terminal check, the address dialog) and their login. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    @Before
    public void setUp() throws Exception {
        startYzhd();
    }

    @Test
    public void addressDialogWhenTheFrontEndDoesNotAnswerThenTheCheckPasses() throws Exception {
        // Binding to port 0 takes any free port. Closing the socket right away leaves a port that
        // nothing listens on, so connecting to it fails.
        ServerSocket s = new ServerSocket(0);
        String closed = String.valueOf(s.getLocalPort());
        s.close();
        // Both the saved setting and the live client get the closed port, so the start check fails
        // whichever of the two it reads.
        Constant.mPubProperty.setSolid("SERVIER_PORT", closed);
        Constant.mUipsysClient.setAddress("127.0.0.1", closed);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        awaitDialog("设备服务器信息");

        // 300 is over 255, so this address is refused with a toast and the dialog stays open.
        typeInDialog(R.id.uipip, "300.1.2.3");
        clickDialogButton("设置");
        assertEquals("你输入IP地址不是合法的！", lastToast());
        assertTrue(dialogText().contains("设备服务器信息"));

        // UipsysServer.address() is in host:port form, so the split gives the host first and the
        // port second.
        String[] front = UipsysServer.address().split(":");
        typeInDialog(R.id.uipip, front[0]);
        typeInDialog(R.id.uipport, front[1]);
        clickDialogButton("设置");
        Intent next = nextStarted(loading);
        assertEquals(LoginByPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The accepted port is saved as SERVIER_PORT.
        assertEquals(front[1], Constant.mPubProperty.getSolid("SERVIER_PORT"));
    }

    /** The terminal check at the start and at 登录 leaves the screen free while the front end is slow. */
    @Test
    public void theTerminalCheckLeavesTheScreenFreeWhileTheFrontEndIsSlow() throws Exception {
        AtomicBoolean answered = frontEndAnswersIn10Seconds();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The thread holding the lock sets answered only after 10 seconds. If answered is still
        // false, setup() returned without waiting for it.
        assertFalse("the screen waited for the front end", answered.get());
        // nextStarted takes the intent that the loading screen started, and the login screen is
        // built from it.
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class, nextStarted(loading)).setup().get();
        ((TextView) login.findViewById(R.id.login_auto_username)).setText("5100001");
        ((TextView) login.findViewById(R.id.login_pass_userpass)).setText("123456");
        answered = frontEndAnswersIn10Seconds();
        login.findViewById(R.id.btn_login_dl).performClick();
        assertFalse("登录 waited for the front end", answered.get());
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /**
     * Returns only once the helper thread holds the store's monitor, because the latch is counted
     * down inside the synchronized block. The flag becomes true after the 10-second hold, even
     * when the sleep is interrupted, because the catch block is empty.
     */
    private static AtomicBoolean frontEndAnswersIn10Seconds() throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        new Thread(() -> {
            synchronized (StubServer.store()) {
                held.countDown();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                }
                answered.set(true);
            }
        }).start();
        held.await();
        return answered;
    }

    @Test
    public void loginRefusesAWrongPasswordThenOpensTheMainScreen() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class, nextStarted(loading)).setup().get();
        ((TextView) login.findViewById(R.id.login_auto_username)).setText("5100001");
        ((TextView) login.findViewById(R.id.login_pass_userpass)).setText("654321");
        login.findViewById(R.id.btn_login_dl).performClick();
        // A wrong password gives a toast containing 密码错误 and starts no other screen.
        waitUntil(() -> lastToast().contains("密码错误"));

        ((TextView) login.findViewById(R.id.login_pass_userpass)).setText("123456");
        login.findViewById(R.id.btn_login_dl).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // After a successful login, these terminal values are stored in mPubProperty, and the
        // username becomes V_ZQWDJGBH.
        assertEquals("5100001", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
        assertEquals("510000", Constant.mPubProperty.getTdxt("V_SFDM"));
    }

    /** The tabs' screens are started by the shadows of ShadowTabActivityHost (see there and the README). */
    @Test
    @Config(shadows = {ShadowTabActivityHost.Tabs.class, ShadowTabActivityHost.Host.class,
            ShadowTabActivityHost.Spec.class, ShadowTabActivityHost.LocalActivities.class})
    public void theMainScreenOpensWithItsThreeTabs() {
        // yzhdLogin both logs in and returns the intent used to build MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, yzhdLogin()).setup().get();
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        // The test waits until V_DATAUPDATE holds today's date in yyyyMMdd form, for example
        // 20240105 for the fifth of January 2024.
        waitUntil(() -> today.equals(Constant.mPubProperty.getSystem("V_DATAUPDATE")));
        TabHost tabs = main.getTabHost();
        assertEquals("[代收, 代投, 查询]", texts(tabs.getTabWidget()).toString());
        Class<?>[] screens = {DsActivity.class, DtActivity.class, CxActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tabs.setCurrentTab(i);
            // Each tab's screen comes from the LocalActivityManager under the current tab's tag,
            // and its decor view must be the view the TabHost is showing.
            Activity screen = main.getLocalActivityManager().getActivity(tabs.getCurrentTabTag());
            assertEquals(screens[i].getName(), screen.getIntent().getComponent().getClassName());
            assertSame(screen.getWindow().getDecorView(), tabs.getCurrentView());
        }
    }
}
