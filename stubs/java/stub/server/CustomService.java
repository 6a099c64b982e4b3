// Part of the server stand-in (the real backend can't be had): CustomService, the station's customers.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** "customers": V_LSH (id), V_JGBH, V_SJRDH (phone, one customer per phone and station), V_SJRXM, D_CJSJ. */
public class CustomService extends Service {
    public CustomService(Store store) {
        super(store);
        on("getCustomList", new Method() {
            public Reply call(JSONObject req) {
                return list(req);
            }
        });
        on("addCustomInfo", new Method() {
            public Reply call(JSONObject req) {
                return add(req);
            }
        });
        on("setCustomInfo", new Method() {
            public Reply call(JSONObject req) {
                return change(req);
            }
        });
    }

    /** V_JGBH, V_SJRDH (part of the phone; "" = all), PAGE/PAGESIZE; newest first. */
    private Reply list(JSONObject req) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : store.where("customers", "V_JGBH", s(req, "V_JGBH"))) {
            if (c.get("V_SJRDH").contains(s(req, "V_SJRDH"))) {
                rows.add(0, pick(c, "V_LSH", "V_LSH", "V_SJRDH", "V_SJRDH", "V_SJRXM", "V_SJRXM"));
            }
        }
        if (rows.isEmpty()) return Reply.fail("暂无客户信息");
        return Reply.rows(page(req, rows));
    }

    private static Reply checkPhone(String phone) {
        return phone.matches("\\d{8,12}|\\d{3,4}-\\d{7,8}") ? null : Reply.fail("电话号码格式不正确");
    }

    /** V_JGBH, V_SJRDH, V_SJRXM. */
    private Reply add(JSONObject req) {
        if (store.station(s(req, "V_JGBH")) == null) return Reply.fail("机构编号不存在");
        Reply bad = checkPhone(s(req, "V_SJRDH"));
        if (bad != null) return bad;
        if (store.find("customers", "V_JGBH", s(req, "V_JGBH"), "V_SJRDH", s(req, "V_SJRDH")) != null) {
            return Reply.fail("该电话号码的客户已存在");
        }
        Map<String, String> c = new LinkedHashMap<String, String>();
        c.put("V_LSH", store.nextId());
        c.put("V_JGBH", s(req, "V_JGBH"));
        c.put("V_SJRDH", s(req, "V_SJRDH"));
        c.put("V_SJRXM", s(req, "V_SJRXM"));
        c.put("D_CJSJ", Store.now());
        store.insert("customers", c);
        return Reply.ok("添加成功");
    }

    /** V_JGBH, V_LSH (or, for a customer just added, V_SJRDH), V_SJRDH, V_SJRXM; V_BZ 0 changes, 1 deletes. */
    private Reply change(JSONObject req) {
        Map<String, String> c = s(req, "V_LSH").isEmpty() ? null
                : store.find("customers", "V_JGBH", s(req, "V_JGBH"), "V_LSH", s(req, "V_LSH"));
        if (c == null) c = store.find("customers", "V_JGBH", s(req, "V_JGBH"), "V_SJRDH", s(req, "V_SJRDH"));
        if (c == null) return Reply.fail("客户不存在");
        if ("1".equals(s(req, "V_BZ"))) {
            store.table("customers").remove(c);
            return Reply.ok("删除成功");
        }
        Reply bad = checkPhone(s(req, "V_SJRDH"));
        if (bad != null) return bad;
        Map<String, String> same = store.find("customers", "V_JGBH", s(req, "V_JGBH"), "V_SJRDH", s(req, "V_SJRDH"));
        if (same != null && same != c) return Reply.fail("该电话号码的客户已存在");
        c.put("V_SJRDH", s(req, "V_SJRDH"));
        c.put("V_SJRXM", s(req, "V_SJRXM"));
        return Reply.ok("修改成功");
    }
}
