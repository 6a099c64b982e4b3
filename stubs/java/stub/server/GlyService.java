// Part of the server stand-in (the real backend can't be had): GlyService, the manager (管理员) account.
package stub.server;

import org.json.JSONObject;

import java.util.Map;

public class GlyService extends Service {
    public GlyService(Store store) {
        super(store);
        on("loginGly", new Method() {
            public Reply call(JSONObject req) {
                return login(req);
            }
        });
        on("updatePhoneNum", new Method() {
            public Reply call(JSONObject req) {
                return PostService.modifyStation(GlyService.this.store, req);
            }
        });
    }

    /** GLYORGID (user name) + GLYPASSWORD (md5 hex); answers the manager's organisation row, DLSJ = now. */
    private Reply login(JSONObject req) {
        Map<String, String> m = store.find("managers", "GLYORGID", s(req, "GLYORGID"));
        if (m == null) return Reply.fail("用户名不存在");
        if (!m.get("GLYPASSWORD").equalsIgnoreCase(s(req, "GLYPASSWORD"))) return Reply.fail("密码错误，请重新输入");
        m.put("DLSJ", Store.now());
        return Reply.row(pick(m, "ORGCODE", "ORGCODE", "ORGLEVEL", "ORGLEVEL", "USERID", "USERID", "YHMC", "YHMC",
                "V_SFDM", "V_SFDM", "V_SFMC", "V_SFMC", "V_DSDM", "V_DSDM", "V_DSMC", "V_DSMC",
                "V_QXDM", "V_QXDM", "V_QXMC", "V_QXMC", "V_TDJGBH", "V_TDJGBH", "V_TDJGMC", "V_TDJGMC", "DLSJ", "DLSJ"));
    }
}
