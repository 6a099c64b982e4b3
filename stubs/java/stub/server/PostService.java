// Part of the server stand-in (the real backend can't be had): PostService, the station's main service.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostService extends Service {
    public PostService(Store store) {
        super(store);
        on("queryZtdxx", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> st = PostService.this.store.station(s(req, "V_JGBH"));
                if (st == null) return Reply.fail("无此站点信息");
                return Reply.row(pick(st, "V_JGBH", "V_JGBH", "V_JGMC", "V_JGMC", "V_LXRXM", "V_LXRXM",
                        "V_SJHM", "V_SJHM", "V_LXDH", "V_LXDH", "V_YYSJ", "V_YYSJ", "V_LXDZ", "V_LXDZ"));
            }
        });
        on("resetPwd", new Method() {
            public Reply call(JSONObject req) {
                return resetPwd(req);
            }
        });
        on("resetPwdGld", new Method() {
            public Reply call(JSONObject req) {
                return resetPwdGld(req);
            }
        });
        on("getNewestVersion", new Method() {
            public Reply call(JSONObject req) {
                return newestVersion(req);
            }
        });
        on("setJdxxOfZTD", new Method() {
            public Reply call(JSONObject req) {
                return setStreet(req);
            }
        });
        on("modifyStationinfo", new Method() {
            public Reply call(JSONObject req) {
                return modifyStation(PostService.this.store, req);
            }
        });
        on("updateGpsjwd", new Method() {
            public Reply call(JSONObject req) {
                return updateGps(req);
            }
        });
        on("getKctj", new Method() {
            public Reply call(JSONObject req) {
                return stockCounts(req);
            }
        });
        on("getGgxx", new Method() {
            public Reply call(JSONObject req) {
                return notices(req);
            }
        });
        on("jlcwxx", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> log = new LinkedHashMap<String, String>();
                for (String k : new String[]{"V_JGBH", "V_SBXX", "V_CWXX", "V_WZCWXX"}) log.put(k, s(req, k));
                log.put("D_JLSJ", Store.now());
                PostService.this.store.insert("errorLogs", log);
                return Reply.ok("错误信息已记录");
            }
        });
    }

    /** V_JGBH + V_SJHM (the station's mobile): the password becomes the last six digits of that number. */
    private Reply resetPwd(JSONObject req) {
        Map<String, String> st = store.station(s(req, "V_JGBH"));
        String phone = s(req, "V_SJHM");
        if (st == null || phone.length() < 6 || !phone.equals(st.get("V_SJHM"))) return Reply.fail("机构编号与手机号码不匹配");
        st.put("V_PASSWORD", Store.md5(phone.substring(phone.length() - 6)));
        Map<String, String> row = pick(st, "V_JGBH", "V_JGBH", "V_LXDZ", "V_LXDZ");
        row.put("V_MSG", "密码已重置为手机号码后六位");
        return Reply.row(row);
    }

    /** Manager: V_JGBH = user name (GLYORGID) + V_SJHM; same rule as resetPwd. */
    private Reply resetPwdGld(JSONObject req) {
        Map<String, String> m = store.find("managers", "GLYORGID", s(req, "V_JGBH"));
        String phone = s(req, "V_SJHM");
        if (m == null || phone.length() < 6 || !phone.equals(m.get("V_SJHM"))) return Reply.fail("用户名与手机号码不匹配");
        m.put("GLYPASSWORD", Store.md5(phone.substring(phone.length() - 6)));
        return Reply.ok("密码已重置为手机号码后六位");
    }

    /** v_versionId + V_BZ: F0 with V_VERSIONID/V_GXNR when the stored release of that V_BZ is newer, else F1. */
    private Reply newestVersion(JSONObject req) {
        Map<String, String> v = store.find("versions", "V_BZ", s(req, "V_BZ"));
        if (v == null || compareVersions(v.get("V_VERSIONID"), s(req, "v_versionId")) <= 0) {
            return Reply.fail("当前已是最新版本");
        }
        return Reply.row(pick(v, "V_VERSIONID", "V_VERSIONID", "V_GXNR", "V_GXNR"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    /** V_JGBH, TOWN (code), JDWHBZ: "1" sets the street, "0" ("下次维护") counts one more postponement in V_WHCS. */
    private Reply setStreet(JSONObject req) {
        Map<String, String> st = store.station(s(req, "V_JGBH"));
        if (st == null) return Reply.fail("机构编号不存在");
        if (!"1".equals(s(req, "JDWHBZ"))) {
            String n = st.get("V_WHCS");
            st.put("V_WHCS", String.valueOf((n == null || !n.matches("\\d+") ? 0 : Integer.parseInt(n)) + 1));
            return Reply.ok("已记录");
        }
        Map<String, String> town = store.find("towns", "V_TOWNCODE", s(req, "TOWN"));
        if (town == null) return Reply.fail("街道编码不存在");
        st.put("V_TOWNCODE", town.get("V_TOWNCODE"));
        st.put("V_BELONGTOWNS", town.get("V_TOWNNAME"));
        st.put("V_JDWHBZ", "true");
        return Reply.row(pick(town, "V_TOWNCODE", "V_TOWNCODE", "V_TOWNNAME", "V_TOWNNAME"));
    }

    /** V_JGBH + any of V_SJHM, V_LXDH, V_YYSJ, V_LXRXM, V_JGMC, V_LXDZ; empty values leave the field unchanged. */
    static Reply modifyStation(Store store, JSONObject req) {
        Map<String, String> st = store.station(s(req, "V_JGBH"));
        if (st == null) return Reply.fail("机构编号不存在");
        String phone = s(req, "V_SJHM");
        if (!phone.isEmpty() && !phone.matches("1\\d{10}")) return Reply.fail("手机号码格式不正确");
        for (String k : new String[]{"V_SJHM", "V_LXDH", "V_YYSJ", "V_LXRXM", "V_JGMC", "V_LXDZ"}) {
            if (!s(req, k).isEmpty()) st.put(k, s(req, k));
        }
        return Reply.ok("修改成功");
    }

    /** V_JGBH, V_GPSJD (longitude), V_GPSWD (latitude). */
    private Reply updateGps(JSONObject req) {
        Map<String, String> st = store.station(s(req, "V_JGBH"));
        if (st == null) return Reply.fail("机构编号不存在");
        String lng = s(req, "V_GPSJD"), lat = s(req, "V_GPSWD");
        String number = "-?\\d+(\\.\\d+)?";
        if (!lng.matches(number) || !lat.matches(number)) return Reply.fail("经纬度格式不正确");
        st.put("V_GPSJD", lng);
        st.put("V_GPSWD", lat);
        return Reply.ok("更新成功");
    }

    /**
     * Home counters from the station's parcels: N_JRDZ arrived today, N_JRQJ picked up today, N_KCJS in
     * stock, N_JRTJ returned today, N_ZLJS retained (滞留, as PostServiceStatistics.getZljList lists them).
     */
    private Reply stockCounts(JSONObject req) {
        Map<String, String> st = store.station(s(req, "V_JGBH"));
        if (st == null) return Reply.fail("机构编号不存在");
        String today = Store.today();
        int jrdz = 0, jrqj = 0, kcjs = 0, jrtj = 0, zljs = 0;
        for (Map<String, String> p : store.where("parcels", "V_JGBH", st.get("V_JGBH"))) {
            String status = p.get("V_YJZT");
            String arrived = day(p.get("D_JKRQ"));
            if (arrived.equals(today)) jrdz++;
            if (Store.PICKED.equals(status) && day(p.get("D_CKSJ")).equals(today)) jrqj++;
            if (Store.RETURNED.equals(status) && day(p.get("D_THRQ")).equals(today)) jrtj++;
            if (Store.STOCK.equals(status)) {
                kcjs++;
                if (IWclyjServiceThresholds.retained(store, p)) zljs++;
            }
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("N_JRDZ", String.valueOf(jrdz));
        row.put("N_JRQJ", String.valueOf(jrqj));
        row.put("N_KCJS", String.valueOf(kcjs));
        row.put("N_JRTJ", String.valueOf(jrtj));
        row.put("N_ZLJS", String.valueOf(zljs));
        return Reply.row(row);
    }

    private static String day(String time) {
        return time == null || time.length() < 10 ? "" : time.substring(0, 10);
    }

    /** Notices for everyone or for this station, newest first: V_GGBT, V_GGNR, D_FBSJ, V_VERSION. */
    private Reply notices(JSONObject req) {
        String jgbh = s(req, "V_JGBH");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> n : store.table("notices")) {
            String to = n.get("V_JGBH");
            if (to == null || to.isEmpty() || to.equals(jgbh)) {
                rows.add(pick(n, "V_GGBT", "V_GGBT", "V_GGNR", "V_GGNR", "D_FBSJ", "D_FBSJ", "V_VERSION", "V_VERSION"));
            }
        }
        Collections.sort(rows, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                return b.get("D_FBSJ").compareTo(a.get("D_FBSJ"));
            }
        });
        return Reply.rows(rows);
    }
}
