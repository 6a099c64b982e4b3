// Part of the server stand-in (the real backend can't be had): GlYCCLService, SMS types and templates.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed "smsTypes" (V_LX, V_LXMC, V_ZXLX) and "smsTemplates" (N_ID, V_LX, V_BT, V_NR with {placeholders},
 * V_LSYBZ/V_MCBZ/V_DZBZ "1" = the text shows the courier phone / station name / address, V_SPBZ, V_SPQK,
 * optional V_JGBH for a station's own). "smsChoices" (V_JGBH, V_LX, N_ID): the template a station uses;
 * without one, the first template of the type.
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

    static List<Map<String, String>> templatesOf(Store store, String jgbh, String lx) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : store.where("smsTemplates", "V_LX", lx)) {
            String owner = t.get("V_JGBH");
            if (owner == null || owner.isEmpty() || owner.equals(jgbh)) out.add(t);
        }
        return out;
    }

    /** The template the station uses for the type, or null when the type has none. */
    static Map<String, String> chosen(Store store, String jgbh, String lx) {
        List<Map<String, String>> all = templatesOf(store, jgbh, lx);
        Map<String, String> choice = store.find("smsChoices", "V_JGBH", jgbh, "V_LX", lx);
        for (Map<String, String> t : all) {
            if (choice != null && t.get("N_ID").equals(choice.get("N_ID"))) return t;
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

    /** V_JGBH, V_LX: the type's templates with the station's SMS details; ZYBZ "1" marks the one in use. */
    private Reply templates(JSONObject req) {
        String jgbh = s(req, "V_JGBH");
        Map<String, String> st = store.station(jgbh);
        Map<String, String> inUse = chosen(store, jgbh, s(req, "V_LX"));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : templatesOf(store, jgbh, s(req, "V_LX"))) {
            Map<String, String> row = new LinkedHashMap<String, String>(t);
            for (String k : new String[]{"V_LSYBZ", "V_MCBZ", "V_DZBZ", "V_SPBZ", "V_SPQK"}) if (!row.containsKey(k)) row.put(k, "");
            row.put("V_JGBH", jgbh);
            row.put("V_JGMC", st == null ? "" : st.get("V_JGMC"));
            for (String k : new String[]{"V_DXJGMC", "V_DXLXDZ", "V_LSYDH"}) row.put(k, st == null || st.get(k) == null ? "" : st.get(k));
            row.put("ZYBZ", t == inUse ? "1" : "0");
            row.put("Length", String.valueOf(t.get("V_NR").length()));
            rows.add(row);
        }
        return Reply.rows(rows);
    }

    /** V_JGBH, V_LX, N_ID: the station uses that template from now on. */
    private Reply choose(JSONObject req) {
        String jgbh = s(req, "V_JGBH"), lx = s(req, "V_LX"), id = s(req, "N_ID");
        boolean known = false;
        for (Map<String, String> t : templatesOf(store, jgbh, lx)) known |= t.get("N_ID").equals(id);
        if (!known) return Reply.fail("无此短信模板");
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
