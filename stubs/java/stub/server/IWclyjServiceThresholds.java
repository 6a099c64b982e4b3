// Part of the server stand-in (the real backend can't be had): IWclyjService thresholds of retained (滞留) and overdue (逾期) parcels.
package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The thresholds are fields of the station's row in "stations": N_ZLTS, the days in stock from which a parcel
 * counts as retained (V_ZLFLAG "1", ShkdfzszActivity's 统一设置; 3 when unset); N_YQFZ with D_YQKS..D_YQJS, the
 * overdue threshold and its arrival range (any other V_ZLFLAG: SzcslqgzActivity; unset: 7 days over the last 7
 * days). A carrier's own retained threshold (SettingServiceThresholds) is a row of "carrierThresholds": V_JGBH,
 * V_WLJP, V_FZ; saving the station's retained threshold drops them, so that it applies to every carrier.
 */
public class IWclyjServiceThresholds extends Service {
    public IWclyjServiceThresholds(Store store) {
        super(store);
        on("getYqfz", req -> {
            Map<String, String> st = store.station(s(req, "V_JGBH"));
            if (st == null) return Reply.fail("机构编号不存在");
            Map<String, String> row = new LinkedHashMap<String, String>();
            if ("1".equals(s(req, "V_ZLFLAG"))) {
                row.put("V_FZ", String.valueOf(retainedDays(store, st.get("V_JGBH"), "")));
            } else {
                row.put("V_FZ", st.containsKey("N_YQFZ") ? st.get("N_YQFZ") : "7");
                row.put("STARTIME", st.containsKey("N_YQFZ") ? st.get("D_YQKS") : daysAgo(7));
                row.put("ENDTIME", st.containsKey("N_YQFZ") ? st.get("D_YQJS") : Store.today());
            }
            return Reply.row(row);
        });
        on("saveYqfz", req -> {
            Map<String, String> st = store.station(s(req, "V_JGBH"));
            if (st == null) return Reply.fail("机构编号不存在");
            String fz = s(req, "V_FZ");
            if (!fz.matches("\\d{1,2}") || Integer.parseInt(fz) > 31) return Reply.fail("阈值须为0到31天");
            if ("1".equals(s(req, "V_ZLFLAG"))) {
                st.put("N_ZLTS", String.valueOf(Integer.parseInt(fz)));
                store.table("carrierThresholds").removeAll(store.where("carrierThresholds", "V_JGBH", st.get("V_JGBH")));
                return Reply.ok("设置成功");
            }
            String from = s(req, "STARTIME"), to = s(req, "ENDTIME");
            if (!from.isEmpty() && !from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.isEmpty() && !to.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return Reply.fail("日期格式不正确");
            }
            if (!from.isEmpty() && !to.isEmpty() && from.compareTo(to) > 0) return Reply.fail("开始日期不能大于结束日期");
            st.put("N_YQFZ", String.valueOf(Integer.parseInt(fz)));
            st.put("D_YQKS", from);
            st.put("D_YQJS", to);
            return Reply.ok("设置成功");
        });
    }

    @Override
    public String name() {
        return "IWclyjService";
    }

    /** The carrier's retained threshold at the station, else the station's (N_ZLTS), else 3 days. */
    static int retainedDays(Store store, String jgbh, String wljp) {
        Map<String, String> own = wljp.isEmpty() ? null : store.find("carrierThresholds", "V_JGBH", jgbh, "V_WLJP", wljp);
        Map<String, String> st = store.station(jgbh);
        String fz = own != null ? own.get("V_FZ") : st == null ? null : st.get("N_ZLTS");
        return fz != null && fz.matches("\\d+") ? Integer.parseInt(fz) : 3;
    }

    /** In stock (not registered for return) for as many whole days as its carrier's retained threshold, or more. */
    static boolean retained(Store store, Map<String, String> p) {
        String jkrq = p.get("D_JKRQ") == null ? "" : p.get("D_JKRQ");
        return YzhdParcels.inStock(p) && !jkrq.isEmpty()
                && PostServiceStock.days(jkrq) >= retainedDays(store, p.get("V_JGBH"), p.get("V_WLJP") == null ? "" : p.get("V_WLJP"));
    }

    private static String daysAgo(int days) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - days * 86400000L));
    }
}
