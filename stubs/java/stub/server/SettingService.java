// Part of the server stand-in (the real backend can't be had): SettingService, base data.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingService extends Service {
    public SettingService(Store store) {
        super(store);
        on("getBaseWlgs", new Method() {
            public Reply call(JSONObject req) {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map<String, String> c : SettingService.this.store.table("carriers")) {
                    rows.add(pick(c, "V_WLGSID", "V_WLGSID", "V_JC", "V_JC", "V_MC", "V_MC"));
                }
                return Reply.rows(rows);
            }
        });
    }
}
