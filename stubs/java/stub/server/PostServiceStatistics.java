// Part of the server stand-in (the real backend can't be had): PostService stock statistics (库存统计), their detail lists and the retained (滞留) list.
package stub.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Counted from the station's "parcels" as PostServiceReports counts them (arrival D_JKRQ, picked up V_YJZT 1 +
 * D_CKSJ, returned V_YJZT 2 + D_THRQ). getKctjPeriod: for D_STARTTIME..D_ENDTIME (both included) N_LJS arrived,
 * N_QJS picked up, N_THS returned, N_JCS in stock at the end; getKctjPerDay: the same for each day of the range,
 * D_RBRQ and RBRQ the day (yyyy-MM-dd, RBRQ goes back as the day of the detail lists). Detail lists of one day
 * (as getDzyjList, 20 a page by "page"): getQjyjList picked up on V_QSSJ, getTjList returned on D_YTRQ.
 * getZljList: the retained parcels: in stock, not registered for return, for as many days as the threshold
 * or more ({@link IWclyjServiceThresholds#retainedDays}); narrowed by V_WLJP (carrier) and V_YJHM, oldest first,
 * by page/pageSize; N_ZLTS the days in stock, C_YJBZ "1" when the phone takes an SMS.
 */
public class PostServiceStatistics extends Service {
    public PostServiceStatistics(Store store) {
        super(store);
        on("getKctjPeriod", req -> {
            Reply refused = checkRange(req);
            if (refused != null) return refused;
            PostServiceReports.Counts c = count(s(req, "V_JGBH"), s(req, "D_STARTTIME"), s(req, "D_ENDTIME"));
            return Reply.row(counts(c));
        });
        on("getKctjPerDay", req -> {
            Reply refused = checkRange(req);
            if (refused != null) return refused;
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (String day = s(req, "D_STARTTIME"); day.compareTo(s(req, "D_ENDTIME")) <= 0; day = dayAfter(day)) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("D_RBRQ", day);
                row.put("RBRQ", day);
                row.putAll(counts(count(s(req, "V_JGBH"), day, day)));
                rows.add(row);
            }
            return Reply.rows(rows);
        });
        on("getQjyjList", req -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJZT", Store.PICKED)) {
                if (PostServiceReports.day(p.get("D_CKSJ")).equals(s(req, "V_QSSJ")) && PostServiceStock.matches(req, p)) {
                    Map<String, String> row = PostServiceStock.row(p);
                    row.put("V_QSSJ", p.get("D_CKSJ"));
                    rows.add(0, row);
                }
            }
            return PostServiceStock.listed(req, rows, "当日没有取件邮件");
        });
        on("getTjList", req -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJZT", Store.RETURNED)) {
                if (PostServiceReports.day(p.get("D_THRQ")).equals(s(req, "D_YTRQ")) && PostServiceStock.matches(req, p)) {
                    rows.add(0, PostServiceStock.row(p));
                }
            }
            return PostServiceStock.listed(req, rows, "当日没有退件邮件");
        });
        on("getZljList", req -> {
            String wljp = s(req, "V_WLJP");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"))) {
                if (!IWclyjServiceThresholds.retained(store, p) || !wljp.isEmpty() && !wljp.equals(p.get("V_WLJP"))
                        || !PostServiceStock.matches(req, p)) continue;
                Map<String, String> row = PostServiceStock.row(p);
                row.put("SJRDH3", row.get("SJRDH"));
                row.put("C_YJBZ", row.get("SJRDH").matches("1\\d{10}") ? "1" : "0");
                row.put("N_ZLTS", String.valueOf(PostServiceStock.days(p.get("D_JKRQ"))));
                rows.add(row);
            }
            rows.sort((a, b) -> a.get("D_JKRQ").compareTo(b.get("D_JKRQ")));
            if (s(req, "pageSize").isEmpty()) req.put("pageSize", "20");
            return Reply.rows(page(req, rows));
        });
    }

    @Override
    public String name() {
        return "PostService";
    }

    private Reply checkRange(JSONObject req) {
        String from = s(req, "D_STARTTIME"), to = s(req, "D_ENDTIME");
        if (!from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) return Reply.fail("日期格式不正确");
        if (from.compareTo(to) > 0) return Reply.fail("开始日期不能大于结束日期");
        if (store.station(s(req, "V_JGBH")) == null) return Reply.fail("机构编号不存在");
        return null;
    }

    private PostServiceReports.Counts count(String jgbh, String from, String to) {
        PostServiceReports.Counts c = new PostServiceReports.Counts();
        for (Map<String, String> p : store.where("parcels", "V_JGBH", jgbh)) {
            if (!Store.PREADVISED.equals(p.get("V_YJZT"))) c.add(p, from, to);
        }
        return c;
    }

    private static Map<String, String> counts(PostServiceReports.Counts c) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("N_LJS", String.valueOf(c.arrived));
        row.put("N_QJS", String.valueOf(c.picked));
        row.put("N_THS", String.valueOf(c.returned));
        row.put("N_JCS", String.valueOf(c.after));
        return row;
    }

    private static String dayAfter(String day) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            return f.format(new java.util.Date(f.parse(day).getTime() + 86400000L + 3600000L));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(day);
        }
    }
}
