// Part of the server stand-in (the real backend can't be had): ZtdService's region lists and the join request (商户加盟).
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Regions from the seed table regions (ID, NAME, PARENT: "" for a province, else the parent's ID); cities
 * and counties are looked up by the parent's name, as the picker sends it. Join requests go to table
 * joinRequests (the fields the screen sends, plus V_SQID and D_SQSJ).
 */
public class ZtdServiceJoin extends Service {
    public ZtdServiceJoin(Store store) {
        super(store);
        on("queryProvinceByProperty", new Method() {
            public Reply call(JSONObject req) {
                return regions("", "V_SFMC", "V_SFDM");
            }
        });
        on("queryCityByProperty", new Method() {
            public Reply call(JSONObject req) {
                return children(s(req, "V_SFMC"), "", "V_DSMC", "V_CSDM");
            }
        });
        on("queryCountyByProperty", new Method() {
            public Reply call(JSONObject req) {
                return children(s(req, "V_DSMC"), null, "V_XSMC", "C_XZQH");
            }
        });
        on("ztdInsert", new Method() {
            public Reply call(JSONObject req) {
                return join(req);
            }
        });
    }

    @Override
    public String name() {
        return "ZtdService";
    }

    /** The regions under the parent named so; parentOfParent "" = the parent must be a province, null = a city. */
    private Reply children(String parentName, String parentOfParent, String nameKey, String codeKey) {
        for (Map<String, String> p : store.where("regions", "NAME", parentName)) {
            if (parentOfParent == null ? !p.get("PARENT").isEmpty() : p.get("PARENT").isEmpty()) {
                return regions(p.get("ID"), nameKey, codeKey);
            }
        }
        return Reply.fail("未查询到" + parentName + "的下级行政区划");
    }

    private Reply regions(String parent, String nameKey, String codeKey) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : store.where("regions", "PARENT", parent)) {
            rows.add(pick(r, nameKey, "NAME", codeKey, "ID"));
        }
        if (rows.isEmpty()) return Reply.fail("未查询到行政区划");
        return Reply.rows(rows);
    }

    /** Stores the request; the county must be a known region, and a mobile number of a station or of an earlier request is refused. */
    private Reply join(JSONObject req) {
        Map<String, String> county = store.find("regions", "ID", s(req, "V_QXDM"));
        if (county == null) return Reply.fail("省市县信息不正确");
        if (store.find("stations", "V_SJHM", s(req, "V_SJHM")) != null) return Reply.fail("该手机号已是驿站账号");
        if (store.find("joinRequests", "V_SJHM", s(req, "V_SJHM")) != null) return Reply.fail("该手机号已提交过加盟申请");
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("V_SQID", store.nextId());
        for (String k : new String[]{"V_JGMC", "V_LXRXM", "V_LXDH", "V_SJHM", "V_SFDM", "V_SFMC", "V_DSDM",
                "V_DSMC", "V_QXDM", "V_QXMC", "V_LXDZ", "V_YYSJ", "V_GPSJD", "V_GPSWD"}) {
            row.put(k, s(req, k));
        }
        row.put("D_SQSJ", Store.now());
        store.insert("joinRequests", row);
        return Reply.ok("提交成功");
    }
}
