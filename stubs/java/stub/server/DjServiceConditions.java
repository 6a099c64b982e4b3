// Part of the server stand-in (the real backend can't be had): DjService's send conditions (收寄条件) of a station.
package stub.server;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Table sendConditions: V_JGBH, V_WHRY (who changed them), C_DJTJ … C_BGXTJ ("1" = the station has it; all "0" until first set). */
public class DjServiceConditions extends Service {
    static final String[] FLAGS = {"C_DJTJ", "C_SJPXTJ", "C_LYDYJTJ", "C_DZCTJ", "C_LCTJ", "C_TMJDTJ", "C_BGXTJ"};

    public DjServiceConditions(Store store) {
        super(store);
        on("getDjtj", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> c = DjServiceConditions.this.store.find("sendConditions", "V_JGBH", s(req, "V_JGBH"));
                if (c != null) return Reply.row(c);
                Map<String, String> none = new LinkedHashMap<String, String>();
                for (String f : FLAGS) none.put(f, "0");
                return Reply.row(none);
            }
        });
        on("setDjtj", new Method() {
            public Reply call(JSONObject req) {
                return set(req);
            }
        });
    }

    @Override
    public String name() {
        return "DjService";
    }

    /** V_JGBH, V_WHRY and each flag ("0"/"1"); other values are refused. */
    private Reply set(JSONObject req) {
        String jgbh = s(req, "V_JGBH");
        if (store.station(jgbh) == null) return Reply.fail("机构编号不存在");
        Map<String, String> c = store.find("sendConditions", "V_JGBH", jgbh);
        if (c == null) {
            c = new LinkedHashMap<String, String>();
            c.put("V_JGBH", jgbh);
            store.insert("sendConditions", c);
        }
        for (String f : FLAGS) {
            if (!s(req, f).matches("[01]")) return Reply.fail("收寄条件取值不正确");
        }
        for (String f : FLAGS) c.put(f, s(req, f));
        c.put("V_WHRY", s(req, "V_WHRY"));
        return Reply.ok("提交成功");
    }
}
