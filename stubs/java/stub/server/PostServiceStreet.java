// Part of the server stand-in (the real backend can't be had): PostService's street (街道) list.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostServiceStreet extends Service {
    public PostServiceStreet(Store store) {
        super(store);
        on("queryJdxxByXZQH", new Method() {
            public Reply call(JSONObject req) {
                return streets(req);
            }
        });
    }

    @Override
    public String name() {
        return "PostService";
    }

    /** V_QXDM (district code) + CXBZ: "0" the district's streets, otherwise (the app sends 3) those of its whole city. */
    private Reply streets(JSONObject req) {
        String qxdm = s(req, "V_QXDM");
        if (qxdm.length() < 4) return Reply.fail("区县代码不正确");
        boolean city = !"0".equals(s(req, "CXBZ"));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : store.table("towns")) {
            if (city ? t.get("V_QXDM").startsWith(qxdm.substring(0, 4)) : t.get("V_QXDM").equals(qxdm)) {
                rows.add(pick(t, "V_TOWNCODE", "V_TOWNCODE", "V_TOWNNAME", "V_TOWNNAME"));
            }
        }
        if (rows.isEmpty()) return Reply.fail("未查询到街道信息");
        return Reply.rows(rows);
    }
}
