// Part of the server stand-in (the real backend can't be had): ZtdService's region lists (province → city → county) from the regions seed.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The picker XzqhDialog walks: provinces, the cities of a province name, the counties of a city name. */
public class RegionService extends Service {
    public RegionService(Store store) {
        super(store);
        on("queryProvinceByProperty", req -> distinct(req, null, null, "V_SFDM", "V_SFMC"));
        on("queryCityByProperty", req -> distinct(req, "V_SFMC", s(req, "V_SFMC"), "V_CSDM", "V_DSMC"));
        on("queryCountyByProperty", req -> distinct(req, "V_DSMC", s(req, "V_DSMC"), "C_XZQH", "V_XSMC"));
    }

    @Override
    public String name() {
        return "ZtdService";
    }

    private Reply distinct(JSONObject req, String field, String value, String code, String name) {
        Map<String, Map<String, String>> rows = new LinkedHashMap<String, Map<String, String>>();
        for (Map<String, String> r : field == null ? store.table("regions") : store.where("regions", field, value)) {
            if (!rows.containsKey(r.get(code))) rows.put(r.get(code), pick(r, code, code, name, name));
        }
        if (rows.isEmpty()) return Reply.fail("无下级行政区划");
        return Reply.rows(new ArrayList<Map<String, String>>(rows.values()));
    }
}
