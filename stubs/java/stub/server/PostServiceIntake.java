// Part of the server stand-in (the real backend can't be had): PostService methods of arrival intake (到站签收), shelves and numbering, batch sign-in and abnormal mail.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Parcels entered here go into the "parcels" table in stock (V_YJZT "0") with their slot; see Store.
 * Per-station state: "shelfRules" (V_JGBH, V_HHGZ numbering rule 1..6, V_PREKJ "1" = auto-fill
 * predefined shelves, V_HJH/V_CH current shelf and layer, V_XTHJH/V_XTCH the layer auto-fill is on;
 * the SMS-by-hand flag C_DXFSBZ is the station's, which the login gives), "shelves" (V_LSH, V_JGBH,
 * V_HJH, V_CH, N_CYJS capacity) and "itemCounters" (V_JGBH, V_KEY, N_LAST: the last item number given
 * under one numbering key).
 */
public class PostServiceIntake extends Service {
    private final Random random = new Random();

    public PostServiceIntake(Store store) {
        super(store);
        on("getDSPostInfo", this::lookUp);
        on("enterDSPost", this::enter);
        on("blxxAndQs", this::completeAndEnter);
        on("ztdRefusePost", req -> refuse(req));
        on("refusePostYkhz", req -> refuse(req));
        on("updateSjrxx", this::updateRecipient);
        on("newUserCheck", this::newUser);
        on("getPPsjrdh", this::matchPhone);
        on("getHHGZ", this::rule);
        on("setHjhAndCh", this::setRule);
        on("updateXthjh", this::setAutoShelf);
        on("getPresetArtNo", this::presetNumbers);
        on("getHjgg", this::shelves);
        on("whhjgg", this::maintainShelf);
        on("updateHjgg", this::updateShelf);
        on("plUpdHjccfs", this::setAllCapacities);
        on("queryQDH", this::queryList);
        on("queryQDHNew", this::checkList);
        on("plqsInpost", this::enterList);
        on("updatePlqs", this::completeListItem);
        on("getDSPostInfoYkhz", this::lookUpAbnormal);
        on("enterDTPostYkhz", this::enterAbnormal);
    }

    @Override
    public String name() {
        return "PostService";
    }

    // ---- parcels ----

    private Map<String, String> inStock(String jgbh, String yjhm) {
        return store.find("parcels", "V_JGBH", jgbh, "V_YJHM", yjhm, "V_YJZT", Store.STOCK);
    }

    private Map<String, String> byId(JSONObject req) {
        return store.find("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJLSH", s(req, "V_YJLSH"));
    }

    /** The fields the intake screens read for one parcel. */
    static Map<String, String> parcelRow(Map<String, String> p) {
        Map<String, String> row = pick(p, "V_YJLSH", "V_YJLSH", "V_YJHM", "V_YJHM", "V_YJHH", "V_YJHH",
                "SJRDH", "V_SJRDH", "V_SJRDH", "V_SJRDH", "V_SJRXM", "V_SJRXM", "V_WLGS", "V_WLGS", "V_WLJP", "V_WLJP",
                "V_WLGSID", "V_WLGSID", "D_JKRQ", "D_JKRQ", "V_LQMM", "V_LQMM", "V_HJH", "V_HJH", "V_CH", "V_CH",
                "V_TDJGBH", "V_TDJGBH", "XYD_YJLY", "XYD_YJLY");
        row.put("C_YJBZ", PostServiceStock.yjbz(p));
        return row;
    }

    /** A carrier of the carriers table by short code or name, or null. */
    private Map<String, String> carrier(String jp, String name) {
        Map<String, String> c = jp.isEmpty() ? null : store.find("carriers", "V_JC", jp);
        return c != null || name.isEmpty() ? c : store.find("carriers", "V_MC", name);
    }

    /** The carrier whose waybill-number pattern (seed "waybillRules": V_WLJP, V_GZ regex) the number matches, or null. */
    private Map<String, String> carrierOfNumber(String yjhm) {
        for (Map<String, String> r : store.table("waybillRules")) {
            if (yjhm.matches(r.get("V_GZ"))) return store.find("carriers", "V_JC", r.get("V_WLJP"));
        }
        return null;
    }

    private static boolean isMobile(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** The blank row that opens manual entry (F2), the carrier guessed from the number. */
    private Map<String, String> blankRow(String jgbh, String yjhm) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        Map<String, String> c = carrierOfNumber(yjhm);
        Map<String, String> st = store.station(jgbh);
        row.put("V_YJHM", yjhm);
        row.put("V_YJLSH", "");
        row.put("V_SJRXM", "");
        row.put("SJRDH", "");
        row.put("V_PPSJRDH", "");
        row.put("V_WLGS", c == null ? "" : c.get("V_MC"));
        row.put("V_WLJP", c == null ? "" : c.get("V_JC"));
        row.put("V_TDJGBH", st == null || st.get("V_TDJGBH") == null ? "" : st.get("V_TDJGBH"));
        row.put("XYD_YJLY", "");
        return row;
    }

    /**
     * V_JGBH, V_YJHM, C_YJZT: "1" looks up a parcel in stock (F0 row, F1 none). Otherwise an arrival:
     * F1 when already in stock; a pre-advised parcel (V_YJZT "9") is F0, and is received at once when
     * its recipient is complete and C_SMTKSZ is "1"; an unknown number is F2 with a blank row.
     */
    private Reply lookUp(JSONObject req) {
        String jgbh = s(req, "V_JGBH"), yjhm = s(req, "V_YJHM"), sjrdh = s(req, "V_SJRDH");
        if (yjhm.isEmpty() && "1".equals(s(req, "C_YJZT")) && !sjrdh.isEmpty()) {
            // by the recipient's phone (or its last four digits): the SMS resend screen
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : store.where("parcels", "V_JGBH", jgbh, "V_YJZT", Store.STOCK)) {
                String parcelPhone = p.get("V_SJRDH") == null ? "" : p.get("V_SJRDH");
                if (parcelPhone.equals(sjrdh) || sjrdh.length() == 4 && parcelPhone.endsWith(sjrdh)) rows.add(parcelRow(p));
            }
            return rows.isEmpty() ? Reply.fail("无此邮件信息") : Reply.rows(rows);
        }
        if (yjhm.isEmpty()) return Reply.fail("邮件号码不能为空");
        Map<String, String> stock = inStock(jgbh, yjhm);
        if ("1".equals(s(req, "C_YJZT"))) {
            return stock == null ? Reply.fail("无此邮件信息") : Reply.row(parcelRow(stock));
        }
        if (stock != null) return Reply.fail("该邮件已签收入库，货号" + stock.get("V_YJHH") + "，请勿重复签收");
        Map<String, String> pre = store.find("parcels", "V_JGBH", jgbh, "V_YJHM", yjhm, "V_YJZT", Store.PREADVISED);
        if (pre == null) return Reply.rowAs("F2", blankRow(jgbh, yjhm));
        String phone = pre.get("V_SJRDH") == null ? "" : pre.get("V_SJRDH");
        String name = pre.get("V_SJRXM") == null ? "" : pre.get("V_SJRXM");
        if (isMobile(phone) && !name.isEmpty() && !"0".equals(s(req, "C_SMTKSZ"))) {
            Reply r = receive(pre, req);
            return r != null ? r : Reply.row(parcelRow(pre));
        }
        Map<String, String> row = parcelRow(pre);
        row.put("SJRDH", isMobile(phone) ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        row.put("V_PPSJRDH", "");
        return Reply.row(row);
    }

    /**
     * Puts a parcel into stock: recipient check, slot by the station's rule (V_HHBH = typed item
     * number), pickup code, arrival time. Returns a refusal or null when done.
     */
    private Reply receive(Map<String, String> p, JSONObject req) {
        String jgbh = s(req, "V_JGBH");
        if (!isMobile(p.get("V_SJRDH") == null ? "" : p.get("V_SJRDH"))) return Reply.fail("收件人电话号码不正确");
        if (p.get("V_SJRXM") == null || p.get("V_SJRXM").isEmpty()) return Reply.fail("收件人姓名不能为空");
        if (inStock(jgbh, p.get("V_YJHM")) != null) return Reply.fail("该邮件已签收入库，请勿重复签收");
        Map<String, String> rule = ruleOf(jgbh);
        String hjh = rule.get("V_HJH"), ch = rule.get("V_CH");
        if ("1".equals(rule.get("V_PREKJ"))) {
            String[] layer = autoLayer(jgbh, rule);
            if (layer == null) return Reply.fail("货架已满，请维护货架");
            hjh = layer[0];
            ch = layer[1];
        }
        String gz = rule.get("V_HHGZ");
        String phone = p.get("V_SJRDH"), yjhm = p.get("V_YJHM");
        String slot;
        if ("5".equals(gz)) {
            slot = hjh + "-" + ch + "-" + phone.substring(phone.length() - 4);
        } else if ("6".equals(gz)) {
            slot = hjh + "-" + ch + "-" + yjhm.substring(Math.max(0, yjhm.length() - 4));
        } else {
            String key = numberingKey(gz, hjh, ch);
            String typed = s(req, "V_HHBH");
            int n = typed.matches("\\d{1,4}") && Integer.parseInt(typed) > 0 ? Integer.parseInt(typed) : nextNumber(jgbh, key);
            counter(store, jgbh, key).put("N_LAST", String.valueOf(n));
            String day = new SimpleDateFormat("MMdd").format(new Date());
            slot = "1".equals(gz) ? day + "-" + n
                    : "3".equals(gz) ? hjh + "-" + ch + "-" + day + "-" + n
                    : "4".equals(gz) ? p.get("V_WLJP") + "-" + hjh + "-" + ch + "-" + n
                    : hjh + "-" + ch + "-" + n;
            p.put("V_HHBH", String.valueOf(n));
        }
        p.put("V_YJHH", slot);
        p.put("V_HJH", "1".equals(gz) ? "" : hjh);
        p.put("V_CH", "1".equals(gz) ? "" : ch);
        p.put("V_LQMM", pickupCode(jgbh));
        p.put("V_YJZT", Store.STOCK);
        p.put("D_JKRQ", Store.now());
        p.put("V_ACCOUNT", s(req, "V_ACCOUNT"));
        p.put("V_CZYGH", s(req, "V_CZYGH"));
        p.put("C_DXFSBZ", s(req, "C_DXFSBZ"));
        if (!store.table("parcels").contains(p)) store.insert("parcels", p);
        // C_DXFSBZ "1" = the station sends arrival SMS by hand (MessageService toBeSended): it waits; otherwise at once.
        MessageServiceArrival.sendTemplate(store, p, "1", "1".equals(s(req, "C_DXFSBZ")));
        return null;
    }

    /** A 6-digit pickup code no parcel of the station in stock has. */
    private String pickupCode(String jgbh) {
        while (true) {
            String code = String.format("%06d", random.nextInt(1000000));
            if (store.find("parcels", "V_JGBH", jgbh, "V_LQMM", code, "V_YJZT", Store.STOCK) == null) return code;
        }
    }

    /** A new parcel row from the request's number, recipient and carrier. */
    private Map<String, String> newParcel(JSONObject req) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        Map<String, String> c = carrier(s(req, "V_WLJP"), s(req, "V_WLGS"));
        p.put("V_YJLSH", store.nextId());
        p.put("V_JGBH", s(req, "V_JGBH"));
        p.put("V_YJHM", s(req, "V_YJHM"));
        p.put("V_WLGS", c == null ? s(req, "V_WLGS") : c.get("V_MC"));
        p.put("V_WLJP", c == null ? s(req, "V_WLJP") : c.get("V_JC"));
        p.put("V_WLGSID", c == null ? "" : c.get("V_WLGSID"));
        p.put("V_SJRXM", s(req, "V_SJRXM"));
        p.put("V_SJRDH", s(req, "V_SJRDH"));
        p.put("V_TDJGBH", s(req, "V_TDJGBH"));
        p.put("XYD_YJLY", s(req, "XYD_YJLY"));
        return p;
    }

    /** V_JGBH, V_YJHM, V_SJRXM, V_SJRDH, V_WLGS/V_WLJP, V_HHBH…: enters a parcel keyed in by hand. */
    private Reply enter(JSONObject req) {
        if (s(req, "V_YJHM").isEmpty()) return Reply.fail("邮件号码不能为空");
        if (s(req, "V_WLGS").isEmpty() && s(req, "V_WLJP").isEmpty()) return Reply.fail("请选择物流公司");
        Map<String, String> p = newParcel(req);
        Reply refused = receive(p, req);
        return refused != null ? refused : Reply.row(parcelRow(p));
    }

    /** V_YJLSH of a pre-advised parcel + V_SJRXM/V_SJRDH: completes the recipient and receives it. */
    private Reply completeAndEnter(JSONObject req) {
        Map<String, String> p = byId(req);
        if (p == null || !Store.PREADVISED.equals(p.get("V_YJZT"))) return Reply.fail("无此邮件信息");
        if (!s(req, "V_SJRXM").isEmpty()) p.put("V_SJRXM", s(req, "V_SJRXM"));
        if (!s(req, "V_SJRDH").isEmpty()) p.put("V_SJRDH", s(req, "V_SJRDH"));
        Reply refused = receive(p, req);
        return refused != null ? refused : Reply.row(parcelRow(p));
    }

    /** V_YJLSH, C_JQYY (reason code), V_QTJQYY: the station refuses a parcel in stock. */
    private Reply refuse(JSONObject req) {
        Map<String, String> p = byId(req);
        if (p == null || !Store.STOCK.equals(p.get("V_YJZT"))) return Reply.fail("无此在库邮件");
        p.put("V_YJZT", Store.REFUSED);
        p.put("C_JQYY", s(req, "C_JQYY"));
        p.put("V_QTJQYY", s(req, "V_QTJQYY"));
        p.put("D_JQRQ", Store.now());
        return Reply.ok("拒收成功");
    }

    /** V_YJLSH, V_SJRSjNEW (phone), V_SJRXM, V_WLGS: edits a parcel in stock. */
    private Reply updateRecipient(JSONObject req) {
        Map<String, String> p = byId(req);
        if (p == null || !Store.STOCK.equals(p.get("V_YJZT"))) return Reply.fail("无此在库邮件");
        String phone = s(req, "V_SJRSjNEW");
        if (!phone.isEmpty() && !isMobile(phone)) return Reply.fail("收件人电话号码不正确");
        if (!phone.isEmpty()) p.put("V_SJRDH", phone);
        if (!s(req, "V_SJRXM").isEmpty()) p.put("V_SJRXM", s(req, "V_SJRXM"));
        Map<String, String> c = carrier("", s(req, "V_WLGS"));
        if (c != null) {
            p.put("V_WLGS", c.get("V_MC"));
            p.put("V_WLJP", c.get("V_JC"));
            p.put("V_WLGSID", c.get("V_WLGSID"));
        }
        Map<String, String> row = parcelRow(p);
        row.put("V_TIP", "修改成功");
        return Reply.row(row);
    }

    /** V_SJRDH: C_YHBZ "0" when the station never received a parcel for that phone. */
    private Reply newUser(JSONObject req) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        boolean known = false;
        for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"), "V_SJRDH", s(req, "V_SJRDH"))) {
            known |= p.get("D_JKRQ") != null && !p.get("D_JKRQ").isEmpty();
        }
        row.put("C_YHBZ", known ? "1" : "0");
        return Reply.row(row);
    }

    /** V_SJRDH with unknown digits as '*' (e.g. 138****5678): the one full phone of earlier parcels that fits. */
    private Reply matchPhone(JSONObject req) {
        String mask = s(req, "V_SJRDH").replace("$", "");
        if (mask.length() != 11) return Reply.fail("号码不完整");
        String regex = mask.replace("*", "\\d");
        String found = null;
        for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"))) {
            String phone = p.get("V_SJRDH");
            if (phone != null && phone.matches(regex)) {
                if (found != null && !found.equals(phone)) return Reply.fail("匹配到多个号码");
                found = phone;
            }
        }
        if (found == null) return Reply.fail("未匹配到号码");
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("V_PPSJRDH", found);
        return Reply.row(row);
    }

    // ---- numbering rule and shelves ----

    private Map<String, String> ruleOf(String jgbh) {
        Map<String, String> r = store.find("shelfRules", "V_JGBH", jgbh);
        if (r == null) {
            r = new LinkedHashMap<String, String>();
            r.put("V_JGBH", jgbh);
            r.put("V_HHGZ", "2");
            r.put("V_PREKJ", "0");
            r.put("V_HJH", "1");
            r.put("V_CH", "1");
            r.put("V_XTHJH", "");
            r.put("V_XTCH", "");
            store.insert("shelfRules", r);
        }
        return r;
    }

    private static String numberingKey(String gz, String hjh, String ch) {
        String day = Store.today();
        return "1".equals(gz) ? day : "3".equals(gz) ? hjh + "-" + ch + "-" + day : hjh + "-" + ch;
    }

    /** The station's item-number counter of one numbering key (table itemCounters), made on first use. */
    static Map<String, String> counter(Store store, String jgbh, String key) {
        Map<String, String> c = store.find("itemCounters", "V_JGBH", jgbh, "V_KEY", key);
        if (c == null) {
            c = new LinkedHashMap<String, String>();
            c.put("V_JGBH", jgbh);
            c.put("V_KEY", key);
            c.put("N_LAST", "0");
            store.insert("itemCounters", c);
        }
        return c;
    }

    private int nextNumber(String jgbh, String key) {
        Map<String, String> c = store.find("itemCounters", "V_JGBH", jgbh, "V_KEY", key);
        return (c == null ? 0 : Integer.parseInt(c.get("N_LAST"))) + 1;
    }

    /** The station's shelf layers in order (shelf, then layer, numerically). */
    private List<Map<String, String>> layers(String jgbh) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>(store.where("shelves", "V_JGBH", jgbh));
        Collections.sort(rows, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                int d = order(a.get("V_HJH")).compareTo(order(b.get("V_HJH")));
                return d != 0 ? d : order(a.get("V_CH")).compareTo(order(b.get("V_CH")));
            }
        });
        return rows;
    }

    private static String order(String s) {
        return s.matches("\\d+") ? String.format("%08d", Integer.parseInt(s)) : s;
    }

    private int stockOn(String jgbh, String hjh, String ch) {
        return store.where("parcels", "V_JGBH", jgbh, "V_YJZT", Store.STOCK, "V_HJH", hjh, "V_CH", ch).size();
    }

    /** Auto-fill: the layer in use while it has room, else the first layer with room (stored), or null. */
    private String[] autoLayer(String jgbh, Map<String, String> rule) {
        List<Map<String, String>> all = layers(jgbh);
        Map<String, String> current = null;
        for (Map<String, String> l : all) {
            if (l.get("V_HJH").equals(rule.get("V_XTHJH")) && l.get("V_CH").equals(rule.get("V_XTCH"))) current = l;
        }
        if (current == null || stockOn(jgbh, current.get("V_HJH"), current.get("V_CH")) >= cap(current)) {
            current = null;
            for (Map<String, String> l : all) {
                if (current == null && stockOn(jgbh, l.get("V_HJH"), l.get("V_CH")) < cap(l)) current = l;
            }
        }
        if (current == null) return null;
        rule.put("V_XTHJH", current.get("V_HJH"));
        rule.put("V_XTCH", current.get("V_CH"));
        return new String[]{current.get("V_HJH"), current.get("V_CH")};
    }

    private static int cap(Map<String, String> layer) {
        String n = layer.get("N_CYJS");
        return n != null && n.matches("\\d+") ? Integer.parseInt(n) : Integer.MAX_VALUE;
    }

    private Map<String, String> ruleRow(String jgbh) {
        Map<String, String> r = ruleOf(jgbh);
        if ("1".equals(r.get("V_PREKJ")) && !layers(jgbh).isEmpty()) autoLayer(jgbh, r);
        Map<String, String> row = pick(r, "V_HHGZ", "V_HHGZ", "V_PREKJ", "V_PREKJ", "V_HJH", "V_HJH", "V_CH", "V_CH",
                "V_XTHJH", "V_XTHJH", "V_XTCH", "V_XTCH");
        row.put("C_DXFSBZ", v(store.station(jgbh), "C_DXFSBZ"));// kept on the station, as the login gives it
        String gz = r.get("V_HHGZ");
        boolean auto = "1".equals(r.get("V_PREKJ")) && !r.get("V_XTHJH").isEmpty();
        String hjh = auto ? r.get("V_XTHJH") : r.get("V_HJH"), ch = auto ? r.get("V_XTCH") : r.get("V_CH");
        row.put("V_HHBH", "5".equals(gz) || "6".equals(gz) ? "" : String.valueOf(nextNumber(jgbh, numberingKey(gz, hjh, ch))));
        row.put("C_SFWHGG", layers(jgbh).isEmpty() ? "0" : "1");
        return row;
    }

    /** V_JGBH: the numbering rule, current shelf/layer and the next item number V_HHBH. */
    private Reply rule(JSONObject req) {
        if (store.station(s(req, "V_JGBH")) == null) return Reply.fail("机构编号不存在");
        return Reply.row(ruleRow(s(req, "V_JGBH")));
    }

    /** V_HHGZ (1..6), V_HJH, V_CH, V_PREKJ, C_DXFSBZ (each empty = unchanged): sets rule and shelf. */
    private Reply setRule(JSONObject req) {
        String jgbh = s(req, "V_JGBH");
        if (store.station(jgbh) == null) return Reply.fail("机构编号不存在");
        String gz = s(req, "V_HHGZ"), hjh = s(req, "V_HJH"), ch = s(req, "V_CH");
        if (!gz.isEmpty() && !gz.matches("[1-6]")) return Reply.fail("货号规则不正确");
        if ("1".equals(s(req, "V_PREKJ")) && layers(jgbh).isEmpty()) return Reply.fail("未设置货架，请先维护货架");
        Map<String, String> r = ruleOf(jgbh);
        if (!gz.isEmpty()) r.put("V_HHGZ", gz);
        if (!hjh.isEmpty()) r.put("V_HJH", hjh);
        if (!ch.isEmpty()) r.put("V_CH", ch);
        if (!s(req, "V_PREKJ").isEmpty()) r.put("V_PREKJ", s(req, "V_PREKJ"));
        if (!s(req, "C_DXFSBZ").isEmpty()) store.station(jgbh).put("C_DXFSBZ", s(req, "C_DXFSBZ"));
        Map<String, String> row = ruleRow(jgbh);
        row.put("V_HHSCGZ", r.get("V_HHGZ"));
        if (!"1".equals(r.get("V_PREKJ"))) {
            row.put("V_HJH", r.get("V_HJH"));
            row.put("V_CH", r.get("V_CH"));
        }
        return Reply.row(row);
    }

    /** V_HJH, V_CH: the layer auto-fill continues on (must be a maintained layer). */
    private Reply setAutoShelf(JSONObject req) {
        String jgbh = s(req, "V_JGBH");
        if (store.find("shelves", "V_JGBH", jgbh, "V_HJH", s(req, "V_HJH"), "V_CH", s(req, "V_CH")) == null) {
            return Reply.fail("无此货架");
        }
        Map<String, String> r = ruleOf(jgbh);
        r.put("V_XTHJH", s(req, "V_HJH"));
        r.put("V_XTCH", s(req, "V_CH"));
        return Reply.row(pick(r, "V_HJH", "V_XTHJH", "V_CH", "V_XTCH"));
    }

    /** InitialSequence (first number), produceNum (how many), logogram (carrier): item numbers to pre-print, HH comma-separated. */
    private Reply presetNumbers(JSONObject req) {
        String from = s(req, "InitialSequence"), count = s(req, "produceNum");
        if (!from.matches("\\d{1,4}") || !count.matches("\\d{1,3}") || Integer.parseInt(count) == 0) {
            return Reply.fail("起始编号和数量须为数字");
        }
        Map<String, String> r = ruleOf(s(req, "V_JGBH"));
        StringBuilder hh = new StringBuilder();
        for (int i = 0; i < Integer.parseInt(count); i++) {
            if (hh.length() > 0) hh.append(',');
            hh.append(r.get("V_HJH")).append('-').append(r.get("V_CH")).append('-').append(Integer.parseInt(from) + i);
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("HH", hh.toString());
        return Reply.row(row);
    }

    /** The station's shelf layers: V_LSH, V_HJH, V_CH, N_CYJS, and N_KCJS parcels in stock on it. */
    private Reply shelves(JSONObject req) {
        String jgbh = s(req, "V_JGBH");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> l : layers(jgbh)) {
            Map<String, String> row = pick(l, "V_LSH", "V_LSH", "V_HJH", "V_HJH", "V_CH", "V_CH", "N_CYJS", "N_CYJS");
            row.put("N_KCJS", String.valueOf(stockOn(jgbh, l.get("V_HJH"), l.get("V_CH"))));
            rows.add(row);
        }
        return Reply.rows(rows);
    }

    /** V_HJH, V_CH, N_CYJS, C_CZBZ: "1" adds a layer, "2" deletes it (refused while parcels are on it). */
    private Reply maintainShelf(JSONObject req) {
        String jgbh = s(req, "V_JGBH"), hjh = s(req, "V_HJH"), ch = s(req, "V_CH");
        Map<String, String> existing = store.find("shelves", "V_JGBH", jgbh, "V_HJH", hjh, "V_CH", ch);
        if ("2".equals(s(req, "C_CZBZ"))) {
            if (existing == null) return Reply.fail("无此货架");
            if (stockOn(jgbh, hjh, ch) > 0) return Reply.fail("该货架上还有在库邮件，不能删除");
            store.table("shelves").remove(existing);
            return Reply.ok("删除成功");
        }
        if (!hjh.matches("[0-9A-Za-z]{1,4}") || !ch.matches("[0-9A-Za-z]{1,4}")) return Reply.fail("货架号和层号须为1至4位字母或数字");
        if (!s(req, "N_CYJS").matches("\\d{1,4}") || Integer.parseInt(s(req, "N_CYJS")) == 0) return Reply.fail("存放件数须为正整数");
        if (existing != null) return Reply.fail("货架" + hjh + "-" + ch + "已存在");
        Map<String, String> l = new LinkedHashMap<String, String>();
        l.put("V_LSH", store.nextId());
        l.put("V_JGBH", jgbh);
        l.put("V_HJH", hjh);
        l.put("V_CH", ch);
        l.put("N_CYJS", String.valueOf(Integer.parseInt(s(req, "N_CYJS"))));
        store.insert("shelves", l);
        return Reply.ok("添加成功");
    }

    /** V_LSH, V_HJH, V_CH, N_CYJS: edits one layer. */
    private Reply updateShelf(JSONObject req) {
        String jgbh = s(req, "V_JGBH");
        Map<String, String> l = store.find("shelves", "V_JGBH", jgbh, "V_LSH", s(req, "V_LSH"));
        if (l == null) return Reply.fail("无此货架");
        Map<String, String> same = store.find("shelves", "V_JGBH", jgbh, "V_HJH", s(req, "V_HJH"), "V_CH", s(req, "V_CH"));
        if (same != null && same != l) return Reply.fail("货架" + s(req, "V_HJH") + "-" + s(req, "V_CH") + "已存在");
        if (!s(req, "N_CYJS").matches("\\d{1,4}") || Integer.parseInt(s(req, "N_CYJS")) == 0) return Reply.fail("存放件数须为正整数");
        l.put("V_HJH", s(req, "V_HJH"));
        l.put("V_CH", s(req, "V_CH"));
        l.put("N_CYJS", String.valueOf(Integer.parseInt(s(req, "N_CYJS"))));
        return Reply.ok("修改成功");
    }

    /** N_CYJS: one capacity for every layer of the station. */
    private Reply setAllCapacities(JSONObject req) {
        String n = s(req, "N_CYJS");
        if (!n.matches("\\d{1,4}") || Integer.parseInt(n) == 0) return Reply.fail("存放件数须为正整数");
        for (Map<String, String> l : store.where("shelves", "V_JGBH", s(req, "V_JGBH"))) l.put("N_CYJS", String.valueOf(Integer.parseInt(n)));
        return Reply.ok("设置成功");
    }

    // ---- batch sign-in by list number (清单号): pre-advised parcels carrying V_QDH ----

    private List<Map<String, String>> listItems(JSONObject req) {
        return store.where("parcels", "V_JGBH", s(req, "V_JGBH"), "V_QDH", s(req, "QDH"), "V_YJZT", Store.PREADVISED);
    }

    private static boolean complete(Map<String, String> p) {
        return p.get("V_SJRDH") != null && isMobile(p.get("V_SJRDH")) && p.get("V_SJRXM") != null && !p.get("V_SJRXM").isEmpty();
    }

    /** QDH: is there such a list with parcels still to sign for (F0), else F4 with the reason (shown as a message). */
    private Reply checkList(JSONObject req) {
        if (s(req, "QDH").isEmpty()) return Reply.of("F4", "请输入清单号");
        if (store.find("parcels", "V_JGBH", s(req, "V_JGBH"), "V_QDH", s(req, "QDH")) == null) return Reply.of("F4", "无此清单号");
        return Reply.ok("清单号有效");
    }

    /**
     * QDH: the list's parcels still to sign for, as {"V_REMARK": "{ZCLIST:{rows,results}, ERRORLIST:{rows},
     * ERRORCOUNT, ZCCOUNT, CXBZ}"}: complete ones in ZCLIST, ones lacking recipient data in ERRORLIST.
     */
    private Reply queryList(JSONObject req) throws Exception {
        JSONArray ok = new JSONArray(), bad = new JSONArray();
        for (Map<String, String> p : listItems(req)) {
            JSONObject o = new JSONObject().put("WLID", v(p, "V_WLGSID")).put("TMP3", v(p, "V_WLGS")).put("YJHM", v(p, "V_YJHM"))
                    .put("LSH", v(p, "V_YJLSH")).put("XM", v(p, "V_SJRXM")).put("RKSJ", "");
            if (complete(p)) ok.put(o.put("PHONE", v(p, "V_SJRDH")));
            else bad.put(o.put("SJH", v(p, "V_SJRDH")).put("V_PPSJRDH", ""));
        }
        JSONObject list = new JSONObject().put("ZCLIST", new JSONObject().put("rows", ok).put("results", String.valueOf(ok.length())))
                .put("ERRORLIST", new JSONObject().put("rows", bad).toString()).put("ERRORCOUNT", String.valueOf(bad.length()))
                .put("ZCCOUNT", String.valueOf(ok.length() + bad.length())).put("CXBZ", "1");
        return Reply.of("F0", new JSONObject().put("V_REMARK", list.toString()).toString());
    }


    /** QDH: signs for every parcel of the list (refused while some lack recipient data). */
    private Reply enterList(JSONObject req) {
        List<Map<String, String>> items = listItems(req);
        if (items.isEmpty()) return Reply.fail("该清单没有待签收邮件");
        for (Map<String, String> p : items) {
            if (!complete(p)) return Reply.fail("邮件" + p.get("V_YJHM") + "收件人信息不全，请先补录");
        }
        for (Map<String, String> p : items) {
            Reply refused = receive(p, req);
            if (refused != null) return refused;
        }
        return Reply.ok("签收成功" + items.size() + "件");
    }

    /** V_YJLSH, V_SJRXM, V_SJRDH: completes the recipient of a listed parcel. */
    private Reply completeListItem(JSONObject req) {
        Map<String, String> p = byId(req);
        if (p == null || !Store.PREADVISED.equals(p.get("V_YJZT"))) return Reply.fail("无此邮件信息");
        if (!isMobile(s(req, "V_SJRDH"))) return Reply.fail("收件人电话号码不正确");
        if (s(req, "V_SJRXM").isEmpty()) return Reply.fail("收件人姓名不能为空");
        p.put("V_SJRXM", s(req, "V_SJRXM"));
        p.put("V_SJRDH", s(req, "V_SJRDH"));
        return Reply.ok("补录成功");
    }

    // ---- abnormal mail (异常邮件) ----

    /**
     * V_YJHM: F1 when already in stock here; F3 with the parcel's data when another station has it in
     * stock; else F2 with a blank row for manual entry.
     */
    private Reply lookUpAbnormal(JSONObject req) {
        String jgbh = s(req, "V_JGBH"), yjhm = s(req, "V_YJHM");
        if (yjhm.isEmpty()) return Reply.fail("邮件号码不能为空");
        Map<String, String> here = inStock(jgbh, yjhm);
        if (here != null) return Reply.fail("该邮件已签收入库，货号" + here.get("V_YJHH"));
        for (Map<String, String> p : store.where("parcels", "V_YJHM", yjhm, "V_YJZT", Store.STOCK)) {
            Map<String, String> row = parcelRow(p);
            row.put("V_YJLSH", "");
            row.put("V_PPSJRDH", "");
            return Reply.rowAs("F3", row);
        }
        return Reply.rowAs("F2", blankRow(jgbh, yjhm));
    }

    /** V_YJHM + C_YJZT "1": the parcel in stock here. V_YJHM, V_SJRXM, V_SJRDH, V_WLGS: receives an abnormal parcel (C_YCBZ "1"); another station's copy leaves its stock. */
    private Reply enterAbnormal(JSONObject req) {
        if (s(req, "V_YJHM").isEmpty()) return Reply.fail("邮件号码不能为空");
        if ("1".equals(s(req, "C_YJZT"))) {
            Map<String, String> stock = inStock(s(req, "V_JGBH"), s(req, "V_YJHM"));
            return stock == null ? Reply.fail("无此邮件信息") : Reply.row(parcelRow(stock));
        }
        Map<String, String> p = newParcel(req);
        p.put("C_YCBZ", "1");
        Reply refused = receive(p, req);
        if (refused != null) return refused;
        for (Map<String, String> other : store.where("parcels", "V_YJHM", p.get("V_YJHM"), "V_YJZT", Store.STOCK)) {
            if (other != p) other.put("V_YJZT", Store.TRANSFERRED);
        }
        return Reply.row(parcelRow(p));
    }
}
