// Part of the server stand-in (the real backend can't be had): GlYCCLService, SMS types and templates.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed "smsTypes" (V_LX, V_LXMC, V_ZXLX) and "smsTemplates": the shared ones of the seed (N_ID, V_LX, V_BT,
 * V_NR with {placeholders}, V_LSYBZ/V_MCBZ/V_DZBZ "1" = the text shows the courier phone / station name /
 * address) and a station's own (V_JGBH, written by DxService previewSubmitDxmb, text with ~tag~ tags, C_SPZT
 * review: 0 passed, 1 waiting, 3 refused; shared ones count as passed; ZYBZ "1" on the own one in use).
 * "smsChoices" (V_JGBH, V_LX, N_ID): the template a station uses; without one, its own template marked
 * ZYBZ "1", else the first of the type.
 */
public class GlYCCLServiceSms extends Service {
    public GlYCCLServiceSms(Store store) {
        super(store);
        on("queryDXLX", req -> Reply.rows(store.table("smsTypes")));
        on("queryDXMB", this::chosenTemplate);
        on("queryDXNR", this::templates);
        on("updateDXNR", this::choose);
    }

    @Override
    public String name() {
        return "GlYCCLService";
    }

    /** The station's own templates of the type first, then the shared ones. */
    static List<Map<String, String>> templatesOf(Store store, String jgbh, String lx) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>(store.where("smsTemplates", "V_JGBH", jgbh, "V_LX", lx));
        for (Map<String, String> t : store.where("smsTemplates", "V_LX", lx)) {
            if (t.get("V_JGBH") == null || t.get("V_JGBH").isEmpty()) out.add(t);
        }
        return out;
    }

    /** Review state: a shared template counts as passed. */
    static String review(Map<String, String> t) {
        return t.get("C_SPZT") == null || t.get("C_SPZT").isEmpty() ? GlYCCLServiceTemplates.PASSED : t.get("C_SPZT");
    }

    /** The template the station uses for the type, or null when the type has none. */
    static Map<String, String> chosen(Store store, String jgbh, String lx) {
        List<Map<String, String>> all = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : templatesOf(store, jgbh, lx)) {
            if (GlYCCLServiceTemplates.PASSED.equals(review(t))) all.add(t);
        }
        Map<String, String> choice = store.find("smsChoices", "V_JGBH", jgbh, "V_LX", lx);
        for (Map<String, String> t : all) {
            if (choice != null && t.get("N_ID").equals(choice.get("N_ID"))) return t;
        }
        for (Map<String, String> t : all) {
            if (choice == null && "1".equals(t.get("ZYBZ"))) return t;
        }
        return all.isEmpty() ? null : all.get(0);
    }

    /** V_JGBH, V_LX: the template in use, V_NR, and COUNT = how many templates the type offers. */
    private Reply chosenTemplate(JSONObject req) {
        Map<String, String> t = chosen(store, s(req, "V_JGBH"), s(req, "V_LX"));
        if (t == null) return Reply.fail("未设置该类型的短信模板");
        Map<String, String> row = pick(t, "V_NR", "V_NR", "N_ID", "N_ID", "V_BT", "V_BT");
        row.put("COUNT", String.valueOf(templatesOf(store, s(req, "V_JGBH"), s(req, "V_LX")).size()));
        return Reply.row(row);
    }

    /**
     * V_JGBH, V_LX, V_CXBZ (review state; "" = all): the type's templates with the station's SMS details;
     * ZYBZ "1" marks the one in use.
     */
    private Reply templates(JSONObject req) {
        String jgbh = s(req, "V_JGBH");
        Map<String, String> st = store.station(jgbh);
        if (st == null) return Reply.fail("机构编号不存在");
        Map<String, String> inUse = chosen(store, jgbh, s(req, "V_LX"));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : templatesOf(store, jgbh, s(req, "V_LX"))) {
            if (!s(req, "V_CXBZ").isEmpty() && !s(req, "V_CXBZ").equals(review(t))) continue;
            Map<String, String> row = new LinkedHashMap<String, String>(t);
            row.put("V_SPBZ", GlYCCLServiceTemplates.PASSED.equals(review(t)) ? "审核通过"
                    : GlYCCLServiceTemplates.REFUSED.equals(review(t)) ? "审核未通过" : "待审核");
            for (String k : new String[]{"V_LSYBZ", "V_MCBZ", "V_DZBZ", "V_SPQK"}) if (!row.containsKey(k)) row.put(k, "0");
            row.put("V_JGBH", v(t, "V_JGBH"));// the template's own: "" for a shared one
            row.put("V_JGMC", st == null ? "" : st.get("V_JGMC"));
            for (String k : new String[]{"V_DXJGMC", "V_DXLXDZ", "V_LSYDH"}) row.put(k, st == null || st.get(k) == null ? "" : st.get(k));
            row.put("ZYBZ", t == inUse ? "1" : "0");
            row.put("Length", String.valueOf(DxServiceMessages.fill(store, st, t.get("V_NR")).length()));
            rows.add(row);
        }
        if (rows.isEmpty()) return Reply.fail("暂无短信模板");
        return Reply.rows(rows);
    }

    /** V_JGBH, V_LX, N_ID: the station uses that template from now on. */
    private Reply choose(JSONObject req) {
        String jgbh = s(req, "V_JGBH"), lx = s(req, "V_LX"), id = s(req, "N_ID");
        Map<String, String> picked = null;
        for (Map<String, String> t : templatesOf(store, jgbh, lx)) if (t.get("N_ID").equals(id)) picked = t;
        if (picked == null) return Reply.fail("无此短信模板");
        if (!GlYCCLServiceTemplates.PASSED.equals(review(picked))) return Reply.fail("模板未通过审核，不能使用");
        for (Map<String, String> own : store.where("smsTemplates", "V_JGBH", jgbh, "V_LX", lx)) {
            own.put("ZYBZ", own == picked ? "1" : "0");
        }
        Map<String, String> c = store.find("smsChoices", "V_JGBH", jgbh, "V_LX", lx);
        if (c == null) {
            c = new LinkedHashMap<String, String>();
            c.put("V_JGBH", jgbh);
            c.put("V_LX", lx);
            store.insert("smsChoices", c);
        }
        c.put("N_ID", id);
        return Reply.ok("设置成功");
    }
}
