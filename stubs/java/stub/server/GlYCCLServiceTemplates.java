// Part of the server stand-in (the real backend can't be had): GlYCCLService, the station's SMS templates.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "smsTemplates": N_ID, V_JGBH, V_LX (1 入库, 2 催领, 3 移库), V_BT (title), V_NR (text with ~tag~NAME~/tag~
 * tags), C_SPZT (review: 0 passed, 1 waiting, 3 refused), V_SPQK (the reviewer's note), ZYBZ (1 = the one
 * in use for its type), D_TJSJ. Templates are written by DxService previewSubmitDxmb; review is the
 * backend's staff's work, so a template stays waiting until its C_SPZT is changed in the store.
 */
public class GlYCCLServiceTemplates extends Service {
    static final String PASSED = "0";
    static final String PENDING = "1";
    static final String REFUSED = "3";

    public GlYCCLServiceTemplates(Store store) {
        super(store);
        on("queryDXNR", new Method() {
            public Reply call(JSONObject req) {
                return templates(req);
            }
        });
        on("updateDXNR", new Method() {
            public Reply call(JSONObject req) {
                return use(req);
            }
        });
        on("detachCustomDXMB", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> t = GlYCCLServiceTemplates.this.store.find("smsTemplates",
                        "V_JGBH", s(req, "V_JGBH"), "N_ID", s(req, "N_ID"));
                if (t == null) return Reply.fail("模板不存在");
                GlYCCLServiceTemplates.this.store.table("smsTemplates").remove(t);
                return Reply.ok("删除成功");
            }
        });
    }

    @Override
    public String name() {
        return "GlYCCLService";
    }

    /** V_JGBH, V_LX, V_CXBZ (review state; "" = all). */
    private Reply templates(JSONObject req) {
        Map<String, String> st = store.station(s(req, "V_JGBH"));
        if (st == null) return Reply.fail("机构编号不存在");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : store.where("smsTemplates", "V_JGBH", st.get("V_JGBH"), "V_LX", s(req, "V_LX"))) {
            if (!s(req, "V_CXBZ").isEmpty() && !s(req, "V_CXBZ").equals(t.get("C_SPZT"))) continue;
            Map<String, String> row = pick(t, "N_ID", "N_ID", "V_LX", "V_LX", "V_NR", "V_NR", "V_BT", "V_BT",
                    "V_SPQK", "V_SPQK", "V_JGBH", "V_JGBH", "ZYBZ", "ZYBZ");
            row.put("V_SPBZ", PASSED.equals(t.get("C_SPZT")) ? "审核通过" : REFUSED.equals(t.get("C_SPZT")) ? "审核未通过" : "待审核");
            row.put("V_JGMC", st.get("V_JGMC"));
            row.put("V_DXJGMC", st.get("V_JGMC"));
            row.put("V_DXLXDZ", st.get("V_LXDZ"));
            row.put("V_LSYDH", st.get("V_SJHM"));
            for (String k : new String[]{"V_LSYBZ", "V_DZBZ", "V_MCBZ"}) row.put(k, "0");
            row.put("Length", String.valueOf(DxServiceMessages.fill(store, st, t.get("V_NR")).length()));
            rows.add(row);
        }
        if (rows.isEmpty()) return Reply.fail("暂无短信模板");
        return Reply.rows(rows);
    }

    /** V_JGBH, V_LX, N_ID: a passed template becomes the one in use for its type. */
    private Reply use(JSONObject req) {
        Map<String, String> t = store.find("smsTemplates", "V_JGBH", s(req, "V_JGBH"), "N_ID", s(req, "N_ID"));
        if (t == null) return Reply.fail("模板不存在");
        if (!PASSED.equals(t.get("C_SPZT"))) return Reply.fail("模板未通过审核，不能使用");
        for (Map<String, String> other : store.where("smsTemplates", "V_JGBH", t.get("V_JGBH"), "V_LX", t.get("V_LX"))) {
            other.put("ZYBZ", "0");
        }
        t.put("ZYBZ", "1");
        return Reply.ok("设置成功");
    }
}
