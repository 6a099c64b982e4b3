// Part of the server stand-in (the real backend can't be had): PrepaidService, carriers' prepaid accounts.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * "prepaid" (seed): one account per station and carrier that pays the station per parcel in advance: V_JGBH,
 * V_WLJP (carrier code as parcels carry it), V_WLMC, V_DSCJ (charged per parcel received), C_YJFZ (warn
 * below this balance), D_KTSJ (opened; parcels from then on are charged). "prepaidTopups" (seed; the
 * carrier tops up outside the app): V_JGBH, V_WLJP, F_CZJE, D_CZSJ, C_CZRY. Spending is not stored: each
 * parcel of that carrier received at the station (table "parcels", V_WLJP, D_JKRQ) since D_KTSJ costs
 * V_DSCJ, and the balance F_ZHYE is top-ups minus spending ({@link #balance}; written back into the account
 * row whenever it is read).
 */
public class PrepaidServiceAccounts extends Service {
    public PrepaidServiceAccounts(Store store) {
        super(store);
        on("queryDxBalance", new Method() {
            public Reply call(JSONObject req) {
                return accounts(req);
            }
        });
        on("SetYeYj", new Method() {
            public Reply call(JSONObject req) {
                return setWarning(req);
            }
        });
        on("queryDxcz", new Method() {
            public Reply call(JSONObject req) {
                return topups(req);
            }
        });
        on("queryDxxf", new Method() {
            public Reply call(JSONObject req) {
                return spendingByDay(req);
            }
        });
        on("queryDrxf", new Method() {
            public Reply call(JSONObject req) {
                return today(req);
            }
        });
        on("queryDxkfLsb", new Method() {
            public Reply call(JSONObject req) {
                return charges(req);
            }
        });
    }

    @Override
    public String name() {
        return "PrepaidService";
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double num(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The parcels the account is charged for, oldest first. */
    static List<Map<String, String>> charged(Store store, Map<String, String> account) {
        String opened = account.get("D_KTSJ") == null ? "" : account.get("D_KTSJ");
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : store.where("parcels", "V_JGBH", account.get("V_JGBH"), "V_WLJP", account.get("V_WLJP"))) {
            String t = p.get("D_JKRQ");
            if (t != null && t.length() >= 10 && t.compareTo(opened) >= 0) out.add(p);
        }
        Collections.sort(out, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                return a.get("D_JKRQ").compareTo(b.get("D_JKRQ"));
            }
        });
        return out;
    }

    /** Balance at the end of a day ("" = now): top-ups minus charges until then; stored as F_ZHYE when "". */
    public static double balance(Store store, Map<String, String> account, String day) {
        double total = 0;
        for (Map<String, String> t : store.where("prepaidTopups", "V_JGBH", account.get("V_JGBH"), "V_WLJP", account.get("V_WLJP"))) {
            if (day.isEmpty() || PostServiceReports.day(t.get("D_CZSJ")).compareTo(day) <= 0) total += num(t.get("F_CZJE"));
        }
        for (Map<String, String> p : charged(store, account)) {
            if (day.isEmpty() || PostServiceReports.day(p.get("D_JKRQ")).compareTo(day) <= 0) total -= num(account.get("V_DSCJ"));
        }
        if (day.isEmpty()) account.put("F_ZHYE", money(total));
        return total;
    }

    private Map<String, String> account(JSONObject req) {
        String jgbh = s(req, "V_JGBH");
        if (!s(req, "V_WLJP").isEmpty()) return store.find("prepaid", "V_JGBH", jgbh, "V_WLJP", s(req, "V_WLJP"));
        return store.find("prepaid", "V_JGBH", jgbh, "V_WLMC", s(req, "V_WLMC"));
    }

    private Reply accounts(JSONObject req) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> a : store.where("prepaid", "V_JGBH", s(req, "V_JGBH"))) {
            balance(store, a, "");
            rows.add(pick(a, "V_WLMC", "V_WLMC", "V_JC", "V_WLJP", "F_ZHYE", "F_ZHYE", "C_YJFZ", "C_YJFZ", "V_DSCJ", "V_DSCJ"));
        }
        if (rows.isEmpty()) return Reply.fail("暂无预付费物流公司");
        return Reply.rows(rows);
    }

    /** V_JGBH, V_WLJP, C_YJFZ (amount), C_YJGZ. */
    private Reply setWarning(JSONObject req) {
        Map<String, String> a = account(req);
        if (a == null) return Reply.fail("该物流公司未开通预付费");
        if (!s(req, "C_YJFZ").matches("\\d+(\\.\\d{1,2})?")) return Reply.fail("预警金额格式不正确");
        a.put("C_YJFZ", s(req, "C_YJFZ"));
        return Reply.ok("设置成功");
    }

    /** V_WLMC, STARTTIME..ENDTIME (optional), PAGE/PAGESIZE: top-ups newest first. */
    private Reply topups(JSONObject req) {
        Map<String, String> a = account(req);
        if (a == null) return Reply.fail("该物流公司未开通预付费");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : store.where("prepaidTopups", "V_JGBH", a.get("V_JGBH"), "V_WLJP", a.get("V_WLJP"))) {
            if (!PostServiceReports.within(t.get("D_CZSJ"), s(req, "STARTTIME"), s(req, "ENDTIME"))) continue;
            rows.add(pick(t, "F_CZJE", "F_CZJE", "D_CZSJ", "D_CZSJ", "C_CZRY", "C_CZRY", "C_CZRYID", "C_CZRY"));
        }
        Collections.sort(rows, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> x, Map<String, String> y) {
                return y.get("D_CZSJ").compareTo(x.get("D_CZSJ"));
            }
        });
        if (rows.isEmpty()) return Reply.fail("暂无充值记录");
        return Reply.rows(withTotal(page(req, rows)));
    }

    /** Screens read the count as "total" or as "Total". */
    private static List<Map<String, String>> withTotal(List<Map<String, String>> rows) {
        for (Map<String, String> r : rows) r.put("Total", r.get("total"));
        return rows;
    }

    /** V_WLMC, STARTTIME..ENDTIME, PAGE/PAGESIZE: per day with charges, newest first: amount, count, balance that evening. */
    private Reply spendingByDay(JSONObject req) {
        Map<String, String> a = account(req);
        if (a == null) return Reply.fail("该物流公司未开通预付费");
        TreeMap<String, Integer> days = new TreeMap<String, Integer>(Collections.<String>reverseOrder());
        for (Map<String, String> p : charged(store, a)) {
            if (!PostServiceReports.within(p.get("D_JKRQ"), s(req, "STARTTIME"), s(req, "ENDTIME"))) continue;
            String d = PostServiceReports.day(p.get("D_JKRQ"));
            days.put(d, days.containsKey(d) ? days.get(d) + 1 : 1);
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Integer> e : days.entrySet()) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            String spent = money(e.getValue() * num(a.get("V_DSCJ")));
            row.put("D_XFSJ", e.getKey() + " 00:00:00");
            row.put("C_DATE", e.getKey());
            row.put("F_XFJE", spent);
            row.put("V_XFJE", spent);
            row.put("N_KFJS", String.valueOf(e.getValue()));
            row.put("F_DQYE", money(balance(store, a, e.getKey())));
            rows.add(row);
        }
        if (rows.isEmpty()) return Reply.fail("暂无消费记录");
        return Reply.rows(withTotal(page(req, rows)));
    }

    /** V_WLJP: today's charges (always answers, zero when none). */
    private Reply today(JSONObject req) {
        Map<String, String> a = account(req);
        if (a == null) return Reply.fail("该物流公司未开通预付费");
        int n = 0;
        for (Map<String, String> p : charged(store, a)) {
            if (PostServiceReports.day(p.get("D_JKRQ")).equals(Store.today())) n++;
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("N_KFJS", String.valueOf(n));
        row.put("F_XFJE", money(n * num(a.get("V_DSCJ"))));
        return Reply.row(row);
    }

    /** V_WLMC, STARTTIME..ENDTIME, PAGE/PAGESIZE: each charge (parcel number, amount, time), newest first. */
    private Reply charges(JSONObject req) {
        Map<String, String> a = account(req);
        if (a == null) return Reply.fail("该物流公司未开通预付费");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : charged(store, a)) {
            if (!PostServiceReports.within(p.get("D_JKRQ"), s(req, "STARTTIME"), s(req, "ENDTIME"))) continue;
            Map<String, String> row = pick(p, "V_YJHM", "V_YJHM", "D_KFSJ", "D_JKRQ");
            row.put("F_KFJE", money(num(a.get("V_DSCJ"))));
            rows.add(0, row);
        }
        if (rows.isEmpty()) return Reply.fail("暂无扣费记录");
        return Reply.rows(withTotal(page(req, rows)));
    }
}
