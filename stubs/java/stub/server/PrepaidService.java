// Part of the server stand-in (the real backend can't be had): PrepaidService, the station's prepaid SMS/service balances.
package stub.server;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Table "prepaidAccounts": V_JGBH, C_YJLX (business type), V_ZHMC (account name), N_YE (balance), N_YJZ (warning level). */
public class PrepaidService extends Service {
    public PrepaidService(Store store) {
        super(store);
        on("balanceCheck", this::check);
    }

    /** V_JGBH, C_YJLX: content = the warning for each account below its warning level ("" when none). */
    private Reply check(JSONObject req) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> a : store.where("prepaidAccounts", "V_JGBH", s(req, "V_JGBH"), "C_YJLX", s(req, "C_YJLX"))) {
            if (Double.parseDouble(a.get("N_YE")) < Double.parseDouble(a.get("N_YJZ"))) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(a.get("V_ZHMC")).append("余额").append(a.get("N_YE")).append("元，低于预警值").append(a.get("N_YJZ")).append("元，请及时充值");
            }
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("content", sb.toString());
        return Reply.row(row);
    }
}
