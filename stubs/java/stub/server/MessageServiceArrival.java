// Part of the server stand-in (the real backend can't be had): MessageService, the arrival SMS (到件通知).
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each SMS sent is a row of "sms" (see {@link DxServiceMessages}: V_LSH, V_JGBH, V_YJLSH, V_YJHM, V_SJHM,
 * V_DXNR = the station's chosen arrival template with its {placeholders} and ~tag~ tags filled, C_DXZT 2
 * sent / -1 failed (no mobile number; the stand-in has no SMS gateway) / 0 waiting to be sent by hand, D_FSSJ);
 * a sent one gives the parcel C_DXZT "1". Sending a parcel's waiting SMS changes that row's state.
 */
public class MessageServiceArrival extends Service {
    public MessageServiceArrival(Store store) {
        super(store);
        on("toBeSended", this::send);
    }

    @Override
    public String name() {
        return "MessageService";
    }

    /** V_JGBH, V_YJLSH (ids, comma-separated), V_QFBZ ("1": every waiting SMS): sends the arrival SMS of those parcels in stock. */
    private Reply send(JSONObject req) {
        String jgbh = s(req, "V_JGBH"), ids = s(req, "V_YJLSH");
        List<Map<String, String>> parcels = new ArrayList<Map<String, String>>();
        if ("1".equals(s(req, "V_QFBZ"))) {
            for (Map<String, String> m : store.where("sms", "V_JGBH", jgbh, "C_DXZT", "0")) ids += "," + m.get("V_YJLSH");
        }
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            Map<String, String> p = store.find("parcels", "V_JGBH", jgbh, "V_YJLSH", id.trim(), "V_YJZT", Store.STOCK);
            if (p == null) return Reply.fail("邮件" + id.trim() + "不在库，不能发送短信");
            parcels.add(p);
        }
        if (parcels.isEmpty()) return Reply.fail("请选择要发送信息的邮件");
        if (GlYCCLServiceSms.chosen(store, jgbh, "1") == null) return Reply.fail("未设置到件通知短信模板");
        for (Map<String, String> p : parcels) sendArrival(store, p);
        return Reply.ok("发送成功" + parcels.size() + "条");
    }

    /** Records the arrival SMS of one parcel (nothing when the station has no arrival template). */
    static void sendArrival(Store store, Map<String, String> p) {
        sendTemplate(store, p, "1", false);
    }

    /**
     * Records the SMS of the station's template of that type (1 到件通知, 2 滞留提醒) for one parcel, waiting (to be
     * sent by hand) or sent; nothing without one. The parcel's waiting SMS, if any, is the one sent.
     */
    static void sendTemplate(Store store, Map<String, String> p, String lx, boolean waiting) {
        Map<String, String> t = GlYCCLServiceSms.chosen(store, p.get("V_JGBH"), lx);
        if (t == null) return;
        Map<String, String> st = store.station(p.get("V_JGBH"));
        String text = t.get("V_NR")
                .replace("{取件码}", v(p, "V_LQMM")).replace("{货号}", v(p, "V_YJHH"))
                .replace("{邮件号}", v(p, "V_YJHM")).replace("{物流公司}", v(p, "V_WLGS"))
                .replace("{驿站名称}", first(st, "V_DXJGMC", "V_JGMC")).replace("{驿站地址}", first(st, "V_DXLXDZ", "V_LXDZ"))
                .replace("{联系电话}", first(st, "V_LSYDH", "V_LXDH"));
        Map<String, String> withParcel = new LinkedHashMap<String, String>(st);
        withParcel.putAll(p);
        Map<String, String> m = store.find("sms", "V_YJLSH", p.get("V_YJLSH"), "C_DXZT", "0");
        if (m == null) {
            m = store.insert("sms", new LinkedHashMap<String, String>());
            m.put("V_LSH", store.nextId());
        }
        m.put("V_JGBH", p.get("V_JGBH"));
        m.put("V_YJLSH", p.get("V_YJLSH"));
        m.put("V_YJHM", p.get("V_YJHM"));
        m.put("V_SJHM", v(p, "V_SJRDH"));
        m.put("V_DXNR", DxServiceMessages.fill(store, withParcel, text));
        m.put("C_DXZT", waiting ? "0" : v(p, "V_SJRDH").matches("1\\d{10}") ? "2" : "-1");
        m.put("D_FSSJ", Store.now());
        if (!waiting) p.put("C_DXZT", "1");
    }


    private static String first(Map<String, String> row, String k1, String k2) {
        return v(row, k1).isEmpty() ? v(row, k2) : v(row, k1);
    }
}
