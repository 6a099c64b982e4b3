// Part of the server stand-in (the real backend can't be had): PostService methods of the yyztlib stock (库存) list and mail detail screens.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Works on the "parcels" table (fields in Store). getDzyjList: parcels that arrived on D_JKRQ (default
 * today); getKcyjList: parcels in stock; both narrowed by V_YJHM (whole or tail) and V_SJRDH (whole or last
 * four), newest first, 20 a page by "page". PostDetailInfo: the newest parcel of the number, its state in the
 * detail screen's codes (1 in stock, 2 picked up, 3 return registered, 4 returned or refused or transferred)
 * and N_ZLTS the whole days since arrival; C_YJBZ in rows and detail: see {@link #yjbz}.
 */
public class PostServiceStock extends Service {
    public PostServiceStock(Store store) {
        super(store);
        on("getDzyjList", req -> {
            String day = s(req, "D_JKRQ").isEmpty() ? Store.today() : s(req, "D_JKRQ");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"))) {
                if (!Store.PREADVISED.equals(p.get("V_YJZT")) && v(p, "D_JKRQ").startsWith(day) && matches(req, p)) rows.add(0, row(p));
            }
            return listed(req, rows, "当日没有到站邮件");
        });
        on("getKcyjList", req -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJZT", Store.STOCK)) {
                if (matches(req, p)) rows.add(0, row(p));
            }
            return listed(req, rows, "没有库存邮件");
        });
        on("PostDetailInfo", req -> {
            Map<String, String> found = null;
            for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJHM", s(req, "V_YJHM"))) {
                if (!Store.PREADVISED.equals(p.get("V_YJZT"))) found = p;
            }
            if (found == null) return Reply.fail("没有查询到该邮件");
            Map<String, String> row = PostServiceIntake.parcelRow(found);
            String zt = v(found, "V_YJZT");
            row.put("V_YJZT", Store.STOCK.equals(zt) ? ("1".equals(found.get("V_THDJ")) ? "3" : "1") : Store.PICKED.equals(zt) ? "2" : "4");
            row.put("V_WLMC", v(found, "V_WLGS"));
            row.put("V_WLGSJC", v(found, "V_WLJP"));
            row.put("D_CKSJ", v(found, "D_CKSJ"));
            row.put("D_YTRQ", v(found, "D_THRQ"));
            row.put("N_ZLTS", String.valueOf(days(v(found, "D_JKRQ"))));
            row.put("C_YJBZ", yjbz(found));
            return Reply.row(row);
        });
    }

    @Override
    public String name() {
        return "PostService";
    }

    static Map<String, String> row(Map<String, String> p) {
        Map<String, String> row = PostServiceIntake.parcelRow(p);
        row.put("V_WLMC", v(p, "V_WLGS"));
        row.put("V_YJZT", PostServicePickup.words(p));
        row.put("C_YJBZ", yjbz(p));
        return row;
    }

    /** C_YJBZ as the detail and exception screens read it: "1" 客户自提 (代收), "2" 送货上门 (代投, C_DTBZ "1"). */
    static String yjbz(Map<String, String> p) {
        return "1".equals(p.get("C_DTBZ")) ? "2" : "1";
    }

    static boolean matches(JSONObject req, Map<String, String> p) {
        String yjhm = s(req, "V_YJHM"), phone = s(req, "V_SJRDH");
        return v(p, "V_YJHM").endsWith(yjhm) && v(p, "V_SJRDH").endsWith(phone);
    }

    static Reply listed(JSONObject req, List<Map<String, String>> rows, String none) {
        if (rows.isEmpty()) return Reply.fail(none);
        int from = (s(req, "page").matches("\\d+") ? Math.max(Integer.parseInt(s(req, "page")), 1) - 1 : 0) * 20;
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (int i = from; i < Math.min(rows.size(), from + 20); i++) {
            out.add(rows.get(i));
            rows.get(i).put("total", String.valueOf(rows.size()));
        }
        return out.isEmpty() ? Reply.fail("没有更多邮件") : Reply.rows(out);
    }

    static long days(String jkrq) {
        try {
            long from = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(jkrq).getTime();
            long to = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(Store.today()).getTime();
            return Math.max(0, Math.round((to - from) / 86400000.0));
        } catch (java.text.ParseException | NullPointerException e) {
            return 0;
        }
    }
}
