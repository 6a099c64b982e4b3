// Part of the server stand-in (the real backend can't be had): CjService, the station's commission.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "commissionAccounts": the payout account per station (V_JGBH, V_STANAME, V_PERSONINFOID, V_ALIPAYNUM,
 * V_WECHATNUM, V_CARDNUM, V_CARDNAME, V_STATE). "bankBins" (seed): V_BIN (card number prefix), V_BANKNAME.
 * "commissionRules": CJLSH, V_ZTDBH, V_WLJP, V_MC, V_WLID, V_DSCJ (per parcel received), V_DTCJ (per parcel
 * delivered on behalf), C_CJGZ (1 per send order, 2 percent of its fee), V_DJCJ. The report applies the
 * rules to the parcels (V_WLJP, D_JKRQ, C_DTBZ "1" = 代投) and send orders ("djOrders", see DjService: V_ZDBH,
 * V_WLJP, XDRQ, fee N_YSZZF, V_DDZT "0" cancelled) of the date range.
 */
public class CjService extends Service {
    public CjService(Store store) {
        super(store);
        on("queryZhxx", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> a = CjService.this.store.find("commissionAccounts", "V_JGBH", s(req, "V_JGBH"));
                if (a == null) return Reply.fail("未维护账户信息");
                return Reply.row(pick(a, "V_ALIPAYNUM", "V_ALIPAYNUM", "V_WECHATNUM", "V_WECHATNUM", "V_PERSONINFOID",
                        "V_PERSONINFOID", "V_CARDNUM", "V_CARDNUM", "V_STANAME", "V_STANAME", "V_CARDNAME", "V_CARDNAME"));
            }
        });
        on("bankCheck", new Method() {
            public Reply call(JSONObject req) {
                String bank = bankOf(s(req, "V_CARDNUM"));
                if (bank == null) return Reply.fail("银行卡号不正确");
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("V_BANKNAME", bank);
                return Reply.row(row);
            }
        });
        on("setZhxx", new Method() {
            public Reply call(JSONObject req) {
                return setAccount(req);
            }
        });
        on("queryCj", new Method() {
            public Reply call(JSONObject req) {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map<String, String> r : CjService.this.store.where("commissionRules", "V_ZTDBH", s(req, "V_ZTDBH"))) {
                    Map<String, String> row = new LinkedHashMap<String, String>(r);
                    row.put("C_WLBZ", "0");
                    row.put("V_TKCJ", "");
                    row.put("V_KBCJ", "");
                    rows.add(row);
                }
                return Reply.rows(rows);
            }
        });
        on("addCjgz", new Method() {
            public Reply call(JSONObject req) {
                return addRule(req);
            }
        });
        on("deleteCjgz", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> r = CjService.this.store.find("commissionRules", "CJLSH", s(req, "CJLSH"));
                if (r == null) return Reply.fail("酬金规则不存在");
                CjService.this.store.table("commissionRules").remove(r);
                return Reply.ok("删除成功");
            }
        });
        on("queryCjtj", new Method() {
            public Reply call(JSONObject req) {
                return Reply.rows(report(req));
            }
        });
        on("queryCjtjSUM", new Method() {
            public Reply call(JSONObject req) {
                double ds = 0, dt = 0, dj = 0;
                for (Map<String, String> r : report(req)) {
                    ds += PrepaidServiceAccounts.num(r.get("N_DSZCJ"));
                    dt += PrepaidServiceAccounts.num(r.get("N_DTZCJ"));
                    dj += PrepaidServiceAccounts.num(r.get("N_DJZCJ"));
                }
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("N_DSZCJ", PrepaidServiceAccounts.money(ds));
                row.put("N_DTZCJ", PrepaidServiceAccounts.money(dt));
                row.put("N_DJZCJ", PrepaidServiceAccounts.money(dj));
                return Reply.row(row);
            }
        });
    }

    /** The bank of a card number: 16 to 19 digits passing the Luhn check, with a known prefix; else null. */
    String bankOf(String card) {
        if (!card.matches("\\d{16,19}")) return null;
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int d = card.charAt(card.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        if (sum % 10 != 0) return null;
        for (Map<String, String> b : store.table("bankBins")) {
            if (card.startsWith(b.get("V_BIN"))) return b.get("V_BANKNAME");
        }
        return null;
    }

    private Reply setAccount(JSONObject req) {
        if (store.station(s(req, "V_JGBH")) == null) return Reply.fail("机构编号不存在");
        String card = s(req, "V_CARDNUM");
        if (!card.isEmpty()) {
            String bank = bankOf(card);
            if (bank == null) return Reply.fail("银行卡号不正确");
            if (!bank.equals(s(req, "V_CARDNAME"))) return Reply.fail("开户行与银行卡号不符");
            if (s(req, "V_STANAME").isEmpty() || s(req, "V_PERSONINFOID").isEmpty()) return Reply.fail("请输入收款人和身份证号码");
        }
        Map<String, String> a = store.find("commissionAccounts", "V_JGBH", s(req, "V_JGBH"));
        if (a == null) a = store.insert("commissionAccounts", new LinkedHashMap<String, String>());
        for (String k : new String[]{"V_JGBH", "V_STANAME", "V_PERSONINFOID", "V_ALIPAYNUM", "V_WECHATNUM", "V_CARDNUM",
                "V_CARDNAME", "V_STATE"}) {
            a.put(k, s(req, k));
        }
        return Reply.ok("提交成功");
    }

    private Reply addRule(JSONObject req) {
        String jgbh = s(req, "V_ZTDBH");
        if (store.station(jgbh) == null) return Reply.fail("机构编号不存在");
        Map<String, String> carrier = store.find("carriers", "V_JC", s(req, "wljp"));
        if (carrier == null) return Reply.fail("请选择物流公司");
        if (store.find("commissionRules", "V_ZTDBH", jgbh, "V_WLJP", s(req, "wljp")) != null) {
            return Reply.fail(carrier.get("V_MC") + "的酬金规则已存在，请先删除");
        }
        String amount = "\\d{1,3}(\\.\\d{1,2})?";
        if (!s(req, "dscj").matches(amount) || !s(req, "dtcj").matches(amount) || !s(req, "djcj").matches(amount)) {
            return Reply.fail("酬金金额格式不正确");
        }
        if (!s(req, "cjgz").matches("[12]")) return Reply.fail("请选择代寄酬金规则");
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("CJLSH", store.nextId());
        r.put("V_ZTDBH", jgbh);
        r.put("V_WLJP", carrier.get("V_JC"));
        r.put("V_MC", carrier.get("V_MC"));
        r.put("V_WLID", carrier.get("V_WLGSID"));
        r.put("V_DSCJ", s(req, "dscj"));
        r.put("V_DTCJ", s(req, "dtcj"));
        r.put("C_CJGZ", s(req, "cjgz"));
        r.put("V_DJCJ", s(req, "djcj"));
        store.insert("commissionRules", r);
        return Reply.ok("添加成功");
    }

    /** One row per rule: counts and commission of parcels received, delivered on behalf, and send orders. */
    private List<Map<String, String>> report(JSONObject req) {
        String jgbh = s(req, "V_ZTDBH"), from = s(req, "begintime"), to = s(req, "endtime");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : store.where("commissionRules", "V_ZTDBH", jgbh)) {
            int ds = 0, dt = 0, dj = 0;
            double fee = 0;
            for (Map<String, String> p : store.where("parcels", "V_JGBH", jgbh, "V_WLJP", r.get("V_WLJP"))) {
                if (!PostServiceReports.within(p.get("D_JKRQ"), from, to)) continue;
                if ("1".equals(p.get("C_DTBZ"))) dt++;
                else ds++;
            }
            for (Map<String, String> o : store.where("djOrders", "V_ZDBH", jgbh)) {
                if ("0".equals(o.get("V_DDZT")) || !r.get("V_WLJP").equals(o.get("V_WLJP"))) continue;
                if (!PostServiceReports.within(o.get("XDRQ"), from, to)) continue;
                dj++;
                fee += PrepaidServiceAccounts.num(o.get("N_YSZZF"));
            }
            double djcj = PrepaidServiceAccounts.num(r.get("V_DJCJ"));
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("WLID", r.get("V_WLID"));
            row.put("WLMC", r.get("V_MC"));
            row.put("DSCJ", r.get("V_DSCJ"));
            row.put("DSNUM", String.valueOf(ds));
            row.put("N_DSZCJ", PrepaidServiceAccounts.money(ds * PrepaidServiceAccounts.num(r.get("V_DSCJ"))));
            row.put("DTCJ", r.get("V_DTCJ"));
            row.put("DTNUM", String.valueOf(dt));
            row.put("N_DTZCJ", PrepaidServiceAccounts.money(dt * PrepaidServiceAccounts.num(r.get("V_DTCJ"))));
            row.put("CJGZ", r.get("C_CJGZ"));
            row.put("DJCJ", r.get("V_DJCJ"));
            row.put("DJNUM", String.valueOf(dj));
            row.put("DJZF", PrepaidServiceAccounts.money(fee));
            row.put("N_DJZCJ", PrepaidServiceAccounts.money("2".equals(r.get("C_CJGZ")) ? fee * djcj / 100 : dj * djcj));
            row.put("C_WLBZ", "0");
            for (String k : new String[]{"C_KBCJGZ", "V_TKCJ", "V_KBCJ", "N_DJTKYWL", "N_DJTKZF", "N_DJTKZCJ", "N_DJKBYWL",
                    "N_DJKBZF", "N_DJKBZCJ"}) {
                row.put(k, "0");
            }
            rows.add(row);
        }
        return rows;
    }
}
