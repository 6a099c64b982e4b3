// Part of the server stand-in (the real backend can't be had): PostService volume reports of the older screens (com.welvotec.yzhd).
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts over the station's parcels for V_STARTTIME..V_ENDTIME (yyyy-MM-dd, both days included): arrivals
 * (D_JKRQ), pickups (D_CKSJ), returns (D_THRQ), self-disposals (D_ZXCLSJ), and the stock at the start and the end.
 */
public class YzhdReports extends Service {
    public YzhdReports(Store store) {
        super(store);
        on("ztdpd", new Method() {
            public Reply call(JSONObject req) {
                String[] range = range(req);
                if (range == null) return Reply.fail("日期格式不正确");
                List<Map<String, String>> all = YzhdReports.this.store.where(YzhdParcels.DS, "V_JGBH", s(req, "V_JGBH"));
                int[] n = count(all, range);
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("N_SQJCS", String.valueOf(n[5]));
                row.put("N_LJS", String.valueOf(n[0]));
                row.put("N_QJS", String.valueOf(n[1]));
                row.put("N_THS", String.valueOf(n[2]));
                row.put("N_ZXCLS", String.valueOf(n[3]));
                row.put("N_JCS", String.valueOf(n[4]));
                return Reply.row(row);
            }
        });
        grouped("qdywltj", YzhdParcels.DS, "V_QDMC", "QDS", "TJS", "JYS");
        grouped("wlgsywltj", YzhdParcels.DS, "V_WLGS", "WLGS", "TJS", "JYS");
        grouped("dtywltj", YzhdParcels.DT, "V_YJZLMC", "YJZLMC", "THS", "JCS");
    }

    @Override
    public String name() {
        return "PostService";
    }

    /** One row per value of groupField (empty shows as 其他): LJS, QJS, returns, ZXCLS and the stock at the end. */
    private void grouped(String method, final String table, final String groupField, final String nameKey,
                         final String returnKey, final String stockKey) {
        on(method, new Method() {
            public Reply call(JSONObject req) {
                String[] range = range(req);
                if (range == null) return Reply.fail("日期格式不正确");
                Map<String, List<Map<String, String>>> groups = new LinkedHashMap<String, List<Map<String, String>>>();
                for (Map<String, String> p : store.where(table, "V_JGBH", s(req, "V_JGBH"))) {
                    String g = YzhdParcels.v(p, groupField).isEmpty() ? "其他" : p.get(groupField);
                    if (!groups.containsKey(g)) groups.put(g, new ArrayList<Map<String, String>>());
                    groups.get(g).add(p);
                }
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map.Entry<String, List<Map<String, String>>> e : groups.entrySet()) {
                    int[] n = count(e.getValue(), range);
                    if (n[0] + n[1] + n[2] + n[3] + n[4] == 0) continue;
                    Map<String, String> row = new LinkedHashMap<String, String>();
                    row.put(nameKey, e.getKey());
                    row.put("LJS", String.valueOf(n[0]));
                    row.put("QJS", String.valueOf(n[1]));
                    row.put(returnKey, String.valueOf(n[2]));
                    row.put("ZXCLS", String.valueOf(n[3]));
                    row.put(stockKey, String.valueOf(n[4]));
                    rows.add(row);
                }
                if (rows.isEmpty()) return Reply.fail("该时间段没有业务量");
                return Reply.rows(rows);
            }
        });
    }

    /** {"yyyy-MM-dd 00:00:00", "yyyy-MM-dd 23:59:59"} or null. */
    private static String[] range(JSONObject req) {
        String a = s(req, "V_STARTTIME"), b = s(req, "V_ENDTIME");
        if (!a.matches("\\d{4}-\\d{2}-\\d{2}") || !b.matches("\\d{4}-\\d{2}-\\d{2}")) return null;
        return new String[]{a + " 00:00:00", b + " 23:59:59"};
    }

    /** {arrived, picked, returned, disposed, stock at end, stock at start} within the range. */
    private static int[] count(List<Map<String, String>> parcels, String[] range) {
        int[] n = new int[6];
        for (Map<String, String> p : parcels) {
            String in = YzhdParcels.v(p, "D_JKRQ");
            if (in.isEmpty()) continue;
            String out = YzhdParcels.v(p, "D_CKSJ");
            int kind = 1;
            if (out.isEmpty()) {
                out = YzhdParcels.v(p, "D_THRQ");
                kind = 2;
            }
            if (out.isEmpty()) {
                out = YzhdParcels.v(p, "D_ZXCLSJ");
                kind = 3;
            }
            if (within(in, range)) n[0]++;
            if (!out.isEmpty() && within(out, range)) n[kind]++;
            if (in.compareTo(range[1]) <= 0 && (out.isEmpty() || out.compareTo(range[1]) > 0)) n[4]++;
            if (in.compareTo(range[0]) < 0 && (out.isEmpty() || out.compareTo(range[0]) >= 0)) n[5]++;
        }
        return n;
    }

    private static boolean within(String t, String[] range) {
        return t.compareTo(range[0]) >= 0 && t.compareTo(range[1]) <= 0;
    }
}
