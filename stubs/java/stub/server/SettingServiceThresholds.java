// Part of the server stand-in (the real backend can't be had): SettingService retained (滞留) thresholds per carrier.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * getWlzlfz: each carrier the station works with ("stationCarriers") with V_FZ, its retained threshold in days
 * (IWclyjServiceThresholds.retainedDays); setWlzlfz: V_FZ (0..31) for the carrier V_WLJP, a row of "carrierThresholds".
 */
public class SettingServiceThresholds extends Service {
    public SettingServiceThresholds(Store store) {
        super(store);
        on("getWlzlfz", req -> {
            String jgbh = s(req, "V_JGBH");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : store.where("stationCarriers", "V_JGBH", jgbh)) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("V_WLGSMC", c.get("V_WLGSMC"));
                row.put("V_WLJP", c.get("V_WLGSJP"));
                row.put("V_FZ", String.valueOf(IWclyjServiceThresholds.retainedDays(store, jgbh, c.get("V_WLGSJP"))));
                rows.add(row);
            }
            return rows.isEmpty() ? Reply.fail("没有合作的物流公司") : Reply.rows(rows);
        });
        on("setWlzlfz", req -> {
            String jgbh = s(req, "V_JGBH"), wljp = s(req, "V_WLJP"), fz = s(req, "V_FZ");
            if (wljp.isEmpty() || store.find("stationCarriers", "V_JGBH", jgbh, "V_WLGSJP", wljp) == null) {
                return Reply.fail("请选择合作的物流公司");
            }
            if (!fz.matches("\\d{1,2}") || Integer.parseInt(fz) > 31) return Reply.fail("阈值须为0到31天");
            Map<String, String> row = store.find("carrierThresholds", "V_JGBH", jgbh, "V_WLJP", wljp);
            if (row == null) {
                row = new LinkedHashMap<String, String>();
                row.put("V_JGBH", jgbh);
                row.put("V_WLJP", wljp);
                store.insert("carrierThresholds", row);
            }
            row.put("V_FZ", String.valueOf(Integer.parseInt(fz)));
            return Reply.ok("设置成功");
        });
    }

    @Override
    public String name() {
        return "SettingService";
    }
}
