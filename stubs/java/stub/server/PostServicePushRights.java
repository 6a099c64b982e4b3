// Part of the server stand-in (the real backend can't be had): PostService's tracking-push rights (物流轨迹管理).
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The carriers of a station (stationCarriers, matched to carriers by V_WLGSJP = V_JC) with their push state
 * in table pushRights (V_JGBH, V_WLGSID, V_YXBZ "1" on / "0" off); a carrier with no row there is on.
 */
public class PostServicePushRights extends Service {
    public PostServicePushRights(Store store) {
        super(store);
        on("queryPushRight", new Method() {
            public Reply call(JSONObject req) {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map<String, String> c : carriers(s(req, "V_JGBH"))) {
                    Map<String, String> row = new LinkedHashMap<String, String>();
                    row.put("V_TMWLID", c.get("V_WLGSID"));
                    row.put("V_MC", c.get("V_MC"));
                    row.put("V_YXBZ", state(s(req, "V_JGBH"), c.get("V_WLGSID")));
                    rows.add(row);
                }
                if (rows.isEmpty()) return Reply.fail("未查询到合作的物流公司");
                return Reply.rows(rows);
            }
        });
        on("setPushRight", new Method() {
            public Reply call(JSONObject req) {
                return set(s(req, "V_JGBH"), s(req, "V_WLGSID"), s(req, "V_YXBZ"));
            }
        });
    }

    @Override
    public String name() {
        return "PostService";
    }

    private List<Map<String, String>> carriers(String jgbh) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> sc : store.where("stationCarriers", "V_JGBH", jgbh)) {
            Map<String, String> c = store.find("carriers", "V_JC", sc.get("V_WLGSJP"));
            if (c != null) out.add(c);
        }
        return out;
    }

    private String state(String jgbh, String wlgsid) {
        Map<String, String> r = store.find("pushRights", "V_JGBH", jgbh, "V_WLGSID", wlgsid);
        return r == null ? "1" : r.get("V_YXBZ");
    }

    private Reply set(String jgbh, String wlgsid, String yxbz) {
        if (!"0".equals(yxbz) && !"1".equals(yxbz)) return Reply.fail("状态标志错误");
        boolean known = false;
        for (Map<String, String> c : carriers(jgbh)) known |= c.get("V_WLGSID").equals(wlgsid);
        if (!known) return Reply.fail("该物流公司不是本驿站的合作公司");
        Map<String, String> r = store.find("pushRights", "V_JGBH", jgbh, "V_WLGSID", wlgsid);
        if (r == null) {
            r = new LinkedHashMap<String, String>();
            r.put("V_JGBH", jgbh);
            r.put("V_WLGSID", wlgsid);
            store.insert("pushRights", r);
        }
        r.put("V_YXBZ", yxbz);
        return Reply.ok("设置成功");
    }
}
