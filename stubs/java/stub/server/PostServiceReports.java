// Part of the server stand-in (the real backend can't be had): PostService volume reports and SMS send state.
package stub.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Volume reports for V_JGBH over V_STARTTIME..V_ENDTIME (yyyy-MM-dd, both days included), counted from
 * the station's "parcels" (arrival D_JKRQ; picked up: V_YJZT 1 + D_CKSJ; returned: V_YJZT 2 + D_THRQ;
 * handled otherwise (自行处理): any other V_YJZT with its time in D_CLSJ; C_DTBZ "1" marks a parcel taken in
 * for delivery (代投)) and "djOrders" (the station's send orders, see DjService: V_ZDBH, taken at XDRQ, V_DDZT "0" cancelled).
 */
public class PostServiceReports extends Service {
    public PostServiceReports(Store store) {
        super(store);
        on("ztdpd", new Method() {
            public Reply call(JSONObject req) {
                return stationReport(req);
            }
        });
        on("wlgsywltj", new Method() {
            public Reply call(JSONObject req) {
                return carrierReport(req);
            }
        });
        on("qdywltj", new Method() {
            public Reply call(JSONObject req) {
                return channelReport(req);
            }
        });
        on("dtywltj", new Method() {
            public Reply call(JSONObject req) {
                return kindReport(req);
            }
        });
        on("getDxfsqk", new Method() {
            public Reply call(JSONObject req) {
                return smsState(req);
            }
        });
    }

    @Override
    public String name() {
        return "PostService";
    }

    /** The day part of a time, "" when there is none. */
    static String day(String time) {
        return time == null || time.length() < 10 ? "" : time.substring(0, 10);
    }

    static boolean within(String time, String from, String to) {
        String d = day(time);
        return !d.isEmpty() && (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
    }

    /** The day before a yyyy-MM-dd day. */
    static String dayBefore(String day) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            return f.format(new Date(f.parse(day).getTime() - 86400000L + 3600000L));
        } catch (Exception e) {
            return day;
        }
    }

    /** When the parcel left stock ("" while in stock). */
    static String leftAt(Map<String, String> p) {
        String status = p.get("V_YJZT");
        String t = Store.PICKED.equals(status) ? p.get("D_CKSJ")
                : Store.RETURNED.equals(status) ? p.get("D_THRQ")
                : Store.STOCK.equals(status) || status == null ? "" : p.get("D_CLSJ");
        return t == null ? "" : t;
    }

    /** In stock at the end of the day. */
    static boolean inStockAt(Map<String, String> p, String day) {
        String arrived = day(p.get("D_JKRQ"));
        String left = day(leftAt(p));
        return !arrived.isEmpty() && arrived.compareTo(day) <= 0 && (left.isEmpty() || left.compareTo(day) > 0);
    }

    /** Counts of one group of parcels: arrived, picked up, returned, otherwise handled, in stock before and after. */
    static final class Counts {
        int before, arrived, picked, returned, other, after;

        void add(Map<String, String> p, String from, String to) {
            if (inStockAt(p, dayBefore(from))) before++;
            if (within(p.get("D_JKRQ"), from, to)) arrived++;
            String status = p.get("V_YJZT");
            boolean leftInRange = within(leftAt(p), from, to);
            if (leftInRange && Store.PICKED.equals(status)) picked++;
            else if (leftInRange && Store.RETURNED.equals(status)) returned++;
            else if (leftInRange) other++;
            if (inStockAt(p, to)) after++;
        }

        boolean any() {
            return before + arrived + picked + returned + other + after > 0;
        }
    }

    private Reply checkRange(JSONObject req) {
        String from = s(req, "V_STARTTIME"), to = s(req, "V_ENDTIME");
        if (!from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) return Reply.fail("日期格式不正确");
        if (from.compareTo(to) > 0) return Reply.fail("开始日期不能大于结束日期");
        if (store.station(s(req, "V_JGBH")) == null) return Reply.fail("机构编号不存在");
        return null;
    }

    private Reply stationReport(JSONObject req) {
        Reply refused = checkRange(req);
        if (refused != null) return refused;
        Counts c = new Counts();
        for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"))) {
            c.add(p, s(req, "V_STARTTIME"), s(req, "V_ENDTIME"));
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("N_SQJCS", String.valueOf(c.before));
        row.put("N_LJS", String.valueOf(c.arrived));
        row.put("N_QJS", String.valueOf(c.picked));
        row.put("N_THS", String.valueOf(c.returned));
        row.put("N_ZXCLS", String.valueOf(c.other));
        row.put("N_JCS", String.valueOf(c.after));
        return Reply.row(row);
    }

    /** Groups the station's parcels by a key; only groups with anything to show. */
    private Map<String, Counts> grouped(JSONObject req, String field, String blank) {
        Map<String, Counts> groups = new LinkedHashMap<String, Counts>();
        for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"))) {
            String key = p.get(field) == null || p.get(field).isEmpty() ? blank : p.get(field);
            if (!groups.containsKey(key)) groups.put(key, new Counts());
            groups.get(key).add(p, s(req, "V_STARTTIME"), s(req, "V_ENDTIME"));
        }
        for (String k : new ArrayList<String>(groups.keySet())) {
            if (!groups.get(k).any()) groups.remove(k);
        }
        return groups;
    }

    private static Map<String, String> volumeRow(String nameKey, String name, Counts c) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put(nameKey, name);
        row.put("LJS", String.valueOf(c.arrived));
        row.put("QJS", String.valueOf(c.picked));
        row.put("TJS", String.valueOf(c.returned));
        row.put("ZXCLS", String.valueOf(c.other));
        row.put("JYS", String.valueOf(c.after));
        return row;
    }

    private Reply carrierReport(JSONObject req) {
        Reply refused = checkRange(req);
        if (refused != null) return refused;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Counts> e : grouped(req, "V_WLGS", "其他").entrySet()) {
            rows.add(volumeRow("WLGS", e.getKey(), e.getValue()));
        }
        return Reply.rows(rows);
    }

    /** Channels: parcels received (代收) and delivered on behalf (代投), and send orders (代寄: orders taken in the range). */
    private Reply channelReport(JSONObject req) {
        Reply refused = checkRange(req);
        if (refused != null) return refused;
        String jgbh = s(req, "V_JGBH");
        Counts ds = new Counts(), dt = new Counts();
        for (Map<String, String> p : store.where("parcels", "V_JGBH", jgbh)) {
            ("1".equals(p.get("C_DTBZ")) ? dt : ds).add(p, s(req, "V_STARTTIME"), s(req, "V_ENDTIME"));
        }
        int orders = 0;
        for (Map<String, String> o : store.where("djOrders", "V_ZDBH", jgbh)) {
            if (!"0".equals(o.get("V_DDZT")) && within(o.get("XDRQ"), s(req, "V_STARTTIME"), s(req, "V_ENDTIME"))) orders++;
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(volumeRow("QDS", "代收", ds));
        rows.add(volumeRow("QDS", "代投", dt));
        Counts dj = new Counts();
        dj.arrived = orders;
        rows.add(volumeRow("QDS", "代寄", dj));
        return Reply.rows(rows);
    }

    /** Parcels delivered on behalf (代投, C_DTBZ "1") by mail kind V_YJZLMC. */
    private Reply kindReport(JSONObject req) {
        Reply refused = checkRange(req);
        if (refused != null) return refused;
        Map<String, Counts> kinds = new LinkedHashMap<String, Counts>();
        for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"), "C_DTBZ", "1")) {
            String kind = p.get("V_YJZLMC") == null || p.get("V_YJZLMC").isEmpty() ? "包裹" : p.get("V_YJZLMC");
            if (!kinds.containsKey(kind)) kinds.put(kind, new Counts());
            kinds.get(kind).add(p, s(req, "V_STARTTIME"), s(req, "V_ENDTIME"));
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Counts> e : kinds.entrySet()) {
            if (!e.getValue().any()) continue;
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("YJZLMC", e.getKey());
            row.put("LJS", String.valueOf(e.getValue().arrived));
            row.put("QJS", String.valueOf(e.getValue().picked));
            row.put("THS", String.valueOf(e.getValue().returned));
            row.put("JCS", String.valueOf(e.getValue().after));
            rows.add(row);
        }
        return Reply.rows(rows);
    }

    /** V_YJHM (+ V_SJRSJ, the phone, optional): the SMS sent for that parcel, newest first: C_CGBZ (the state in words: 发送成功…), V_SJRSJ, D_DXFSSJ. */
    private Reply smsState(JSONObject req) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : DxServiceMessages.smsOf(store, "", s(req, "V_YJHM"))) {
            if (!s(req, "V_SJRSJ").isEmpty() && !s(req, "V_SJRSJ").equals(m.get("V_SJHM"))) continue;
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("C_CGBZ", DxServiceMessages.stateText(m.get("C_DXZT")));
            row.put("V_SJRSJ", m.get("V_SJHM"));
            row.put("D_DXFSSJ", m.get("D_FSSJ"));
            rows.add(row);
        }
        if (rows.isEmpty()) return Reply.fail("该邮件无短信发送记录");
        return Reply.rows(rows);
    }
}
