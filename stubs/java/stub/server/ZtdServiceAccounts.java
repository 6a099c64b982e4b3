// Part of the server stand-in (the real backend can't be had): ZtdService's sub-account (子账号) methods.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Table subAccounts: N_ID, V_JGBH (the station), V_ACCOUNT (a mobile number, unique), V_USERNAME. */
public class ZtdServiceAccounts extends Service {
    public ZtdServiceAccounts(Store store) {
        super(store);
        on("queryAffiliateByJGBH", new Method() {
            public Reply call(JSONObject req) {
                return query(req);
            }
        });
        on("operationAffiliate", new Method() {
            public Reply call(JSONObject req) {
                return operation(req);
            }
        });
        on("deleteAffiliate", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> a = ZtdServiceAccounts.this.store.find("subAccounts",
                        "V_JGBH", s(req, "V_JGBH"), "V_ACCOUNT", s(req, "V_ACCOUNT"));
                if (a == null) return Reply.fail("子账号不存在");
                ZtdServiceAccounts.this.store.table("subAccounts").remove(a);
                return Reply.ok("删除成功");
            }
        });
    }

    @Override
    public String name() {
        return "ZtdService";
    }

    /** V_JGBH + V_ACCOUNT (part of the number, "" = all): the station's sub-accounts. */
    private Reply query(JSONObject req) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> a : store.where("subAccounts", "V_JGBH", s(req, "V_JGBH"))) {
            if (a.get("V_ACCOUNT").contains(s(req, "V_ACCOUNT"))) {
                rows.add(pick(a, "N_ID", "N_ID", "V_USERNAME", "V_USERNAME", "V_ACCOUNT", "V_ACCOUNT"));
            }
        }
        return Reply.rows(rows);
    }

    /** C_CZBZ 1 adds V_ACCOUNT (an unused mobile number) named V_USERNAME; 2 renames the station's V_ACCOUNT. */
    private Reply operation(JSONObject req) {
        String jgbh = s(req, "V_JGBH"), account = s(req, "V_ACCOUNT"), name = s(req, "V_USERNAME");
        if (store.station(jgbh) == null) return Reply.fail("机构编号不存在");
        if (name.isEmpty()) return Reply.fail("姓名不能为空");
        if ("2".equals(s(req, "C_CZBZ"))) {
            Map<String, String> a = store.find("subAccounts", "V_JGBH", jgbh, "V_ACCOUNT", account);
            if (a == null) return Reply.fail("子账号不存在");
            a.put("V_USERNAME", name);
            return Reply.ok("修改成功");
        }
        if (!"1".equals(s(req, "C_CZBZ"))) return Reply.fail("操作标志错误");
        if (!account.matches("1\\d{10}")) return Reply.fail("手机号码格式不正确");
        if (store.find("subAccounts", "V_ACCOUNT", account) != null) {
            return Reply.fail("该手机号已是子账号，不能重复添加");
        }
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("N_ID", store.nextId());
        a.put("V_JGBH", jgbh);
        a.put("V_ACCOUNT", account);
        a.put("V_USERNAME", name);
        store.insert("subAccounts", a);
        return Reply.ok("新增成功");
    }
}
