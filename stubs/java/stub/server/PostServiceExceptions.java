// Part of the server stand-in (the real backend can't be had): PostService methods of the yyztlib exceptions (异常处理) screen.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Works on the "parcels" table (fields in Store; V_THDJ/C_THYY/V_QTTHYY/D_THDJSJ of a registered return as
 * YzhdParcels and PostServicePickup's tjdj keep them). The screen's other calls: getKcyjList (PostServiceStock),
 * updateSjrxx (PostServiceIntake), qjcx (PostServicePickup), repealPost/repealDTPost (YzhdParcels).
 * getThList: parcels registered for return and still in stock, narrowed by V_YJHM/V_SJRDH (whole or tail), 20 a
 * page by "page". tjdjcx: takes a parcel's return registration back (it stays in stock). getYqjxx: picked-up
 * parcels whose number (or recipient phone) is V_YJHM, whole or its tail, with "results" = how many.
 */
public class PostServiceExceptions extends Service {
    public PostServiceExceptions(Store store) {
        super(store);
        on("getThList", req -> {
            String yjhm = s(req, "V_YJHM"), phone = s(req, "V_SJRDH");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJZT", Store.STOCK)) {
                if ("1".equals(p.get("V_THDJ")) && v(p, "V_YJHM").endsWith(yjhm) && v(p, "V_SJRDH").endsWith(phone)) {
                    rows.add(0, PostServiceStock.row(p));
                }
            }
            return PostServiceStock.listed(req, rows, "没有已登记的退件");
        });
        on("tjdjcx", req -> {
            Map<String, String> p = store.find("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJLSH", s(req, "V_YJLSH"));
            if (p == null || !Store.STOCK.equals(p.get("V_YJZT")) || !"1".equals(p.get("V_THDJ"))) {
                return Reply.fail("该邮件不是待交接的退件，不能撤销");
            }
            for (String k : new String[]{"V_THDJ", "C_THYY", "V_QTTHYY", "D_THDJSJ"}) p.remove(k);
            return Reply.ok("退件撤销成功");
        });
        on("getYqjxx", req -> {
            String q = s(req, "V_YJHM");
            if (q.isEmpty()) return Reply.fail("请输入邮件号码");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJZT", Store.PICKED)) {
                if (v(p, "V_YJHM").endsWith(q) || v(p, "V_SJRDH").endsWith(q)) rows.add(0, PostServiceStock.row(p));
            }
            if (rows.isEmpty()) return Reply.fail("没有查询到已取件的邮件");
            for (Map<String, String> row : rows) row.put("results", String.valueOf(rows.size()));
            return Reply.rows(rows);
        });
    }

    @Override
    public String name() {
        return "PostService";
    }
}
