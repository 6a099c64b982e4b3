// Part of the server stand-in (the real backend can't be had): UserService, station login and password.
package stub.server;

import org.json.JSONObject;

import java.util.Map;

public class UserService extends Service {
    public UserService(Store store) {
        super(store);
        on("loginAndroid", new Method() {
            public Reply call(JSONObject req) {
                return login(req);
            }
        });
        on("changePwdAndroid", new Method() {
            public Reply call(JSONObject req) {
                return changePwd(req);
            }
        });
    }

    /** V_JGBH + V_PASSWORD (md5 hex): the session row YyztLoginActivity stores. */
    private Reply login(JSONObject req) {
        Map<String, String> st = store.station(s(req, "V_JGBH"));
        if (st == null) return Reply.fail("机构编号不存在");
        if (!st.get("V_PASSWORD").equalsIgnoreCase(s(req, "V_PASSWORD"))) return Reply.fail("密码错误，请重新输入");
        return Reply.row(pick(st,
                "JGBH", "V_JGBH", "LOGIN", "LOGIN", "CZYID", "V_CZYID", "ROLE", "ROLE",
                "subFlag", "subFlag", "subName", "subName", "subAccount", "subAccount",
                "C_DXFSBZ", "C_DXFSBZ", "pzckmode", "PZCKMODE", "gpsjd", "V_GPSJD", "gpswd", "V_GPSWD",
                "sjhm", "V_SJHM", "lxdh", "V_LXDH", "xzqh", "V_XZQH", "cqbz", "C_CQBZ",
                "tdjgbh", "V_TDJGBH", "tdjgmc", "V_TDJGMC", "tdjg", "V_TDJGMC",
                "SFDM", "V_SFDM", "sfdm", "V_SFDM", "sfmc", "V_SFMC", "csdm", "V_CSDM", "csmc", "V_CSMC",
                "qxdm", "V_QXDM", "qxmc", "V_QXMC", "yywdbh", "V_YYWDBH", "yywdmc", "V_YYWDMC",
                "ylgzdid", "V_YLGZDID", "ylgzdmc", "V_YLGZDMC", "djqx", "DJQX",
                "V_JDWHBZ", "V_JDWHBZ", "V_TOWNCODE", "V_TOWNCODE", "V_BELONGTOWNS", "V_BELONGTOWNS", "V_WHCS", "V_WHCS"));
    }

    /** V_JGBH, V_PASSWORD (old, md5), new_PASSWORD (md5). */
    private Reply changePwd(JSONObject req) {
        Map<String, String> st = store.station(s(req, "V_JGBH"));
        if (st == null) return Reply.fail("机构编号不存在");
        if (!st.get("V_PASSWORD").equalsIgnoreCase(s(req, "V_PASSWORD"))) return Reply.fail("原密码错误");
        String hash = s(req, "new_PASSWORD").toLowerCase();
        if (!hash.matches("[0-9a-f]{32}")) return Reply.fail("新密码格式错误");
        st.put("V_PASSWORD", hash);
        return Reply.ok("密码修改成功");
    }
}
