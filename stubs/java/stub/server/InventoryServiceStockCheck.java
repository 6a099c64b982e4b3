// Part of the server stand-in (the real backend can't be had): InventoryService methods of the stock check (库存盘点).
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Works on the records of {@link YjcxServiceStockCheck}. Wwcpdyjxx: the items scanned in the station's open
 * batch, newest first (F1 "暂无数据" when there is none, as the scan screen expects). DelWwcpdyj: drops the open
 * batch V_PCH and its items. Clyjxx: reminds the recipient of a parcel found in V_PCH (the station's 滞留提醒
 * template, V_LX "2", into "sms") and marks the item reminded.
 */
public class InventoryServiceStockCheck extends Service {
    public InventoryServiceStockCheck(Store store) {
        super(store);
        on("Wwcpdyjxx", req -> {
            Map<String, String> check = store.find("stockChecks", "V_JGBH", s(req, "V_JGBH"), "C_WCBZ", "0");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> i : check == null ? new ArrayList<Map<String, String>>()
                    : store.where("stockCheckItems", "V_PCH", check.get("V_PCH"))) {
                rows.add(0, pick(i, "pch", "V_PCH", "V_YJHM", "V_YJHM", "wlid", "V_WLGSID", "V_SJRDH", "V_SJRDH",
                        "V_SJRXM", "V_SJRXM"));
            }
            return rows.isEmpty() ? Reply.fail("暂无数据") : Reply.rows(page(req, rows));
        });
        on("DelWwcpdyj", req -> {
            Map<String, String> check = YjcxServiceStockCheck.open(store, s(req, "V_JGBH"), s(req, "V_PCH"));
            if (check == null) return Reply.fail("没有未完成的盘点");
            store.table("stockCheckItems").removeAll(store.where("stockCheckItems", "V_PCH", check.get("V_PCH")));
            store.table("stockChecks").remove(check);
            return Reply.ok("删除成功");
        });
        on("Clyjxx", req -> {
            String jgbh = s(req, "V_JGBH");
            Map<String, String> item = store.find("stockCheckItems", "V_JGBH", jgbh, "V_PCH", s(req, "V_PCH"),
                    "V_YJHM", s(req, "V_YJHM"), "C_PDBZ", "1");
            Map<String, String> p = item == null ? null
                    : store.find("parcels", "V_YJLSH", item.get("V_YJLSH"), "V_YJZT", Store.STOCK);
            if (p == null) return Reply.fail("该邮件不在库，不能催领");
            if ("1".equals(item.get("C_CLBZ"))) return Reply.fail("该邮件已催领");
            Map<String, String> t = GlYCCLServiceSms.chosen(store, jgbh, "2");
            if (t == null) return Reply.fail("未设置滞留提醒短信模板");
            Map<String, String> withParcel = new LinkedHashMap<String, String>(store.station(jgbh));
            withParcel.putAll(p);
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("V_LSH", store.nextId());
            m.put("V_JGBH", jgbh);
            m.put("V_YJLSH", p.get("V_YJLSH"));
            m.put("V_YJHM", p.get("V_YJHM"));
            m.put("V_SJHM", v(p, "V_SJRDH"));
            m.put("V_DXNR", DxServiceMessages.fill(store, withParcel, t.get("V_NR")
                    .replace("{驿站名称}", v(store.station(jgbh), "V_JGMC"))
                    .replace("{取件码}", v(p, "V_LQMM"))));
            m.put("C_DXZT", m.get("V_SJHM").matches("1\\d{10}") ? "2" : "-1");
            m.put("D_FSSJ", Store.now());
            store.insert("sms", m);
            item.put("C_CLBZ", "1");
            return Reply.ok("已催领");
        });
    }

    @Override
    public String name() {
        return "InventoryService";
    }
}
