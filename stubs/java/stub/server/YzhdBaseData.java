// Part of the server stand-in (the real backend can't be had): PostService base data for the older screens (com.welvotec.yzhd).
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reason and type codes from seed yzhdCodes (FL, SZBM, SM; FL = JSLX, ZJLX, THYY, ZXCL, YJZL, JJLX), carriers
 * from carriers, regions from seed regions (ID, NAME, PARENT; DJ "1" = province open for 代寄).
 */
public class YzhdBaseData extends Service {
    public YzhdBaseData(Store store) {
        super(store);
        codes("queryJsyy", "JSLX", "SZBM", "SM");
        codes("getZJLX", "ZJLX", "SZBM", "SM");
        codes("queryThyy", "THYY", "SZBM", "SM");
        codes("queryZxclyy", "ZXCL", "SZBM", "SM");
        codes("getYjzl", "YJZL", "ZFBM ", "SM");
        codes("getJjlx", "JJLX", "JJLXDM", "JJLX");
        on("queryWlgs", new Method() {
            public Reply call(JSONObject req) {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map<String, String> c : YzhdBaseData.this.store.table("carriers")) {
                    rows.add(pick(c, "V_WLID", "V_WLGSID", "V_MC", "V_MC", "V_JC", "V_JC"));
                }
                return rows.isEmpty() ? Reply.fail("没有物流公司") : Reply.rows(rows);
            }
        });
        regions("getProvince", null);
        regions("getCity", "provinceid");
        regions("getArea", "cityid");
        on("getDJsf", new Method() {
            public Reply call(JSONObject req) {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map<String, String> r : distinct(store.table("regions"), "V_SFDM", "V_SFMC")) {
                    rows.add(pick(r, "SFDM", "ID", "SFMC", "NAME"));
                }
                return rows.isEmpty() ? Reply.fail("没有开通代寄的省份") : Reply.rows(rows);
            }
        });
    }

    private void codes(String method, final String fl, final String codeKey, final String nameKey) {
        on(method, new Method() {
            public Reply call(JSONObject req) {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map<String, String> c : store.where("yzhdCodes", "FL", fl)) {
                    rows.add(pick(c, codeKey, "SZBM", nameKey, "SM"));
                }
                return rows.isEmpty() ? Reply.fail("没有基础数据") : Reply.rows(rows);
            }
        });
    }

    /**
     * The shared "regions" table (one row per county: V_SFDM/V_SFMC, V_CSDM/V_DSMC, C_XZQH/V_XSMC). parentKey
     * null: the provinces; "provinceid": that province's cities; "cityid": that city's counties.
     */
    private void regions(final String method, final String parentKey) {
        on(method, new Method() {
            public Reply call(JSONObject req) {
                String parent = parentKey == null ? "" : s(req, parentKey);
                if (parentKey != null && parent.isEmpty()) return Reply.fail("请先选择上级地区");
                List<Map<String, String>> rows;
                if (parentKey == null) rows = distinct(store.table("regions"), "V_SFDM", "V_SFMC");
                else if (method.equals("getCity")) rows = distinct(store.where("regions", "V_SFDM", parent), "V_CSDM", "V_DSMC");
                else rows = distinct(store.where("regions", "V_CSDM", parent), "C_XZQH", "V_XSMC");
                return rows.isEmpty() ? Reply.fail("没有下级地区") : Reply.rows(rows);
            }
        });
    }

    /** The distinct (code, name) pairs of the rows, in order, as ID/NAME rows. */
    private static List<Map<String, String>> distinct(List<Map<String, String>> all, String code, String name) {
        Map<String, Map<String, String>> seen = new java.util.LinkedHashMap<String, Map<String, String>>();
        for (Map<String, String> r : all) {
            if (!seen.containsKey(r.get(code))) seen.put(r.get(code), pick(r, "ID", code, "NAME", name));
        }
        return new ArrayList<Map<String, String>>(seen.values());
    }

    @Override
    public String name() {
        return "PostService";
    }
}
