// Part of the server stand-in (the real backend can't be had): IWclyjService methods of the stock-check result tabs (库存盘点).
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the records of {@link YjcxServiceStockCheck} for the batch V_PCH. GetDclkcyj (待处理库存): V_PDBZ "1"
 * the parcels of the check's scope not scanned (正常件), "4" the surplus scans (盘盈件). DclYjxx (待催领): the
 * parcels found that are still in stock, V_CLBZ "1" while not yet reminded. GetPdyjsl: the counts of the three
 * tabs, DCLKC = pending + surplus, CLYJ = found and not yet reminded, YQJWCK = overdue.
 */
public class IWclyjServiceStockCheck extends Service {
    public IWclyjServiceStockCheck(Store store) {
        super(store);
        on("GetDclkcyj", req -> {
            Map<String, String> check = YjcxServiceStockCheck.check(store, s(req, "V_JGBH"), s(req, "V_PCH"));
            if (check == null) return Reply.fail("没有该盘点批次");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            if ("4".equals(s(req, "V_PDBZ"))) {
                for (Map<String, String> i : YjcxServiceStockCheck.items(store, check, "4")) rows.add(YjcxServiceStockCheck.row(i, null));
            } else {
                for (Map<String, String> p : YjcxServiceStockCheck.missing(store, check)) rows.add(YjcxServiceStockCheck.row(p, null));
            }
            return rows.isEmpty() ? Reply.fail("暂无待处理邮件") : Reply.rows(page(req, rows));
        });
        on("DclYjxx", req -> {
            Map<String, String> check = YjcxServiceStockCheck.check(store, s(req, "V_JGBH"), s(req, "V_PCH"));
            if (check == null) return Reply.fail("没有该盘点批次");
            List<Map<String, String>> rows = YjcxServiceStockCheck.foundInStock(store, check);
            return rows.isEmpty() ? Reply.fail("暂无待催领邮件") : Reply.rows(page(req, rows));
        });
        on("GetPdyjsl", req -> {
            String jgbh = s(req, "V_JGBH");
            Map<String, String> check = YjcxServiceStockCheck.check(store, jgbh, s(req, "V_PCH"));
            if (check == null) return Reply.fail("没有该盘点批次");
            int toRemind = 0, overdue = 0, zlts = YjcxServiceStockCheck.overdueDays(store, jgbh);
            for (Map<String, String> r : YjcxServiceStockCheck.foundInStock(store, check)) {
                if ("1".equals(r.get("V_CLBZ"))) toRemind++;
            }
            for (Map<String, String> p : YjcxServiceStockCheck.scope(store, check)) {
                if (PostServiceStock.days(p.get("D_JKRQ")) >= zlts) overdue++;
            }
            Map<String, String> row = new java.util.LinkedHashMap<String, String>();
            row.put("DCLKC", String.valueOf(YjcxServiceStockCheck.missing(store, check).size()
                    + YjcxServiceStockCheck.items(store, check, "4").size()));
            row.put("CLYJ", String.valueOf(toRemind));
            row.put("YQJWCK", String.valueOf(overdue));
            return Reply.row(row);
        });
    }

    @Override
    public String name() {
        return "IWclyjService";
    }
}
