/*
 * Places a send order with two calls, getCost and then insertDjPost, and feeds the fee and waybill
 * number from the first reply into the second. If either reply's V_RESULT is not "F0", the test
 * fails at once with that reply's remark as the message.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Places send orders at the seed station the way DaijiActivity does (getCost, then insertDjPost), through the app's client. */
final class Orders {
    private Orders() {}

    /** A paid 1 kg order from the sender to 四川省绵阳市涪城区; returns the waybill row (V_YJBH…). */
    static HashMap<String, String> place(String sender, String phone) {
        HashMap<String, String> cost = new HashMap<String, String>();
        cost.put("V_WPZL", "1000");
        cost.put("V_SJRDZ", "四川省,绵阳市,涪城区,临园路1号");
        // The waybill number is sent empty. The getCost reply supplies V_YJHM, which is then
        // copied into the order.
        cost.put("V_YJHM", "");
        Map<String, String> fee = row(SoapSend1.send("DjService", "getCost", cost));
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("V_ZTDJGID", "5100001");
        order.put("V_JJRXM", sender);
        order.put("V_JJRDH", phone);
        // Reuses the ID number that SendOrderTest shows passing the sender screen's check.
        order.put("V_JJRZJHM", SendOrderTest.ID_NUMBER);
        order.put("V_JJRSSX", "四川省,成都市,武侯区");
        order.put("V_JJRDZ", "玉林北路12号");
        order.put("V_SJRXM", "李娜");
        order.put("V_SJRDH", "13698765432");
        order.put("V_SJRSSX", "四川省,绵阳市,涪城区");
        order.put("V_SJRDZ", "临园路1号");
        order.put("V_YJZL", "1000");
        // The fee and waybill number come from the getCost reply, so the stored order carries what
        // the server priced for 1000 g.
        order.put("V_YSZZF", fee.get("F_YSZZF"));
        order.put("V_YJHM", fee.get("V_YJHM"));
        order.put("V_YWCPMC", "国内EMS促销物品");
        order.put("V_JDNJLX", "3");
        return row(SoapSend1.send("DjService", "insertDjPost", order));
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, String> row(HashMap<String, Object> reply) {
        if (!"F0".equals(reply.get("V_RESULT"))) throw new AssertionError(reply.get("V_REMARK"));
        return ((ArrayList<HashMap<String, String>>) reply.get("V_REMARK")).get(0);
    }
}
