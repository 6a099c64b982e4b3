// Part of the server stand-in (the real backend can't be had): ZtdService, the station's sensitive customers.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "blacklist": V_JGBH, V_USERNAME, V_USERPHONE (one row per phone and station), C_LEVEL (1 轻度敏感: the app
 * asks before taking a parcel in; 2 重度敏感), D_CJSJ.
 */
public class ZtdServiceBlacklist extends Service {
    public ZtdServiceBlacklist(Store store) {
        super(store);
        on("GetBlacklist", new Method() {
            public Reply call(JSONObject req) {
                return list(req);
            }
        });
        on("blacklistMaintenance", new Method() {
            public Reply call(JSONObject req) {
                return maintain(req);
            }
        });
    }

    @Override
    public String name() {
        return "ZtdService";
    }

    /** V_JGBH, V_USER (part of the name or phone; "" = all), page/pageSize; newest first. */
    private Reply list(JSONObject req) {
        String user = s(req, "V_USER");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> b : store.where("blacklist", "V_JGBH", s(req, "V_JGBH"))) {
            if (b.get("V_USERNAME").contains(user) || b.get("V_USERPHONE").contains(user)) {
                rows.add(0, pick(b, "V_USERNAME", "V_USERNAME", "V_USERPHONE", "V_USERPHONE", "C_LEVEL", "C_LEVEL"));
            }
        }
        if (rows.isEmpty()) return Reply.fail("暂无敏感客户");
        return Reply.rows(page(req, rows));
    }

    /** V_JGBH, C_BZ (1 adds or changes the level, 0 removes), C_LEVEL, V_USERNAME, V_USERPHONE. */
    private Reply maintain(JSONObject req) {
        if (store.station(s(req, "V_JGBH")) == null) return Reply.fail("机构编号不存在");
        String phone = s(req, "V_USERPHONE");
        Map<String, String> b = store.find("blacklist", "V_JGBH", s(req, "V_JGBH"), "V_USERPHONE", phone);
        if ("0".equals(s(req, "C_BZ"))) {
            if (b == null) return Reply.fail("该用户不在敏感客户列表中");
            store.table("blacklist").remove(b);
            return Reply.ok("删除成功");
        }
        if (!phone.matches("\\d{7,12}|\\d{3,4}-\\d{7,8}")) return Reply.fail("电话号码格式不正确");
        if (!s(req, "C_LEVEL").matches("[12]")) return Reply.fail("请选择敏感等级");
        if (b == null) {
            b = new LinkedHashMap<String, String>();
            b.put("V_JGBH", s(req, "V_JGBH"));
            b.put("V_USERPHONE", phone);
            b.put("D_CJSJ", Store.now());
            store.insert("blacklist", b);
        }
        b.put("V_USERNAME", s(req, "V_USERNAME").isEmpty() ? "-" : s(req, "V_USERNAME"));
        b.put("C_LEVEL", s(req, "C_LEVEL"));
        return Reply.ok("设置成功");
    }
}
