// Part of the server stand-in (the real backend can't be had): CheckService, whether a carrier fits a waybill number.
package stub.server;

import org.json.JSONObject;

import java.util.Map;

public class CheckService extends Service {
    public CheckService(Store store) {
        super(store);
        on("checkWlgs", this::check);
    }

    /**
     * V_YJHM, V_WLGSMC, V_WLJP. The carrier the number belongs to is the one an earlier parcel with that
     * number was entered with, else the one whose waybill pattern (seed waybillRules) it matches. F0
     * with that carrier when the chosen one fits or none is known; F2 (number/carrier mismatch) with
     * the carrier it belongs to; F1 (unknown brand) when the chosen one is not a carrier at all.
     */
    private Reply check(JSONObject req) {
        String jp = s(req, "V_WLJP"), name = s(req, "V_WLGSMC");
        Map<String, String> chosen = jp.isEmpty() ? null : store.find("carriers", "V_JC", jp);
        if (chosen == null && !name.isEmpty()) chosen = store.find("carriers", "V_MC", name);
        Map<String, String> owner = null;
        for (Map<String, String> p : store.where("parcels", "V_YJHM", s(req, "V_YJHM"))) {
            Map<String, String> c = store.find("carriers", "V_JC", p.get("V_WLJP") == null ? "" : p.get("V_WLJP"));
            if (c != null) owner = c;
        }
        if (owner == null) {
            for (Map<String, String> r : store.table("waybillRules")) {
                if (owner == null && s(req, "V_YJHM").matches(r.get("V_GZ"))) owner = store.find("carriers", "V_JC", r.get("V_WLJP"));
            }
        }
        if (chosen == null) return Reply.rowAs("F1", row(owner == null ? store.find("carriers", "V_JC", "OTHER") : owner));
        if (owner != null && owner != chosen) return Reply.rowAs("F2", row(owner));
        return Reply.row(row(chosen));
    }

    private static Map<String, String> row(Map<String, String> carrier) {
        return pick(carrier, "V_WLGSMC", "V_MC", "V_WLJP", "V_JC", "V_WLGSJP", "V_JC");
    }
}
