// Part of the server stand-in (the real backend can't be had): MessageService, sending the arrival SMS.
package stub.server;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * toBeSended: V_JGBH, V_YJLSH (parcel ids, comma-separated), V_QFBZ. Each parcel of the station gets an SMS
 * row in "sms" (see {@link DxServiceMessages}) with the text of the station's arrival template in use
 * ("smsTemplates", V_LX 1, ZYBZ 1) filled for that parcel; the stand-in has no SMS gateway, so the message
 * counts as sent (C_DXZT 2) when the parcel has a mobile number, else as failed (-1).
 */
public class MessageServiceRecords extends Service {
    public MessageServiceRecords(Store store) {
        super(store);
        on("toBeSended", new Method() {
            public Reply call(JSONObject req) {
                return send(req);
            }
        });
    }

    @Override
    public String name() {
        return "MessageService";
    }

    private Reply send(JSONObject req) {
        Map<String, String> st = store.station(s(req, "V_JGBH"));
        if (st == null) return Reply.fail("机构编号不存在");
        if (s(req, "V_YJLSH").isEmpty()) return Reply.fail("请选择要发送信息的邮件");
        Map<String, String> template = store.find("smsTemplates", "V_JGBH", st.get("V_JGBH"), "V_LX", "1", "ZYBZ", "1");
        String text = template != null ? template.get("V_NR")
                : "您的快递已到" + DxServiceMessages.TAG_BEGIN + "驿站名称" + DxServiceMessages.TAG_END + "，取件码"
                + DxServiceMessages.TAG_BEGIN + "取件码" + DxServiceMessages.TAG_END + "。";
        int sent = 0;
        for (String id : s(req, "V_YJLSH").split(",")) {
            Map<String, String> p = store.find("parcels", "V_YJLSH", id.trim(), "V_JGBH", st.get("V_JGBH"));
            if (p == null) return Reply.fail("邮件不存在：" + id.trim());
            Map<String, String> withParcel = new LinkedHashMap<String, String>(st);
            withParcel.put("V_LQMM", p.get("V_LQMM"));
            withParcel.put("V_YJHH", p.get("V_YJHH"));
            withParcel.put("V_YJHM", p.get("V_YJHM"));
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("V_LSH", store.nextId());
            m.put("V_JGBH", st.get("V_JGBH"));
            m.put("V_YJLSH", p.get("V_YJLSH"));
            m.put("V_SJHM", p.get("V_SJRDH") == null ? "" : p.get("V_SJRDH"));
            m.put("V_DXNR", DxServiceMessages.fill(store, withParcel, text));
            m.put("C_DXZT", m.get("V_SJHM").matches("1\\d{10}") ? "2" : "-1");
            m.put("D_FSSJ", Store.now());
            store.insert("sms", m);
            sent++;
        }
        return Reply.ok("已发送" + sent + "条短信");
    }
}
