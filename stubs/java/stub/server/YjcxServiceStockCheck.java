// Part of the server stand-in (the real backend can't be had): YjcxService methods of the stock check (库存盘点) and the records it keeps.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A stock check is a batch V_PCH of the station, scanned shelf by shelf. Tables:
 * <ul>
 * <li>stockChecks: V_PCH, V_JGBH, V_CZJBH, V_HJH (the shelf layers checked, "shelf-layer" comma-separated as
 *     the scan screen sends them; "*" once a scan came with no shelf chosen = the whole station), C_WCBZ ("0"
 *     open, "1" finished), D_KSSJ, D_WCSJ.</li>
 * <li>stockCheckItems: V_PCH, V_JGBH, V_YJHM, C_PDBZ ("1" found in stock, V_YJLSH its parcel; "4" surplus 盘盈:
 *     not in the station's stock), V_SJRXM, V_SJRDH, V_WLGSID, C_CLBZ ("1" once reminded by Clyjxx), D_SMSJ.</li>
 * </ul>
 * A check's scope is the station's parcels in stock on its shelves that arrived before it finished; those not
 * scanned in it are pending (待处理库存 正常件), those in stock N_YQFZ days (the station's overdue threshold that
 * SzcslqgzActivity saves, default 7) or more are overdue (逾期未出库).
 * <p>
 * KcpdYjxx V_WCBZ "0": V_YJHM scanned into V_PCH (empty V_PCH opens a new batch and drops the station's other
 * open ones); the reply row carries PCH. V_WCBZ "1": finishes V_PCH. Both add V_HJH to the shelves checked.
 * DelPdyj: removes V_YJHM from the open batch. GetYqjwck: the overdue parcels of the check's scope.
 */
public class YjcxServiceStockCheck extends Service {
    public YjcxServiceStockCheck(Store store) {
        super(store);
        on("KcpdYjxx", this::scan);
        on("DelPdyj", req -> {
            Map<String, String> check = open(store, s(req, "V_JGBH"), s(req, "V_PCH"));
            Map<String, String> item = check == null ? null
                    : store.find("stockCheckItems", "V_PCH", s(req, "V_PCH"), "V_YJHM", s(req, "V_YJHM"));
            if (item == null) return Reply.fail("该邮件未采集");
            store.table("stockCheckItems").remove(item);
            return Reply.ok("删除成功");
        });
        on("GetYqjwck", req -> {
            Map<String, String> check = check(store, s(req, "V_JGBH"), s(req, "V_PCH"));
            if (check == null) return Reply.fail("没有该盘点批次");
            int zlts = overdueDays(store, s(req, "V_JGBH"));
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : scope(store, check)) {
                if (PostServiceStock.days(p.get("D_JKRQ")) >= zlts) rows.add(row(p, null));
            }
            return rows.isEmpty() ? Reply.fail("暂无逾期未出库邮件") : Reply.rows(page(req, rows));
        });
    }

    @Override
    public String name() {
        return "YjcxService";
    }

    private Reply scan(JSONObject req) {
        String jgbh = s(req, "V_JGBH"), pch = s(req, "V_PCH"), yjhm = s(req, "V_YJHM");
        if (store.station(jgbh) == null) return Reply.fail("机构编号不存在");
        boolean finish = "1".equals(s(req, "V_WCBZ"));
        if (!finish && yjhm.isEmpty()) return Reply.fail("邮件号码不能为空");
        Map<String, String> check = open(store, jgbh, pch);
        if (check == null && (finish || !pch.isEmpty())) return Reply.fail("该盘点批次不存在或已完成");
        if (check == null) {
            for (Map<String, String> old : store.where("stockChecks", "V_JGBH", jgbh, "C_WCBZ", "0")) {
                store.table("stockCheckItems").removeAll(store.where("stockCheckItems", "V_PCH", old.get("V_PCH")));
                store.table("stockChecks").remove(old);
            }
            check = new LinkedHashMap<String, String>();
            check.put("V_PCH", store.nextId());
            check.put("V_JGBH", jgbh);
            check.put("V_CZJBH", s(req, "V_CZJBH"));
            check.put("V_HJH", "");
            check.put("C_WCBZ", "0");
            check.put("D_KSSJ", Store.now());
            store.insert("stockChecks", check);
        }
        Set<String> shelves = new LinkedHashSet<String>(Arrays.asList(check.get("V_HJH").split(",")));
        shelves.remove("");
        if (s(req, "V_HJH").isEmpty()) shelves.add("*");
        else shelves.addAll(Arrays.asList(s(req, "V_HJH").split(",")));
        check.put("V_HJH", String.join(",", shelves));
        if (finish) {
            check.put("C_WCBZ", "1");
            check.put("D_WCSJ", Store.now());
            return Reply.ok("盘点完成");
        }
        if (store.find("stockCheckItems", "V_PCH", check.get("V_PCH"), "V_YJHM", yjhm) != null) {
            return Reply.fail("该邮件已采集");
        }
        Map<String, String> p = store.find("parcels", "V_JGBH", jgbh, "V_YJHM", yjhm, "V_YJZT", Store.STOCK);
        Map<String, String> known = p;
        for (Map<String, String> r : store.where("parcels", "V_JGBH", jgbh, "V_YJHM", yjhm)) {
            if (known == null) known = r;
        }
        Map<String, String> item = new LinkedHashMap<String, String>();
        item.put("V_PCH", check.get("V_PCH"));
        item.put("V_JGBH", jgbh);
        item.put("V_YJHM", yjhm);
        item.put("C_PDBZ", p == null ? "4" : "1");
        item.put("V_YJLSH", p == null ? "" : p.get("V_YJLSH"));
        item.put("V_SJRXM", v(known, "V_SJRXM"));
        item.put("V_SJRDH", v(known, "V_SJRDH"));
        item.put("V_WLGSID", v(known, "V_WLGSID"));
        item.put("C_CLBZ", "0");
        item.put("D_SMSJ", Store.now());
        store.insert("stockCheckItems", item);
        Map<String, String> row = pick(item, "V_YJHM", "V_YJHM", "V_SJRDH", "V_SJRDH", "V_SJRXM", "V_SJRXM",
                "V_WLID", "V_WLGSID", "PCH", "V_PCH");
        return Reply.row(row);
    }

    /** The station's batch, or null. */
    static Map<String, String> check(Store store, String jgbh, String pch) {
        return pch.isEmpty() ? null : store.find("stockChecks", "V_JGBH", jgbh, "V_PCH", pch);
    }

    /** The station's open batch of that number, or null. */
    static Map<String, String> open(Store store, String jgbh, String pch) {
        Map<String, String> c = check(store, jgbh, pch);
        return c != null && "0".equals(c.get("C_WCBZ")) ? c : null;
    }

    /** The scanned items of the batch with that mark (C_PDBZ "1" found, "4" surplus). */
    static List<Map<String, String>> items(Store store, Map<String, String> check, String pdbz) {
        return store.where("stockCheckItems", "V_PCH", check.get("V_PCH"), "C_PDBZ", pdbz);
    }

    /** The parcels in stock on the batch's shelves that arrived before it finished. */
    static List<Map<String, String>> scope(Store store, Map<String, String> check) {
        Set<String> shelves = new LinkedHashSet<String>(Arrays.asList(check.get("V_HJH").split(",")));
        String until = check.get("D_WCSJ") == null ? Store.now() : check.get("D_WCSJ");
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : store.where("parcels", "V_JGBH", check.get("V_JGBH"), "V_YJZT", Store.STOCK)) {
            boolean onShelf = shelves.contains("*") || shelves.contains(v(p, "V_HJH") + "-" + v(p, "V_CH"));
            if (onShelf && v(p, "D_JKRQ").compareTo(until) <= 0) out.add(p);
        }
        return out;
    }

    /** The parcels of the scope not scanned as found in the batch. */
    static List<Map<String, String>> missing(Store store, Map<String, String> check) {
        Set<String> found = new LinkedHashSet<String>();
        for (Map<String, String> i : items(store, check, "1")) found.add(i.get("V_YJLSH"));
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : scope(store, check)) {
            if (!found.contains(p.get("V_YJLSH"))) out.add(p);
        }
        return out;
    }

    /** The parcels found in the batch that are still in stock, with their item (for C_CLBZ). */
    static List<Map<String, String>> foundInStock(Store store, Map<String, String> check) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> i : items(store, check, "1")) {
            Map<String, String> p = store.find("parcels", "V_YJLSH", i.get("V_YJLSH"), "V_YJZT", Store.STOCK);
            if (p != null) out.add(row(p, i));
        }
        return out;
    }

    /** A list row of the result tabs: the parcel (or, for surplus, the item) and its days in stock. */
    static Map<String, String> row(Map<String, String> p, Map<String, String> item) {
        Map<String, String> r = pick(p, "V_YJHM", "V_YJHM", "V_WJH", "V_YJHH", "V_SJRXM", "V_SJRXM",
                "V_SJRDH", "V_SJRDH", "V_JKRQ", "D_JKRQ");
        r.put("V_TS", p.get("D_JKRQ") == null ? "" : String.valueOf(PostServiceStock.days(p.get("D_JKRQ"))));
        r.put("V_CLBZ", item != null && "0".equals(item.get("C_CLBZ")) ? "1" : "0");
        return r;
    }

    static int overdueDays(Store store, String jgbh) {
        String n = v(store.station(jgbh), "N_YQFZ");
        return n.matches("\\d+") ? Integer.parseInt(n) : 7;
    }
}
