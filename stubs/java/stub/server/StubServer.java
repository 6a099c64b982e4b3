// Server stand-in (the real backend can't be had): SOAP 1.1 at /gnzqService/service/<Service> on 127.0.0.1,
// answering from the in-memory Store seeded from stubs/seed/; the app's pages and files from stubs/pages/.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Start in-process with {@code String addr = StubServer.start(0); System.setProperty("yjdtzt.server", addr);},
 * end with {@link #stop()}; each start loads a fresh Store from stubs/seed/ (or the folder in the JVM
 * property stub.seed). Stand-alone: {@code java ... stub.server.StubServer <port>}.
 */
public final class StubServer {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String PATH = "/gnzqService/service/";

    private static HttpServer server;
    private static ExecutorService pool;
    private static Store store;
    private static Map<String, Service> services;

    private StubServer() {
    }

    /** Starts on 127.0.0.1:port (0 = any free port), replacing a running instance; returns "127.0.0.1:port". */
    public static synchronized String start(int port) throws Exception {
        stop();
        store = Store.load(new File(System.getProperty("stub.seed", "stubs/seed")));
        services = new HashMap<String, Service>();
        for (Service s : new Service[]{
                new UserService(store), new GlyService(store), new PostService(store),
                new SettingService(store), new InventoryService(store),
                new PostServiceReports(store),
                new DxServiceMessages(store),
                new GlYCCLServiceTemplates(store),
                new CustomService(store),
                new ZtdServiceBlacklist(store),
                new PrepaidServiceAccounts(store),
                new CjService(store),
                new HelpCenterService(store),
                new InventoryServiceFeedback(store),
                new ZtdServiceAccounts(store),
                new PostServiceStreet(store),
                new DjServiceConditions(store),
                new PostServiceCameras(store),
                new PostServicePages(store),
                new ZtdServiceJoin(store),
                new PostServicePushRights(store),
                new YzhdUserService(store), new YzhdBaseData(store), new YzhdParcels(store),
                new YzhdSending(store),
                new DjService(store), new RegionService(store), new YjcxServiceTrace(store),
                new PostServiceIntake(store), new PostServiceSms(store), new CheckService(store), new PrepaidService(store),
                new MessageServiceArrival(store), new GlYCCLServiceSms(store), new InventoryServiceCarriers(store),
                new PostServiceDaitou(store),
                new PostServicePickup(store),
                new PostServiceStock(store),
                new SettingServiceMove(store),
                new YjcxServiceStockCheck(store), new InventoryServiceStockCheck(store), new IWclyjServiceStockCheck(store),
                new PostServiceStatistics(store), new IWclyjServiceThresholds(store), new SettingServiceThresholds(store),
                new PostServiceExceptions(store),
        }) {
            // Several classes may serve one service name (grouped by the app's areas): their methods join.
            if (services.containsKey(s.name())) services.get(s.name()).methods.putAll(s.methods);
            else services.put(s.name(), s);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.createContext(PATH, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        // The pages and files the app opens from the same server setting (SoapSend1's page addresses).
        server.createContext("/versions/", ex -> file(ex, ex.getRequestURI().getPath().substring(1)));
        server.createContext("/attach.do", ex -> {
            java.util.regex.Matcher flag = java.util.regex.Pattern.compile("(^|&)flag=([^&]+)")
                    .matcher(String.valueOf(ex.getRequestURI().getQuery()));
            file(ex, flag.find() ? "attach/" + flag.group(2) + ".pdf" : "versions/Yjdtzt.apk");// a document, else the app
        });
        server.start();
        UipsysServer.start(store);
        return address();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            UipsysServer.stop();
        }
    }

    /** "127.0.0.1:port" of the running server, or null. */
    public static synchronized String address() {
        return server == null ? null : "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The running server's state (tests may look at it; lock it while reading). */
    public static synchronized Store store() {
        return store;
    }

    public static void main(String[] args) throws Exception {
        String addr = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at http://" + addr + PATH + "<Service>");
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String xml;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new IllegalArgumentException("SOAP needs POST");
            String service = ex.getRequestURI().getPath().substring(PATH.length());
            XmlPullParserFactory f = XmlPullParserFactory.newInstance();
            f.setNamespaceAware(true);
            XmlPullParser p = f.newPullParser();
            p.setInput(ex.getRequestBody(), null);
            while (!(p.next() == XmlPullParser.START_TAG && "Body".equals(p.getName()) && ENV.equals(p.getNamespace()))) {
                if (p.getEventType() == XmlPullParser.END_DOCUMENT) throw new IllegalArgumentException("no SOAP Body");
            }
            if (p.nextTag() != XmlPullParser.START_TAG) throw new IllegalArgumentException("no method element in SOAP Body");
            String method = p.getName();
            String namespace = p.getNamespace();
            Map<String, String> params = new HashMap<String, String>();
            while (p.nextTag() == XmlPullParser.START_TAG) {
                params.put(p.getName(), p.nextText());
            }
            Reply reply = dispatch(service, method, params.get("in0"), params.get("in1"));
            String json = new JSONObject().put("V_RESULT", reply.code)
                    .put("V_REMARK", Base64.getEncoder().encodeToString(reply.text.getBytes("UTF-8"))).toString();
            xml = "<ns1:" + method + "Response xmlns:ns1=\"" + escape(namespace)
                    + "\"><ns1:out>" + escape(json) + "</ns1:out></ns1:" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + xml + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Checks the sign (in1 = md5(in0) + key, key = in1 from char 32), decodes in0 and runs the method. */
    static Reply dispatch(String service, String method, String in0, String in1) {
        if (in0 == null || in1 == null || in1.length() < 32
                || !(Store.md5(in0) + in1.substring(32)).equalsIgnoreCase(in1)) {
            return Reply.of("E4", "MD5数据完整性校验失败");
        }
        JSONObject req;
        try {
            req = new JSONObject(new String(Base64.getDecoder().decode(in0.replaceAll("\\s", "")), "UTF-8"));
        } catch (Exception e) {
            return Reply.of("E5", "解码base64字符串失败");
        }
        Service s = services.get(service);
        Service.Method m = s == null ? null : s.method(method);
        if (m == null) return Reply.of("E3", "服务端未提供 " + service + "." + method);
        synchronized (store) {
            try {
                return m.call(req);
            } catch (Exception e) {
                e.printStackTrace();
                return Reply.of("E9", "服务端处理异常 " + e);
            }
        }
    }

    /** A file of stubs/pages (or the folder in the JVM property stub.pages) by its path there, else 404. */
    private static void file(HttpExchange ex, String path) throws IOException {
        File f = new File(System.getProperty("stub.pages", "stubs/pages"), path);
        byte[] out = !f.isFile() ? new byte[0] : java.nio.file.Files.readAllBytes(f.toPath());
        String type = path.endsWith(".html") ? "text/html;charset=UTF-8" : path.endsWith(".pdf") ? "application/pdf"
                : "application/vnd.android.package-archive";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
