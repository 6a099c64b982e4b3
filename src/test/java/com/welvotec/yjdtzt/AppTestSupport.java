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
import android.widget.AdapterView;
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
                throw new AssertionError("timed out waiting; dialog shows: " + dialogText());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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

    /** Opens the 代收寄 tab of the main screen (DaiShouFragment, the sending menu). */
    public static void openSendMenu(YyztMainActivity main) {
        ((ViewGroup) main.findViewById(R.id.yyzt_nav)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the screen and builds the screen of the app that the tap starts. */
    public static <T extends Activity> T tapAndStart(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        Intent intent = nextStarted(from);
        if (!intent.getComponent().getClassName().equals(next.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + next.getName());
        }
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        if (!finished.isFinishing()) throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of a list (its adapter's view, as the user taps it) whose texts contain the words. */
    public static void clickRow(AdapterView<?> list, String words) {
        awaitWork();
        waitUntil(() -> list.getAdapter() != null && rowWith(list, words) != null);
        View row = rowWith(list, words);
        if (!row.performClick()) {
            list.performItemClick(row, positionWith(list, words), 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row view of the list (as its adapter makes it, listeners bound) whose texts contain the words, or null. */
    public static View rowWith(AdapterView<?> list, String words) {
        int i = positionWith(list, words);
        return i < 0 ? null : list.getAdapter().getView(i, null, (ViewGroup) list);
    }

    private static int positionWith(AdapterView<?> list, String words) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (v != null && String.join("\n", texts(v)).contains(words)) return i;
        }
        return -1;
    }

    /** Waits until no progress ("please wait") dialog shows: the screen's server call has been answered. */
    public static void awaitWork() {
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof android.app.ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    /** Lets MediaPlayer.create play the app's raw tones (Robolectric knows no length of a data source by itself). */
    public static void playableSounds() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Clicks the button of the showing dialog that carries the given word. */
    public static void clickButtonInDialog(String word) {
        Dialog d = showingDialog();
        if (d == null) throw new AssertionError("no dialog shows");
        View b = viewWithText(d.getWindow().getDecorView(), word);
        if (b == null) throw new AssertionError("no \"" + word + "\" in the dialog: " + dialogText());
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View viewWithText(View v, String word) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(word)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }
}
