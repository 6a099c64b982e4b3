// Part of the server stand-in (the real backend can't be had): base of the per-service handler classes.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One SOAP service (/gnzqService/service/&lt;name&gt;): its methods registered by name in the constructor. */
public abstract class Service {
    public interface Method {
        Reply call(JSONObject req) throws Exception;
    }

    protected final Store store;
    final Map<String, Method> methods = new HashMap<String, Method>();

    protected Service(Store store) {
        this.store = store;
    }

    /** The path segment; the class name unless a service overrides it. */
    public String name() {
        return getClass().getSimpleName();
    }

    protected final void on(String method, Method handler) {
        methods.put(method, handler);
    }

    public Method method(String name) {
        return methods.get(name);
    }

    /** A request value as text ("" when absent or null), trimmed. */
    protected static String s(JSONObject req, String key) {
        return req.isNull(key) ? "" : req.optString(key).trim();
    }

    /** The row's value of the key, "" when the row or the value is missing. */
    protected static String v(Map<String, String> row, String key) {
        return row == null || row.get(key) == null ? "" : row.get(key);
    }

    /** Copies the given keys of a stored row, renaming: pairs of (reply key, stored key). */
    protected static Map<String, String> pick(Map<String, String> row, String... replyAndStoredKeys) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (int i = 0; i < replyAndStoredKeys.length; i += 2) {
            String v = row.get(replyAndStoredKeys[i + 1]);
            out.put(replyAndStoredKeys[i], v == null ? "" : v);
        }
        return out;
    }

    /**
     * One page of rows by PAGE/PAGESIZE (or page/pageSize; absent = everything); each returned row is a
     * copy carrying "total", because the client drops keys outside the rows and reads total from row 0.
     */
    protected static List<Map<String, String>> page(JSONObject req, List<Map<String, String>> all) {
        String p = s(req, "PAGE").isEmpty() ? s(req, "page") : s(req, "PAGE");
        String n = s(req, "PAGESIZE").isEmpty() ? s(req, "pageSize") : s(req, "PAGESIZE");
        int size = n.matches("\\d+") && Integer.parseInt(n) > 0 ? Integer.parseInt(n) : Math.max(all.size(), 1);
        int from = (p.matches("\\d+") ? Math.max(Integer.parseInt(p), 1) - 1 : 0) * size;
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            Map<String, String> row = new LinkedHashMap<String, String>(all.get(i));
            row.put("total", String.valueOf(all.size()));
            out.add(row);
        }
        return out;
    }
}
