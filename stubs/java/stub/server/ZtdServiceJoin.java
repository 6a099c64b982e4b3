// Part of the server stand-in (the real backend can't be had): ZtdService's join request (商户加盟).
package stub.server;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Join requests go to table joinRequests (the fields the screen sends, plus V_SQID and D_SQSJ); the county
 * (V_QXDM) must be in the regions table, whose lists RegionService serves.
 */
public class ZtdServiceJoin extends Service {
    public ZtdServiceJoin(Store store) {
        super(store);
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

    /** Stores the request; the county must be a known region, and a mobile number of a station or of an earlier request is refused. */
    private Reply join(JSONObject req) {
        Map<String, String> county = store.find("regions", "C_XZQH", s(req, "V_QXDM"));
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
