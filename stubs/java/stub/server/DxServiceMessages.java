// Part of the server stand-in (the real backend can't be had): DxService, the SMS record and template authoring.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: "sms", one row per SMS sent for a received parcel: V_JGBH, V_YJLSH (the parcel's id), V_SJHM
 * (phone), V_DXNR (text), C_DXZT (0 待发送, 1 发送中, 2 发送成功, -1 发送失败), D_FSSJ (time); V_YJHM, V_WLMC,
 * V_YJHH, D_JKRQ may be left out (they are read from the parcel). "smsTags" (seed): the tags a template may
 * hold, V_BQMC, V_BQLENGTH, and for the preview either V_ZD (the station field it shows) or V_SL (a sample).
 * "smsTemplates": see {@link GlYCCLServiceTemplates}.
 */
public class DxServiceMessages extends Service {
    static final String TAG_BEGIN = "~tag~";
    static final String TAG_END = "~/tag~";

    public DxServiceMessages(Store store) {
        super(store);
        on("queryDXInfo", new Method() {
            public Reply call(JSONObject req) {
                return records(req);
            }
        });
        on("queryDxlsbInfo", new Method() {
            public Reply call(JSONObject req) {
                return ofParcel(req);
            }
        });
        on("getZdyMessageBq", new Method() {
            public Reply call(JSONObject req) {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map<String, String> t : DxServiceMessages.this.store.table("smsTags")) {
                    rows.add(pick(t, "V_BQMC", "V_BQMC", "V_BQLENGTH", "V_BQLENGTH"));
                }
                return Reply.rows(rows);
            }
        });
        on("previewSubmitDxmb", new Method() {
            public Reply call(JSONObject req) {
                return previewOrSubmit(req);
            }
        });
    }

    @Override
    public String name() {
        return "DxService";
    }

    static String stateText(String code) {
        if ("0".equals(code)) return "待发送";
        if ("1".equals(code)) return "发送中";
        if ("2".equals(code)) return "发送成功";
        return "发送失败";
    }

    /** The SMS of a station ("" = any) or of one parcel number ("" = any), with the parcel's fields, newest first. */
    static List<Map<String, String>> smsOf(Store store, String jgbh, String yjhm) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : store.table("sms")) {
            if (!jgbh.isEmpty() && !jgbh.equals(m.get("V_JGBH"))) continue;
            Map<String, String> row = new LinkedHashMap<String, String>(m);
            Map<String, String> p = m.get("V_YJLSH") == null ? null : store.find("parcels", "V_YJLSH", m.get("V_YJLSH"));
            if (p != null) {
                for (String[] k : new String[][]{{"V_YJHM", "V_YJHM"}, {"V_WLMC", "V_WLGS"}, {"V_YJHH", "V_YJHH"},
                        {"D_JKRQ", "D_JKRQ"}, {"V_SJHM", "V_SJRDH"}}) {
                    if (row.get(k[0]) == null || row.get(k[0]).isEmpty()) row.put(k[0], p.get(k[1]) == null ? "" : p.get(k[1]));
                }
                row.put("V_YJZT", Store.PICKED.equals(p.get("V_YJZT")) ? "已取件"
                        : Store.RETURNED.equals(p.get("V_YJZT")) ? "已退回" : "在库");
            }
            if (!yjhm.isEmpty() && !yjhm.equals(row.get("V_YJHM"))) continue;
            for (String k : new String[]{"V_YJHM", "V_WLMC", "V_YJHH", "D_JKRQ", "V_SJHM", "V_DXNR", "D_FSSJ", "V_YJZT"}) {
                if (row.get(k) == null) row.put(k, "");
            }
            out.add(row);
        }
        Collections.sort(out, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                return b.get("D_FSSJ").compareTo(a.get("D_FSSJ"));
            }
        });
        return out;
    }

    /** Parts of 70 characters an SMS is sent as (the app adds the 6-character signature). */
    static String parts(String text) {
        return String.valueOf(Math.max(1, (text.length() + 6 + 69) / 70));
    }

    /**
     * C_DXCLBZ (state code, 3 = all), STARTTIME..ENDTIME (day sent), SEARCHMSG (part of the parcel number or
     * phone), V_WLMC (carrier name, "" = all), PAGE/PAGESIZE.
     */
    private Reply records(JSONObject req) {
        String state = s(req, "C_DXCLBZ"), search = s(req, "SEARCHMSG"), carrier = s(req, "V_WLMC");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : smsOf(store, s(req, "V_JGBH"), "")) {
            if (!state.isEmpty() && !"3".equals(state) && !state.equals(m.get("C_DXZT"))) continue;
            if (!PostServiceReports.within(m.get("D_FSSJ"), s(req, "STARTTIME"), s(req, "ENDTIME"))) continue;
            if (!search.isEmpty() && !m.get("V_YJHM").contains(search) && !m.get("V_SJHM").contains(search)) continue;
            if (!carrier.isEmpty() && !carrier.equals(m.get("V_WLMC"))) continue;
            Map<String, String> row = pick(m, "V_DXNR", "V_DXNR", "V_YJLSH", "V_YJLSH", "V_YJHM", "V_YJHM",
                    "V_SJHM", "V_SJHM", "V_WLMC", "V_WLMC", "D_JKRQ", "D_JKRQ", "V_YJHH", "V_YJHH");
            row.put("V_DXZT", stateText(m.get("C_DXZT")));
            row.put("V_DXLEN", parts(m.get("V_DXNR")));
            rows.add(row);
        }
        if (rows.isEmpty()) return Reply.fail("暂无短信记录");
        return Reply.rows(page(req, rows));
    }

    /** V_YJHM: every SMS of that parcel and the parcel's state V_YJZT. */
    private Reply ofParcel(JSONObject req) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : smsOf(store, s(req, "V_JGBH"), s(req, "V_YJHM"))) {
            Map<String, String> row = pick(m, "V_YJZT", "V_YJZT", "V_DXNR", "V_DXNR", "D_FSSJ", "D_FSSJ");
            row.put("V_DXZT", stateText(m.get("C_DXZT")));
            row.put("V_DXLEN", parts(m.get("V_DXNR")));
            rows.add(row);
        }
        if (rows.isEmpty()) return Reply.fail("该邮件无短信记录");
        return Reply.rows(rows);
    }

    /** The template text with each tag replaced by its value for this station (or its sample). */
    static String fill(Store store, Map<String, String> station, String text) {
        for (Map<String, String> t : store.table("smsTags")) {
            String field = t.get("V_ZD");
            String value = field != null && station.get(field) != null && !station.get(field).isEmpty()
                    ? station.get(field) : t.get("V_SL") == null ? "" : t.get("V_SL");
            text = text.replace(TAG_BEGIN + t.get("V_BQMC") + TAG_END, value);
        }
        return text;
    }

    /** The tags a template text names that the station's tag list does not hold. */
    static String unknownTag(Store store, String text) {
        String rest = text;
        for (Map<String, String> t : store.table("smsTags")) rest = rest.replace(TAG_BEGIN + t.get("V_BQMC") + TAG_END, "");
        int b = rest.indexOf(TAG_BEGIN);
        if (b == -1) return null;
        int e = rest.indexOf(TAG_END, b);
        return e == -1 ? rest.substring(b) : rest.substring(b + TAG_BEGIN.length(), e);
    }

    /** V_BZ 1: preview (V_PREVIEWSTR); V_BZ 2: submit V_MBBT/V_MBNR as a template of type C_LX for review. */
    private Reply previewOrSubmit(JSONObject req) {
        Map<String, String> st = store.station(s(req, "V_JGBH"));
        if (st == null) return Reply.fail("机构编号不存在");
        String text = req.optString("V_MBNR");
        if (text.trim().isEmpty()) return Reply.fail("短信内容不能为空");
        String unknown = unknownTag(store, text);
        if (unknown != null) return Reply.fail("不支持的标签：" + unknown);
        if ("1".equals(s(req, "V_BZ"))) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("V_PREVIEWSTR", fill(store, st, text));
            return Reply.row(row);
        }
        if (s(req, "V_MBBT").isEmpty()) return Reply.fail("模板标题不能为空");
        if (!s(req, "C_LX").matches("[123]")) return Reply.fail("模板类型不正确");
        Map<String, String> t = new LinkedHashMap<String, String>();
        t.put("N_ID", store.nextId());
        t.put("V_JGBH", st.get("V_JGBH"));
        t.put("V_LX", s(req, "C_LX"));
        t.put("V_BT", s(req, "V_MBBT"));
        t.put("V_NR", text);
        t.put("C_SPZT", GlYCCLServiceTemplates.PENDING);
        t.put("ZYBZ", "0");
        t.put("D_TJSJ", Store.now());
        store.insert("smsTemplates", t);
        return Reply.ok("提交成功，等待审核");
    }
}
