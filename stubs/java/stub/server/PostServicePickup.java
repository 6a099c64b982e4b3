// Part of the server stand-in (the real backend can't be had): PostService methods of the yyztlib pickup (取件), fast and photo outbound, returns and history screens.
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Works on the "parcels" table (fields in Store; V_THDJ/C_THYY of a registered return as YzhdParcels keeps
 * them, handed over by YzhdParcels' jjthPost). getPost, reSendInMsg and jjthPost of these screens are
 * YzhdParcels' (same keys). Pictures uploaded by sctpXXPost are rows of "pictures": V_JGBH, V_YJLSH (each id
 * of the comma list), V_TPZL (kind: 2 outbound photo, "" signature), N_SIZE (bytes decoded), V_IMG (Base64
 * as sent), V_JD/V_WD, D_SCSJ. downloadPic gives the newest picture of V_YJLSH as TPBM: V_CXBZ "" the waybill
 * photo (面单, the outbound photo V_TPZL 2), "1" the portrait (人像, V_TPZL 1, which no screen uploads); F1 when
 * there is none.
 */
public class PostServicePickup extends Service {
    public PostServicePickup(Store store) {
        super(store);
        on("getDCKPost", this::awaiting);
        on("getPostByQjm", req -> {
            if (s(req, "V_LQMM").isEmpty()) return Reply.fail("请输入取件码");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : stock(s(req, "V_JGBH"))) {
                if (s(req, "V_LQMM").equals(p.get("V_LQMM"))) rows.add(PostServiceIntake.parcelRow(p));
            }
            return rows.isEmpty() ? Reply.fail("取件码错误，没有对应的在库邮件") : Reply.rows(rows);
        });
        on("getPostNEW", this::checkOut);
        on("getPostNewCount", req -> {
            int n = 0;
            for (Map<String, String> p : stock(s(req, "V_JGBH"))) {
                if (!s(req, "V_SJRDH").isEmpty() && s(req, "V_SJRDH").equals(p.get("V_SJRDH"))) n++;
            }
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("N_DQJS", String.valueOf(n));
            return Reply.row(row);
        });
        on("qjcx", req -> {
            Map<String, String> p = byId(req);
            if (p == null || !Store.PICKED.equals(p.get("V_YJZT"))) return Reply.fail("该邮件未出库，不能撤销");
            p.put("V_YJZT", Store.STOCK);
            p.put("D_CKSJ", "");
            return Reply.ok("撤销成功");
        });
        on("sctpXXPost", this::picture);
        on("downloadPic", req -> {
            Map<String, String> newest = null;
            for (Map<String, String> pic : store.where("pictures", "V_JGBH", s(req, "V_JGBH"), "V_YJLSH", s(req, "V_YJLSH"),
                    "V_TPZL", "1".equals(s(req, "V_CXBZ")) ? "1" : "2")) {
                newest = pic;
            }
            if (newest == null) return Reply.of("F1", "没有照片");
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("TPBM", newest.get("V_IMG").replaceAll("\\s", ""));
            return Reply.rows(java.util.Collections.singletonList(row));
        });
        on("getWqsYjxx", req -> {
            String yjhm = s(req, "V_YJHM"), phone = s(req, "V_SJRDH");
            if (yjhm.isEmpty() && phone.isEmpty()) return Reply.fail("请输入邮件号码或手机号码");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : stock(s(req, "V_JGBH"))) {
                if ((yjhm.isEmpty() || tail(yjhm, v(p, "V_YJHM"))) && (phone.isEmpty() || tail(phone, v(p, "V_SJRDH")))) {
                    rows.add(PostServiceIntake.parcelRow(p));
                }
            }
            return rows.isEmpty() ? Reply.fail("没有查询到未签收的在库邮件") : Reply.rows(rows);
        });
        on("tjdj", req -> {
            if (s(req, "C_THYY").isEmpty()) return Reply.fail("请选择退件原因");
            List<Map<String, String>> ps = new ArrayList<Map<String, String>>();
            for (String id : s(req, "V_YJLSH").split(",")) {
                Map<String, String> p = store.find("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJLSH", id.trim());
                if (p == null || !YzhdParcels.inStock(p)) return Reply.fail("所选邮件不在库中");
                ps.add(p);
            }
            for (Map<String, String> p : ps) {
                p.put("V_THDJ", "1");
                p.put("C_THYY", s(req, "C_THYY"));
                p.put("V_QTTHYY", s(req, "V_QTTHYY"));
                p.put("D_THDJSJ", Store.now());
            }
            return Reply.ok("退件登记成功");
        });
        on("getTjdjList", req -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJZT", Store.STOCK)) {
                if ("1".equals(p.get("V_THDJ"))) rows.add(PostServiceIntake.parcelRow(p));
            }
            return rows.isEmpty() ? Reply.fail("没有待交接的退件") : Reply.rows(rows);
        });
        on("queryHistoryMail", this::history);
    }

    @Override
    public String name() {
        return "PostService";
    }

    /** The station's parcels in stock and not registered for return. */
    private List<Map<String, String>> stock(String jgbh) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : store.where("parcels", "V_JGBH", jgbh, "V_YJZT", Store.STOCK)) {
            if (YzhdParcels.inStock(p)) out.add(p);
        }
        return out;
    }

    private Map<String, String> byId(JSONObject req) {
        return store.find("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJLSH", s(req, "V_YJLSH"));
    }

    /** The typed text is the whole value, or its last four characters. */
    private static boolean tail(String typed, String value) {
        return typed.equals(value) || typed.length() == 4 && value.endsWith(typed);
    }


    /**
     * Parcels awaiting pickup by the typed text V_SJRDH and V_QJCXLX: 0 any of phone (or its last four digits),
     * waybill number, pickup code or slot; 1 the phone's last digits; 2 the waybill's last digits; 3 the slot's
     * end; 4 the pickup code; 5 the shelf. Matches for several phones (by last digits) answer F3 with the
     * contacts to choose from.
     */
    private Reply awaiting(JSONObject req) {
        String q = s(req, "V_SJRDH"), type = s(req, "V_QJCXLX");
        if (q.isEmpty()) return Reply.fail("请输入查询条件");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Set<String> phones = new LinkedHashSet<String>();
        List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : stock(s(req, "V_JGBH"))) {
            String phone = v(p, "V_SJRDH"), yjhm = v(p, "V_YJHM"), slot = v(p, "V_YJHH");
            boolean hit;
            if ("1".equals(type)) hit = phone.endsWith(q);
            else if ("2".equals(type)) hit = yjhm.endsWith(q);
            else if ("3".equals(type)) hit = slot.endsWith(q);
            else if ("4".equals(type)) hit = q.equals(v(p, "V_LQMM"));
            else if ("5".equals(type)) hit = q.equals(v(p, "V_HJH"));
            else hit = q.equals(phone) || q.length() == 4 && phone.endsWith(q) || q.equals(yjhm) || q.equals(v(p, "V_LQMM")) || q.equals(slot);
            if (!hit) continue;
            rows.add(PostServiceIntake.parcelRow(p));
            if (phones.add(phone)) contacts.add(pick(p, "V_SJRXM", "V_SJRXM", "V_SJRDH", "V_SJRDH"));
        }
        if (rows.isEmpty()) return Reply.fail("4".equals(type) ? "取件码错误，没有对应的在库邮件" : "没有查询到待取邮件");
        if (contacts.size() > 1 && !q.equals(rows.get(0).get("V_SJRDH")) && ("0".equals(type) || "1".equals(type))) {
            return Reply.rowsAs("F3", contacts);
        }
        return Reply.rows(rows);
    }

    /** One parcel (V_YJLSH, else V_YJHM) leaves stock; C_QJLX 3 photo outbound, 4 fast outbound. */
    private Reply checkOut(JSONObject req) {
        Map<String, String> p = s(req, "V_YJLSH").isEmpty() ? null : byId(req);
        if (p == null) p = store.find("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJHM", s(req, "V_YJHM"), "V_YJZT", Store.STOCK);
        if (p == null || !YzhdParcels.inStock(p)) return Reply.fail("该邮件不在库中，不能出库");
        p.put("V_YJZT", Store.PICKED);
        p.put("D_CKSJ", Store.now());
        p.put("V_CZYGH", s(req, "V_CZYGH"));
        p.put("C_QJLX", s(req, "C_QJLX"));
        return Reply.row(pick(p, "V_WLGS", "V_WLGS", "V_SJRDH", "V_SJRDH", "V_SJRXM", "V_SJRXM", "V_YJHM", "V_YJHM",
                "V_YJLSH", "V_YJLSH"));
    }

    /** Stores a picture (Base64 "img" of "imgsize" bytes) for each parcel of the V_YJLSH comma list. */
    private Reply picture(JSONObject req) {
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(s(req, "img"));
        } catch (IllegalArgumentException e) {
            return Reply.fail("图片数据错误");
        }
        if (img.length == 0 || !String.valueOf(img.length).equals(s(req, "imgsize"))) return Reply.fail("图片数据不完整");
        List<Map<String, String>> ps = new ArrayList<Map<String, String>>();
        for (String id : s(req, "V_YJLSH").split(",")) {
            Map<String, String> p = store.find("parcels", "V_JGBH", s(req, "V_JGBH"), "V_YJLSH", id.trim());
            if (p == null) return Reply.fail("没有该邮件");
            ps.add(p);
        }
        for (Map<String, String> p : ps) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("V_JGBH", s(req, "V_JGBH"));
            row.put("V_YJLSH", p.get("V_YJLSH"));
            row.put("V_TPZL", s(req, "V_TPZL"));
            row.put("N_SIZE", String.valueOf(img.length));
            row.put("V_IMG", s(req, "img"));
            row.put("V_JD", s(req, "V_JD"));
            row.put("V_WD", s(req, "V_WD"));
            row.put("D_SCSJ", Store.now());
            store.insert("pictures", row);
        }
        return Reply.ok("上传成功");
    }

    /** Every parcel the station ever entered with that waybill number or recipient phone, with its state in words. */
    private Reply history(JSONObject req) {
        String yjhm = s(req, "V_YJHM"), phone = s(req, "V_SJRDH");
        if (yjhm.isEmpty() && phone.isEmpty()) return Reply.fail("请输入邮件号码或手机号码");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : store.where("parcels", "V_JGBH", s(req, "V_JGBH"))) {
            if (Store.PREADVISED.equals(p.get("V_YJZT"))) continue;
            if (!yjhm.isEmpty() && !yjhm.equals(p.get("V_YJHM")) || !phone.isEmpty() && !tail(phone, v(p, "V_SJRDH"))) continue;
            Map<String, String> row = PostServiceIntake.parcelRow(p);
            String zt = v(p, "V_YJZT");
            row.put("V_YJZT", words(p));
            row.put("V_QSSJ", Store.PICKED.equals(zt) ? v(p, "D_CKSJ") : Store.RETURNED.equals(zt) ? v(p, "D_THRQ") : "");
            rows.add(row);
        }
        return rows.isEmpty() ? Reply.fail("没有查询到历史邮件") : Reply.rows(rows);
    }

    /** A parcel's state in the words the list rows (LsyjcxAdapter) show and compare with. */
    static String words(Map<String, String> p) {
        String zt = v(p, "V_YJZT");
        return Store.PICKED.equals(zt) ? "已签收" : Store.RETURNED.equals(zt) ? "已退回"
                : Store.REFUSED.equals(zt) ? "已拒收" : Store.TRANSFERRED.equals(zt) ? "已转出"
                : "1".equals(p.get("V_THDJ")) ? "退件待交接" : "在库";
    }
}
