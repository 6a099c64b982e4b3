// Part of the server stand-in (the real backend can't be had): PostService methods of delivery on behalf (代投).
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parcel taken in for delivery is a row of "parcels" (fields in Store) with C_DTBZ "1", V_YJZT STOCK,
 * V_YJHH its number among the station's 代投 parcels, V_YJZLMC the mail kind (default "包裹") and
 * V_SJRDZ the recipient's address. Registering its delivery (妥投) closes it: V_YJZT PICKED with D_CKSJ and
 * V_CZYGH. Undoing a receipt is repealDTPost and the plain look-up getDTPostInfo; both serve both apps
 * from YzhdParcels. getDTPost (delivery) here serves both apps too.
 */
public class PostServiceDaitou extends Service {
    public PostServiceDaitou(Store store) {
        super(store);
        on("getDTPostInfoImme", req -> "0".equals(s(req, "C_YJZT")) ? receive(req) : find(req));
        on("sgblDTPost", this::receive);
        on("setDTWlgs", this::setCarrier);
        on("getDTPost", this::deliver);
    }

    @Override
    public String name() {
        return "PostService";
    }

    /** The station's 代投 parcel in stock with this number, or null. */
    private Map<String, String> inStock(String jgbh, String yjhm) {
        return store.find("parcels", "V_JGBH", jgbh, "V_YJHM", yjhm, "C_DTBZ", "1", "V_YJZT", Store.STOCK);
    }

    /** A carrier by name, else the one whose waybill pattern the number matches, or null. */
    private Map<String, String> carrier(String name, String yjhm) {
        if (!name.isEmpty()) return store.find("carriers", "V_MC", name);
        for (Map<String, String> r : store.table("waybillRules")) {
            if (yjhm.matches(r.get("V_GZ"))) return store.find("carriers", "V_JC", r.get("V_WLJP"));
        }
        return null;
    }

    /**
     * V_YJHM, V_WLGS (carrier name; guessed from the number when empty), optional V_SJRXM/V_SJRDH/V_SJRDZ/
     * V_YJZLMC: takes the parcel in for delivery and answers its row.
     */
    private Reply receive(JSONObject req) {
        String jgbh = s(req, "V_JGBH"), yjhm = s(req, "V_YJHM");
        if (store.station(jgbh) == null) return Reply.fail("机构编号不存在");
        if (yjhm.isEmpty()) return Reply.fail("请输入邮件号码");
        if (inStock(jgbh, yjhm) != null) return Reply.fail("邮件" + yjhm + "已接收");
        Map<String, String> c = carrier(s(req, "V_WLGS"), yjhm);
        if (c == null) return Reply.fail("请选择物流公司");
        int max = 0;
        for (Map<String, String> r : store.where("parcels", "V_JGBH", jgbh, "C_DTBZ", "1")) {
            String h = r.get("V_YJHH");
            if (h != null && h.matches("\\d+")) max = Math.max(max, Integer.parseInt(h));
        }
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("V_YJLSH", store.nextId());
        p.put("V_JGBH", jgbh);
        p.put("V_YJHM", yjhm);
        p.put("V_WLGS", c.get("V_MC"));
        p.put("V_WLJP", c.get("V_JC"));
        p.put("V_WLGSID", c.get("V_WLGSID"));
        p.put("V_SJRXM", s(req, "V_SJRXM"));
        p.put("V_SJRDH", s(req, "V_SJRDH"));
        p.put("V_SJRDZ", s(req, "V_SJRDZ"));
        p.put("V_YJHH", String.valueOf(max + 1));
        p.put("V_LQMM", "");
        p.put("V_YJZT", Store.STOCK);
        p.put("D_JKRQ", Store.now());
        p.put("C_DTBZ", "1");
        p.put("V_YJZLMC", s(req, "V_YJZLMC").isEmpty() ? "包裹" : s(req, "V_YJZLMC"));
        p.put("V_CZYGH", s(req, "V_CZYGH"));
        store.insert("parcels", p);
        return Reply.row(row(p));
    }

    /**
     * C_YJZT 1: the station's 代投 parcels in stock whose number is V_YJHM, or whose recipient phone is
     * V_SJRDH or V_YJHM (full, or its last four digits); 4: those registered for return.
     */
    private Reply find(JSONObject req) {
        String yjhm = s(req, "V_YJHM"), phone = s(req, "V_SJRDH"), zt = s(req, "C_YJZT");
        if (!"1".equals(zt) && !"4".equals(zt)) return Reply.fail("邮件状态参数错误");
        if ("1".equals(zt) && yjhm.isEmpty() && phone.isEmpty()) return Reply.fail("请输入邮件号码或收件人手机号码");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : store.where("parcels", "V_JGBH", s(req, "V_JGBH"), "C_DTBZ", "1", "V_YJZT", Store.STOCK)) {
            if ("4".equals(zt) != "1".equals(r.get("V_THDJ"))) continue;
            String parcelPhone = r.get("V_SJRDH") == null ? "" : r.get("V_SJRDH");
            boolean byNumber = yjhm.isEmpty() || yjhm.equals(r.get("V_YJHM")) || phoneFits(yjhm, parcelPhone);
            if (byNumber && (phone.isEmpty() || phoneFits(phone, parcelPhone))) rows.add(row(r));
        }
        if (rows.isEmpty()) return Reply.fail("4".equals(zt) ? "没有待交接的退件" : "没有查询到待投递邮件" + yjhm);
        return Reply.rows(rows);
    }

    private static boolean phoneFits(String typed, String phone) {
        return !phone.isEmpty() && (typed.equals(phone) || typed.length() == 4 && phone.endsWith(typed));
    }

    /** V_YJHM, V_WLGS: changes the carrier of a parcel taken in for delivery. */
    private Reply setCarrier(JSONObject req) {
        Map<String, String> p = inStock(s(req, "V_JGBH"), s(req, "V_YJHM"));
        if (p == null) return Reply.fail("无此待投递邮件");
        Map<String, String> c = store.find("carriers", "V_MC", s(req, "V_WLGS"));
        if (c == null) return Reply.fail("请选择物流公司");
        p.put("V_WLGS", c.get("V_MC"));
        p.put("V_WLJP", c.get("V_JC"));
        p.put("V_WLGSID", c.get("V_WLGSID"));
        return Reply.ok("修改成功");
    }

    /**
     * V_YJLSH (comma list), V_CZYGH: registers the delivery of the station's parcels in stock (not those
     * registered for return, V_THDJ "1"); all or none.
     */
    private Reply deliver(JSONObject req) {
        List<Map<String, String>> ps = new ArrayList<Map<String, String>>();
        for (String id : s(req, "V_YJLSH").split(",")) {
            Map<String, String> p = store.find("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJLSH", id.trim(), "V_YJZT", Store.STOCK);
            if (p == null || "1".equals(p.get("V_THDJ"))) return Reply.fail("所选邮件不在库中");
            ps.add(p);
        }
        for (Map<String, String> p : ps) {
            p.put("V_YJZT", Store.PICKED);
            p.put("D_CKSJ", Store.now());
            p.put("V_CZYGH", s(req, "V_CZYGH"));
        }
        return Reply.ok("妥投成功");
    }

    private static Map<String, String> row(Map<String, String> p) {
        return pick(p, "V_YJLSH", "V_YJLSH", "V_YJHM", "V_YJHM", "V_SJRXM", "V_SJRXM", "V_SJRDH", "V_SJRDH",
                "V_SJRDZ", "V_SJRDZ", "V_YJHH", "V_YJHH", "V_WLGS", "V_WLGS", "V_WLJP", "V_WLJP", "V_WLGSID", "V_WLGSID",
                "D_JKRQ", "D_JKRQ", "V_YJZLMC", "V_YJZLMC");
    }
}
