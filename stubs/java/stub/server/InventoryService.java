// Part of the server stand-in (the real backend can't be had): InventoryService, the station's carriers.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryService extends Service {
    public InventoryService(Store store) {
        super(store);
        on("queryLogistics", new Method() {
            public Reply call(JSONObject req) {
                return queryLogistics(req);
            }
        });
    }

    /** V_JGBH (+ PAGE/PAGESIZE): the carriers the station works with, V_WLGSMC/V_WLGSJP. */
    private Reply queryLogistics(JSONObject req) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : store.where("stationCarriers", "V_JGBH", s(req, "V_JGBH"))) {
            rows.add(pick(c, "V_WLGSMC", "V_WLGSMC", "V_WLGSJP", "V_WLGSJP"));
        }
        return Reply.rows(page(req, rows));
    }
}
