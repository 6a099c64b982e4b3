// Part of the server stand-in (the real backend can't be had): UserService.login of the older screens (com.welvotec.yzhd).
package stub.server;

import org.json.JSONObject;

import java.util.Map;

/** UserService.login: V_JGBH + V_PASSWORD (plain text, checked against the station's md5) → SFDM, CZYID. */
public class YzhdUserService extends Service {
    public YzhdUserService(Store store) {
        super(store);
        on("login", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> st = YzhdUserService.this.store.station(s(req, "V_JGBH"));
                if (st == null) return Reply.fail("机构编号不存在");
                if (!st.get("V_PASSWORD").equalsIgnoreCase(Store.md5(s(req, "V_PASSWORD")))) {
                    return Reply.fail("密码错误，请重新输入");
                }
                return Reply.row(pick(st, "JGBH", "V_JGBH", "JGMC", "V_JGMC", "SFDM", "V_SFDM", "CZYID", "V_CZYID"));
            }
        });
    }

    @Override
    public String name() {
        return "UserService";
    }
}
