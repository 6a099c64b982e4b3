package com.welvotec.yjdtzt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.text.SimpleDateFormat;
import java.util.function.BooleanSupplier;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.MainDb;
import com.welvotec.yjdtzt.yyztlib.common.view.DoubleDatePickerDialog;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztLoginActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;
import android.widget.AdapterView;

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
        // Robolectric's MediaPlayer knows no media: every sound file counts as a short clip, so
        // MediaPlayer.create (the scanners' beep) returns a player as on a device.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
        String address = StubServer.start(0);
        System.setProperty("yjdtzt.server", address);
        return address;
    }

    /** Runs the main looper until the condition holds: the app's server calls run on worker threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 45000;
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

    /** Taps the screen's album button and picks a 400×300 JPEG as a file:// Uri, which has no media path. */
    public static void pickAlbumFile(Activity screen, int albumButton) throws Exception {
        File picked = new File(screen.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        screen.findViewById(albumButton).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picked)));
    }

    /** Waits until the activity starts the given screen and builds that screen from the intent. */
    public static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = nextStarted(from);
        if (!screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + screen.getName());
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps a tab of the main screen's bottom bar (0 代收寄, 1 工作台, 2 代投递). */
    public static void openTab(YyztMainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.yyzt_nav)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of an activity's window, joined by newlines. */
    public static String screenText(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("\n", texts(a.getWindow().getDecorView()));
    }

    /** Waits until the activity's window shows the given words and returns its texts. */
    public static String awaitScreen(Activity a, String words) {
        try {
            waitUntil(() -> screenText(a).contains(words));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; screen shows: " + screenText(a), e);
        }
        return screenText(a);
    }

    /** Stores a parcel of the seed station on the server stand-in: pairs (field, value) over V_JGBH 5100001. */
    public static Map<String, String> storeParcel(String... fieldAndValue) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("V_JGBH", "5100001");
        p.put("V_YJLSH", StubServer.store().nextId());
        for (int i = 0; i < fieldAndValue.length; i += 2) p.put(fieldAndValue[i], fieldAndValue[i + 1]);
        return StubServer.store().insert("parcels", p);
    }

    /** The day (yyyy-MM-dd) a number of days from today, negative for the past. */
    public static String daysFromToday(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** Sets the start date of the showing DoubleDatePickerDialog (the screens read only that one) and taps 确定. */
    public static void pickDate(String day) {
        DoubleDatePickerDialog d = (DoubleDatePickerDialog) showingDialog();
        String[] ymd = day.split("-");
        d.updateStartDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the nearest clickable view around the first visible text equal to the given one (list rows, tags). */
    public static void clickText(View root, String text) {
        View v = findByText(root, text);
        if (v == null) throw new AssertionError("no text " + text + " in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the login screen, picks the manager tab, types user name and password and taps 登录. */
    public static YyztLoginActivity loginManager(String user, String password) {
        YyztLoginActivity a = Robolectric.buildActivity(YyztLoginActivity.class).setup().get();
        a.findViewById(R.id.rl_login_manage).performClick();
        ((TextView) a.findViewById(R.id.ed_login_jgh_manage)).setText(user);
        ((TextView) a.findViewById(R.id.ed_login_mm_manage)).setText(password);
        a.findViewById(R.id.btn_login_dl).performClick();
        return a;
    }

    /** Types into a field of the activity. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The older screens (com.welvotec.yzhd): a fresh server stand-in as {@link #startServer}, their static
     * settings, database and front-end client opened anew on this test's files, and the front-end host address
     * (SERVIER_ADDRIP/SERVIER_PORT) pointed at the stand-in's, as the address dialog would store it.
     */
    public static String startYzhd() throws Exception {
        String server = startServer();
        for (Field f : com.welvotec.yzhd.utils.PubProperty.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()
                    && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        Field db = com.welvotec.yzhd.bean.MainDb.class.getDeclaredField("mMainDb");
        db.setAccessible(true);
        if (db.get(null) != null) ((com.welvotec.yzhd.bean.MainDb) db.get(null)).close();
        com.welvotec.yzhd.utils.UipsysClient.deleteClient();
        String[] front = stub.server.UipsysServer.address().split(":");
        com.welvotec.yjdtzt.Constant.init(RuntimeEnvironment.getApplication());
        com.welvotec.yjdtzt.Constant.mPubProperty.setSolid("SERVIER_ADDRIP", front[0]);
        com.welvotec.yjdtzt.Constant.mPubProperty.setSolid("SERVIER_PORT", front[1]);
        com.welvotec.yjdtzt.Constant.mUipsysClient.setAddress(front[0], front[1]);
        return server;
    }

    /** The text of the newest toast the app showed (the older screens' MessageDialog.Show), or "". */
    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return "";
        if (t.getView() != null) return String.join("\n", texts(t.getView()));
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the button (or other view) of the showing dialog whose text is exactly the given words. */
    public static void clickDialogButton(String words) {
        View v = findByText(showingDialog().getWindow().getDecorView(), words);
        if (v == null) throw new AssertionError("no \"" + words + "\" in dialog: " + dialogText());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view in the tree whose text is exactly the given words, or null. */
    public static View findByText(View root, String words) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && words.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findByText(g.getChildAt(i), words);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * The older screens' start: LoadingActivity passes the terminal check and opens the login, where the seed
     * station (5100001 / 123456) logs in; returns the main screen's intent (MainActivity). Its base-data download
     * runs in MainActivity/DsActivity.onStart.
     */
    public static Intent yzhdLogin() {
        Activity loading = Robolectric.buildActivity(com.welvotec.yzhd.login.LoadingActivity.class).setup().get();
        Intent next = nextStarted(loading);
        com.welvotec.yzhd.login.LoginByPhoneActivity login =
                Robolectric.buildActivity(com.welvotec.yzhd.login.LoginByPhoneActivity.class, next).setup().get();
        ((TextView) login.findViewById(com.welvotec.yjdtzt.R.id.login_auto_username)).setText("5100001");
        ((TextView) login.findViewById(com.welvotec.yjdtzt.R.id.login_pass_userpass)).setText("123456");
        login.findViewById(com.welvotec.yjdtzt.R.id.btn_login_dl).performClick();
        return nextStarted(login);
    }

    /** Opens a grid of the main screen's tabs, waits for the day's base data (代收/代投 load it) and taps the entry. */
    public static Intent openFromGrid(Class<? extends Activity> grid, String entry) {
        Activity a = Robolectric.buildActivity(grid).setup().get();
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        if (grid != com.welvotec.yzhd.login.CxActivity.class)
            waitUntil(() -> today.equals(com.welvotec.yjdtzt.Constant.mPubProperty.getSystem("V_DATAUPDATE")));
        android.widget.GridView g = (android.widget.GridView) a.findViewById(com.welvotec.yjdtzt.R.id.gridview);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (String.valueOf(((com.welvotec.yzhd.login.MenuGridAdapter.GridViewItem) g.getAdapter().getItem(i)).text).contains(entry)) {
                g.performItemClick(null, i, i);
                return nextStarted(a);
            }
        }
        throw new AssertionError("no grid entry " + entry);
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
        return i < 0 ? null : list.getAdapter().getView(i, null, list);
    }

    private static int positionWith(AdapterView<?> list, String words) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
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

    /** The texts of every row of a list, one string per row (rows made by its adapter). */
    public static List<String> rows(android.widget.AdapterView<?> list) {
        List<String> out = new ArrayList<String>();
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(String.join(" ", texts(adapter.getView(i, null, list))));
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

    /** Stores a parcel of the seed station in stock (代收 unless C_DTBZ "1" is given): pairs (field, value) over defaults. */
    public static Map<String, String> storeInStock(String yjhm, String phone, String... fieldAndValue) {
        Map<String, String> p = storeParcel("V_YJHM", yjhm, "V_SJRXM", "李四", "V_SJRDH", phone, "V_WLGS", "顺丰速运",
                "V_WLJP", "SF", "V_YJZT", stub.server.Store.STOCK, "V_YJHH", "7", "V_LQMM", "246810", "D_JKRQ", stub.server.Store.now());
        for (int i = 0; i < fieldAndValue.length; i += 2) p.put(fieldAndValue[i], fieldAndValue[i + 1]);
        return p;
    }

    /** Taps a row of a list (0 = the row shown first). */
    public static void clickRow(android.widget.ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the (shadow) Bluetooth adapter on and bonds a device of that name and address to it,
     * the way the user pairs a printer in the system settings.
     */
    public static android.bluetooth.BluetoothDevice bondedPrinter(String name, String mac) {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        java.util.Set<android.bluetooth.BluetoothDevice> bonded =
                new java.util.LinkedHashSet<android.bluetooth.BluetoothDevice>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        return device;
    }

    /**
     * The printer's end of the RFCOMM socket Robolectric hands out for every device: collects the
     * bytes the app writes (a pipe that blocks the writer once full, so it is drained all along)
     * and answers what the printer would.
     */
    public static final class PrinterSocket {
        public final android.bluetooth.BluetoothSocket socket;
        private final java.io.ByteArrayOutputStream received = new java.io.ByteArrayOutputStream();
        private volatile boolean open = true;

        public PrinterSocket(android.bluetooth.BluetoothDevice device) throws java.io.IOException {
            socket = device.createRfcommSocketToServiceRecord(
                    java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            final java.io.PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
            Thread drain = new Thread(() -> {
                byte[] buf = new byte[4096];
                try {
                    while (open) {
                        int n = sink.available();
                        if (n > 0) {
                            n = sink.read(buf, 0, Math.min(n, buf.length));
                            synchronized (received) {
                                received.write(buf, 0, n);
                            }
                        } else {
                            Thread.sleep(5);
                        }
                    }
                } catch (Exception e) {
                    // the test has ended
                }
            });
            drain.setDaemon(true);
            drain.start();
        }

        /** Bytes the printer sends back (read by the app when it asks for a status). */
        public void answer(byte... reply) throws java.io.IOException {
            shadowOf(socket).getInputStreamFeeder().write(reply);
        }

        public byte[] bytes() {
            synchronized (received) {
                return received.toByteArray();
            }
        }

        /** What reached the printer, decoded. */
        public String text(String charset) {
            return new String(bytes(), java.nio.charset.Charset.forName(charset));
        }

        public void stop() {
            open = false;
        }
    }
}
