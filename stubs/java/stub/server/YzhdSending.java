// Part of the server stand-in (the real backend can't be had): PostService 代寄 (sending) methods of the older screens (com.welvotec.yzhd).
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders in table "djOrders" (V_DDBH id, V_JJRXM/V_JJRDH/V_JJRCSMC/V_JJRDZ sender, V_SJRXM/V_SJRDH/V_SJRCSMC/
 * V_SJRDZ receiver, V_WPMC, V_YWCPMC, V_WPZL weight, N_YSZZF fee, V_DDZT "1" waiting / "2" handed to the courier
 * V_LJYXM/V_LJYSJ, V_ZFZT, XDRQ); each order's sender and receiver go to the address book "addresses"
 * (V_LXR, V_LXDH, V_SFMC, V_DSMC, V_QXMC, V_XXDZ, V_ZJLX, V_ZJHM). Fee: 12 for the first kilogram, 2 for each
 * further one (started).
 */
public class YzhdSending extends Service {
    public YzhdSending(Store store) {
        super(store);
        on("insertDjPost", new Method() {
            public Reply call(JSONObject req) {
                return insert(req);
            }
        });
        on("queryAddress", new Method() {
            public Reply call(JSONObject req) {
                String name = s(req, "v_lxrxm"), phone = s(req, "v_lxrdh");
                if (name.isEmpty() && phone.isEmpty()) return Reply.fail("请输入姓名或手机号码");
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map<String, String> a : YzhdSending.this.store.table("addresses")) {
                    if ((name.isEmpty() || name.equals(a.get("V_LXR"))) && (phone.isEmpty() || phone.equals(a.get("V_LXDH")))) {
                        rows.add(a);
                    }
                }
                return rows.isEmpty() ? Reply.fail("没有找到地址") : Reply.rows(rows);
            }
        });
        on("getDJPostInfo", new Method() {
            public Reply call(JSONObject req) {
                String name = s(req, "v_jjrxm"), phone = s(req, "v_jjrdh"), kind = s(req, "v_ywcpmc");
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map<String, String> o : YzhdSending.this.store.where("djOrders", "V_DDZT", "1")) {
                    if (!name.isEmpty() && !name.equals(o.get("V_JJRXM"))) continue;
                    if (!phone.isEmpty() && !phone.equals(o.get("V_JJRDH"))) continue;
                    if (!kind.isEmpty() && !kind.equals(o.get("V_YWCPMC"))) continue;
                    Map<String, String> row = pick(o, "V_DDBH", "V_DDBH", "V_DDZT", "V_DDZT", "V_ZFZT", "V_ZFZT",
                            "V_SJRXM", "V_SJRXM", "N_YSZZF", "N_YSZZF", "V_YWCPMC", "V_YWCPMC",
                            "V_SJRCSMC", "V_SJRCSMC", "V_JJRCSMC", "V_JJRCSMC", "V_JJRDH", "V_JJRDH",
                            "V_JJRXM", "V_JJRXM", "XDRQ", "XDRQ");
                    row.put("V_SJLY  ", v(o, "V_SJRDH"));
                    rows.add(row);
                }
                return rows.isEmpty() ? Reply.fail("没有待交接的寄件") : Reply.rows(rows);
            }
        });
        on("jjDJPost", new Method() {
            public Reply call(JSONObject req) {
                if (s(req, "v_ljyxm").isEmpty() || s(req, "v_ljysj").isEmpty()) return Reply.fail("请输入揽件员姓名和手机");
                List<Map<String, String>> os = new ArrayList<Map<String, String>>();
                for (String id : s(req, "v_ddbh").split(",")) {
                    Map<String, String> o = YzhdSending.this.store.find("djOrders", "V_DDBH", id.trim(), "V_DDZT", "1");
                    if (o == null) return Reply.fail("订单" + id + "不能交接");
                    os.add(o);
                }
                for (Map<String, String> o : os) {
                    o.put("V_DDZT", "2");
                    o.put("V_LJYXM", s(req, "v_ljyxm"));
                    o.put("V_LJYSJ", s(req, "v_ljysj"));
                    o.put("D_JJSJ", Store.now());
                }
                return Reply.ok("交接成功");
            }
        });
    }

    @Override
    public String name() {
        return "PostService";
    }

    private Reply insert(JSONObject req) {
        String[] need = {"v_jjrxm", "v_jjrdh", "v_jjcity", "v_recipients_name", "v_recipients_tel", "v_sjcity",
                "v_recipients_address_value"};
        for (String k : need) {
            if (s(req, k).isEmpty()) return Reply.fail("寄件信息不完整");
        }
        String w = s(req, "v_wpzl");
        double kg;
        try {
            kg = w.isEmpty() ? 1 : Double.parseDouble(w);
        } catch (NumberFormatException e) {
            return Reply.fail("物品重量不正确");
        }
        Map<String, String> o = new LinkedHashMap<String, String>();
        o.put("V_DDBH", store.nextId());
        o.put("V_JJRXM", s(req, "v_jjrxm"));
        o.put("V_JJRDH", s(req, "v_jjrdh"));
        o.put("V_JJRCSMC", s(req, "v_jjcity"));
        o.put("V_JJRDZ", s(req, "v_jjrdz"));
        o.put("V_SJRXM", s(req, "v_recipients_name"));
        o.put("V_SJRDH", s(req, "v_recipients_tel"));
        o.put("V_SJRCSMC", s(req, "v_sjcity"));
        o.put("V_SJRDZ", s(req, "v_recipients_address_value"));
        o.put("V_WPMC", s(req, "v_wp_name"));
        o.put("V_YWCPMC", s(req, "v_jjfs"));
        o.put("V_JJLX", s(req, "v_jjlx"));
        o.put("V_WPZL", w);
        o.put("V_WPTJ", s(req, "xx_wptj_value"));
        o.put("V_BZ", s(req, "xx_bz_value"));
        o.put("V_YJBH", s(req, "v_yjbh"));
        o.put("N_YSZZF", String.valueOf(12 + 2 * Math.max(0, (int) Math.ceil(kg) - 1)));
        o.put("V_DDZT", "1");
        o.put("V_ZFZT", "0");
        o.put("XDRQ", Store.now());
        store.insert("djOrders", o);
        remember(s(req, "v_jjrxm"), s(req, "v_jjrdh"), s(req, "v_jjcity"), s(req, "v_jjrdz"), s(req, "v_zjlx"), s(req, "v_zjhm"));
        remember(s(req, "v_recipients_name"), s(req, "v_recipients_tel"), s(req, "v_sjcity"),
                s(req, "v_recipients_address_value"), "", "");
        return Reply.ok("提交成功，订单编号" + o.get("V_DDBH"));
    }

    private void remember(String name, String phone, String city, String detail, String idType, String idNo) {
        Map<String, String> a = store.find("addresses", "V_LXR", name, "V_LXDH", phone);
        if (a == null) {
            a = new LinkedHashMap<String, String>();
            store.insert("addresses", a);
        }
        String[] pca = city.split(",");
        a.put("V_LXR", name);
        a.put("V_LXDH", phone);
        a.put("V_SFMC", pca.length > 0 ? pca[0] : "");
        a.put("V_DSMC", pca.length > 1 ? pca[1] : "");
        a.put("V_QXMC", pca.length > 2 ? pca[2] : "");
        a.put("V_XXDZ", detail);
        a.put("V_ZJLX", idType);
        a.put("V_ZJHM", idNo);
    }
}
