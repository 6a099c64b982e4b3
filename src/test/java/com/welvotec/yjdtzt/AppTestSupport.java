package com.welvotec.yjdtzt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.MainDb;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztLoginActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/** Shared set-up for the app's tests and the start: the server stand-in, waiting, reading screens. */
public final class AppTestSupport {
    private AppTestSupport() {}

    /**
     * Starts a fresh server stand-in (seed data only) on 127.0.0.1 and points the app at it. The
     * app's static database handles would outlive a test in the same class (a real start is a new
     * process), so they are opened anew on this test's files.
     */
    public static String startServer() throws Exception {
        Field db = MainDb.class.getDeclaredField("mMainDb");
        db.setAccessible(true);
        if (db.get(null) != null) ((MainDb) db.get(null)).close();
        db.set(null, null);
        Constant.mMainDb = null;
        Constant.myYyztPubProperty = null;
        JKUtil.setCacheObject(RuntimeEnvironment.getApplication());
        String address = StubServer.start(0);
        System.setProperty("yjdtzt.server", address);
        return address;
    }

    /** Runs the main looper until the condition holds: the app's server calls run on worker threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; dialog shows: " + dialogText() + errorLogs());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's error reports (UpdateException) the server stand-in received, for failure messages. */
    private static String errorLogs() {
        StringBuilder sb = new StringBuilder();
        if (StubServer.store() == null) return "";
        synchronized (StubServer.store()) {
            for (java.util.Map<String, String> log : StubServer.store().table("errorLogs")) {
                sb.append("\nerror reported: ").append(log.get("V_CWXX"));
            }
        }
        return sb.toString();
    }

    /** The dialog shown last that is still showing, or null. */
    public static Dialog showingDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The texts of the showing dialog, joined by newlines, or "" when none shows. */
    public static String dialogText() {
        Dialog d = showingDialog();
        return d == null ? "" : String.join("\n", texts(d.getWindow().getDecorView()));
    }

    /** Types into a field of the showing dialog. */
    public static void typeInDialog(int id, String text) {
        ((TextView) showingDialog().findViewById(id)).setText(text);
    }

    /** Clicks a view of the showing dialog. */
    public static void clickInDialog(int id) {
        showingDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the login screen, types the station number and password and taps 登录. */
    public static YyztLoginActivity login(String jgbh, String password) {
        YyztLoginActivity a = Robolectric.buildActivity(YyztLoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.ed_login_jgh)).setText(jgbh);
        ((TextView) a.findViewById(R.id.ed_login_mm)).setText(password);
        a.findViewById(R.id.btn_login_dl).performClick();
        return a;
    }

    /** Waits until the activity starts another screen of the app and returns that intent (permission requests are passed over). */
    public static Intent nextStarted(Activity a) {
        waitUntil(() -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            while (i != null && i.getComponent() == null) {
                shadowOf(a).getNextStartedActivity();
                i = shadowOf(a).peekNextStartedActivity();
            }
            return i != null;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Logs the seed station (5100001 / 123456) in and opens the main screen the login starts. Its
     * start-up queries end with the prompt that the seed password is too easy, which is closed.
     */
    public static YyztMainActivity loginToMain() {
        Intent next = nextStarted(login("5100001", "123456"));
        YyztMainActivity main = Robolectric.buildActivity(YyztMainActivity.class, next).setup().get();
        awaitDialog("密码过于简单");
        clickInDialog(R.id.btn_quxiao);
        return main;
    }

    /** Waits for a showing dialog whose text contains the given words and returns that text. */
    public static String awaitDialog(String words) {
        waitUntil(() -> dialogText().contains(words));
        return dialogText();
    }

    /** Visible texts of a view tree, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /** The texts of every row of a list, one string per row (rows made by its adapter). */
    public static List<String> rows(android.widget.AdapterView<?> list) {
        List<String> out = new ArrayList<String>();
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(String.join(" ", texts(adapter.getView(i, null, (ViewGroup) list))));
        }
        return out;
    }

    /**
     * A camera preview frame (NV21, width x height) showing one Code128 barcode of the text: bars over
     * the full height, the middle half of the width, white around.
     */
    public static byte[] barcodeFrame(String text, int width, int height) {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.oned.Code128Writer()
                .encode(text, com.google.zxing.BarcodeFormat.CODE_128, width / 2, 1);
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        int left = (width - m.getWidth()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, 0)) nv21[y * width + left + x] = 0;
            }
        }
        return nv21;
    }

    /** Switches the main screen's bottom bar to tab 0 代收寄, 1 工作台 or 2 代投递. */
    public static void openTab(YyztMainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.yyzt_nav)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets MediaPlayer.create play the app's raw tones (Robolectric knows no length of a data source by itself). */
    public static void playableSounds() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
    }
}
