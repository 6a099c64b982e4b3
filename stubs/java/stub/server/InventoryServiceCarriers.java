// Part of the server stand-in (the real backend can't be had): InventoryService updateLogistics, choosing the station's carriers.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InventoryServiceCarriers extends Service {
    public InventoryServiceCarriers(Store store) {
        super(store);
        on("updateLogistics", this::update);
    }

    @Override
    public String name() {
        return "InventoryService";
    }

    /** V_JGBH, V_WLGSMCLIST = [{V_WLGSMC}]: the station's carriers become exactly these (names of the carriers table). */
    private Reply update(JSONObject req) throws Exception {
        String jgbh = s(req, "V_JGBH");
        JSONArray list = req.optJSONArray("V_WLGSMCLIST");
        if (list == null) list = new JSONArray(s(req, "V_WLGSMCLIST").isEmpty() ? "[]" : s(req, "V_WLGSMCLIST"));
        if (list.length() == 0) return Reply.fail("请选择物流公司");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; i < list.length(); i++) {
            String name = list.getJSONObject(i).optString("V_WLGSMC");
            Map<String, String> c = store.find("carriers", "V_MC", name);
            if (c == null) return Reply.fail("无此物流公司：" + name);
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("V_JGBH", jgbh);
            row.put("V_WLGSMC", c.get("V_MC"));
            row.put("V_WLGSJP", c.get("V_JC"));
            rows.add(row);
        }
        store.table("stationCarriers").removeAll(store.where("stationCarriers", "V_JGBH", jgbh));
        store.table("stationCarriers").addAll(rows);
        return Reply.ok("提交成功");
    }
}
