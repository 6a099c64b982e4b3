// Part of the server stand-in (the real backend can't be had): the front-end host (前置机) that the older screens' UipsysClient talks to over TCP.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One request per connection, GB2312 text of "#|" fields: code, channel, validation string, time, province,
 * length (HV_BWCD, the request's length in characters), then the code's own fields. Replies: answer code
 * ("0000" = done), code, message, length (the reply's length in bytes), then the code's fields.
 * <ul>
 * <li>610001 terminal sign-in: a well-formed request (8 or 9 device fields, right length) gets a fresh validation
 *     string N_FHM; the terminal is recorded in table "terminals". Every other code needs a string handed out.</li>
 * <li>610205 server time V_CURTIME (yyyyMMddHHmmss).</li>
 * <li>610133 newest version V_NEWVERSION: V_VERSIONID of the "versions" row with V_BZ "yzhd", else the version sent.</li>
 * <li>501003 update package V_NAME, N_SIZE for a version of that row; 501004 sends the package bytes (a zip with
 *     YjdtztDev.apk) instead of a reply.</li>
 * </ul>
 * Started by StubServer.start on its own free port; {@link #address()} is "127.0.0.1:port".
 */
public final class UipsysServer {
    static final Charset GB = Charset.forName("GB2312");
    private static ServerSocket socket;
    private static Store store;
    private static final Set<String> issued = new HashSet<String>();

    private UipsysServer() {
    }

    static synchronized void start(Store s) throws IOException {
        stop();
        store = s;
        issued.clear();
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket server = socket;
        Thread t = new Thread("stub-uipsys") {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket c = server.accept();
                        Thread h = new Thread("stub-uipsys-conn") {
                            public void run() {
                                serve(c);
                            }
                        };
                        h.setDaemon(true);
                        h.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    static synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            socket = null;
        }
    }

    /** "127.0.0.1:port" of the running front-end host, or null. */
    public static synchronized String address() {
        return socket == null ? null : "127.0.0.1:" + socket.getLocalPort();
    }

    private static void serve(Socket c) {
        try {
            c.setSoTimeout(3000);
            String[] f = read(c.getInputStream());
            OutputStream out = c.getOutputStream();
            if (f != null && "501004".equals(f[0]) && valid(f)) {
                byte[] pack = pack(f.length > 6 ? f[6] : "");
                if (pack != null) {
                    out.write(pack);
                    out.flush();
                    c.close();
                    return;
                }
            }
            out.write(reply(f).getBytes(GB));
            out.flush();
            c.close();
        } catch (IOException e) {
            try {
                c.close();
            } catch (IOException ignored) {
                // gone
            }
        }
    }

    /** The request's fields once its declared length has arrived (or the client stops sending); null if malformed. */
    private static String[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[2048];
        while (true) {
            int n;
            try {
                n = in.read(b);
            } catch (SocketTimeoutException e) {
                n = -1;
            }
            if (n > 0) buf.write(b, 0, n);
            String text = new String(buf.toByteArray(), GB);
            String[] f = text.split("#\\|", -1);
            boolean complete = f.length >= 6 && f[5].matches("\\d{6}") && text.length() >= Integer.parseInt(f[5]);
            if (complete) return text.length() == Integer.parseInt(f[5]) ? f : null;
            if (n <= 0) return null;
        }
    }

    private static boolean valid(String[] f) {
        synchronized (issued) {
            return issued.contains(f[2]);
        }
    }

    private static String reply(String[] f) {
        if (f == null) return answer("0003", "", "报文格式错误");
        String code = f[0];
        if ("610001".equals(code)) {
            int body = f.length - 6;
            if (body != 8 && body != 9) return answer("0003", code, "签到报文字段数不对");
            String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
            synchronized (issued) {
                issued.add(key);
            }
            Map<String, String> t = new LinkedHashMap<String, String>();
            t.put("V_ANDROIDID", f[6]);
            t.put("V_MODEL", f[8]);
            t.put("V_ANDROIDVER", f[13]);
            t.put("N_FHM", key);
            t.put("D_QDSJ", Store.now());
            synchronized (store) {
                store.insert("terminals", t);
            }
            return answer("0000", code, "签到成功", key);
        }
        if (!valid(f)) return answer("0003", code, "校验串无效，请重新签到");
        String arg = f.length > 6 ? f[6] : "";
        if ("610205".equals(code)) {
            return answer("0000", code, "成功", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        }
        if ("610133".equals(code)) {
            Map<String, String> v;
            synchronized (store) {
                v = store.find("versions", "V_BZ", "yzhd");
            }
            return answer("0000", code, "成功", v == null ? arg : v.get("V_VERSIONID"));
        }
        if ("501003".equals(code)) {
            byte[] pack = pack(arg);
            if (pack == null) return answer("0003", code, "没有版本" + arg + "的升级包");
            return answer("0000", code, "成功", "yzhd_" + arg + ".zip", String.valueOf(pack.length));
        }
        return answer("0003", code, "不支持的交易" + code);
    }

    /** The update zip of that version (V_BZ "yzhd" row), or null. */
    private static byte[] pack(String version) {
        Map<String, String> v;
        synchronized (store) {
            v = store.find("versions", "V_BZ", "yzhd", "V_VERSIONID", version);
        }
        if (v == null) return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("YjdtztDev.apk"));
            zip.write(("yzhd " + version + "\n" + v.get("V_GXNR")).getBytes("UTF-8"));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** code#|trade#|message#|length#|fields..., length = the whole reply's GB2312 byte count. */
    private static String answer(String code, String trade, String message, String... fields) {
        StringBuilder rest = new StringBuilder();
        for (String x : fields) rest.append("#|").append(x);
        String head = code + "#|" + trade + "#|" + message + "#|";
        int len = (head + "000000" + rest).getBytes(GB).length;
        return head + String.format("%06d", len) + rest;
    }
}
