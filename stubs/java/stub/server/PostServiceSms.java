// Part of the server stand-in (the real backend can't be had): PostService CourierPhoneModify, the station's details shown in its SMS.
package stub.server;

import org.json.JSONObject;

import java.util.Map;

public class PostServiceSms extends Service {
    public PostServiceSms(Store store) {
        super(store);
        on("CourierPhoneModify", this::modify);
    }

    @Override
    public String name() {
        return "PostService";
    }

    /** CourierPhone, V_DXJGMC (name in SMS), V_DXLXDZ (address in SMS); empty = unchanged. */
    private Reply modify(JSONObject req) {
        Map<String, String> st = store.station(s(req, "V_JGBH"));
        if (st == null) return Reply.fail("机构编号不存在");
        String phone = s(req, "CourierPhone");
        if (!phone.isEmpty() && !phone.matches("1\\d{10}")) return Reply.fail("投递员手机号码不正确");
        if (!phone.isEmpty()) st.put("V_LSYDH", phone);
        if (!s(req, "V_DXJGMC").isEmpty()) st.put("V_DXJGMC", s(req, "V_DXJGMC"));
        if (!s(req, "V_DXLXDZ").isEmpty()) st.put("V_DXLXDZ", s(req, "V_DXLXDZ"));
        return Reply.ok("修改成功");
    }
}
