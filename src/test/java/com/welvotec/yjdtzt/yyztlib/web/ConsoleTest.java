/*
 * A Robolectric test of the manager login and the web console it opens. It first tries a wrong
 * password, then builds the console activity from the intent that the correct login starts, and
 * checks that the loaded URL uses the stub server's address. It then calls the page's
 * "callAndroid" bridge methods by reflection and checks the JavaScript the app evaluates in reply.
 * That covers the user info, a single location answer to two requests, and a toast when no named
 * printer is paired.
 */
package com.welvotec.yjdtzt.yyztlib.web;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.loginManager;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.GtApplication;
import com.welvotec.yjdtzt.yyztlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The manager tab of the login screen and the web console it opens. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {
    private String server;

    @Before
    public void server() throws Exception {
        server = AppTestSupport.startServer();
    }

    @Test
    public void managerLoginOpensTheConsoleFromTheServerSetting() throws Exception {
        loginManager("whgly", "654321");
        awaitDialog("密码错误");

        Intent next = nextStarted(loginManager("whgly", "123456"));
        assertEquals(YyztLoginWebH5Activity.class.getName(), next.getComponent().getClassName());
        YyztLoginWebH5Activity console = Robolectric.buildActivity(YyztLoginWebH5Activity.class, next).setup().get();
        // The WebView is found by type anywhere under lin_con.
        WebView web = findWebView((ViewGroup) console.findViewById(R.id.lin_con));
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://" + server + "/bgztweb/#/back_home/home", shadow.getLastLoadedUrl());

        // The page asks the app for the manager's login data through the JS bridge.
        Object bridge = shadow.getJavascriptInterface("callAndroid");
        assertNotNull(bridge);
        // The bridge is only known as Object here, so its methods are looked up and called by
        // reflection. Idling the main looper lets any evaluation the call posts run before it is
        // read.
        bridge.getClass().getMethod("UserInfo").invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("callbackUserInfo("));
        assertTrue(js, js.contains("51010700") && js.contains("whgly") && js.contains("李建国"));
        // (?s) lets .* cross line breaks. \W+ skips whatever quotes, colons or spaces separate a
        // key from its value. The trailing \W stops a longer code starting with the same digits
        // from matching.
        assertTrue(js, js.matches("(?s).*V_SFDM\\W+510000\\W.*") && js.matches("(?s).*V_DSDM\\W+510100\\W.*"));

        // The page asks for the location twice before the answer comes (one answer, sent here with the
        // app's locator stopped: Robolectric also delivers to receivers already unregistered).
        GtApplication.mBaiduLocal.stopLocation();
        bridge.getClass().getMethod("OnLocate").invoke(bridge);
        bridge.getClass().getMethod("OnLocate").invoke(bridge);
        console.sendBroadcast(new Intent("com.welvotec.Gps.back").putExtra("lng", "104.06").putExtra("lat", "30.67").putExtra("addr", ""));
        shadowOf(Looper.getMainLooper()).idle();
        // Two requests, one broadcast, and a single callback with the two coordinates in quotes.
        // The next check shows the receiver is gone afterwards.
        assertEquals("callbackLocate(\"104.06\",\"30.67\")", shadow.getLastEvaluatedJavascript());
        assertFalse(shadowOf(console.getApplication()).hasReceiverForIntent(new Intent("com.welvotec.Gps.back")));

        // The page prints a label while the only paired device reports no name: no printer, said so.
        AppTestSupport.bondedPrinter(null, "00:11:22:33:44:88");
        // "{}" is an empty label payload; with the only bonded device nameless, the bridge reports
        // no printer through a toast.
        bridge.getClass().getMethod("OnBluePrint", String.class).invoke(bridge, "{}");
        assertEquals("请连接蓝牙打印机。", AppTestSupport.lastToast());
    }

    /**
     * Searches depth-first in child order, returning the first WebView found, or null when the
     * tree has none.
     */
    private static WebView findWebView(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof WebView) return (WebView) g.getChildAt(i);
            if (g.getChildAt(i) instanceof ViewGroup) {
                WebView w = findWebView((ViewGroup) g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
