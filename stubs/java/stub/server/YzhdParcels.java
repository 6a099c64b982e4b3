// Part of the server stand-in (the real backend can't be had): PostService parcel methods of the older screens (com.welvotec.yzhd).
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Parcels live in the shared table "parcels" (fields in Store); 代投 parcels are marked C_DTBZ "1" there. DS/DT
 * name the kind a method works on; {@link #where} keeps each kind off the other.
 * Extra fields these methods keep: V_THDJ "1" = registered for return (still in stock until jjthPost hands it
 * to a courier: V_YJZT RETURNED, V_LSYXM/V_LSYDH/V_SFDM), C_THYY/V_QTTHYY, D_THDJSJ; self-disposed parcels get
 * V_YJZT {@link #DISPOSED} with C_ZXCLYY/V_QTZXCLYY/D_CLSJ; pickups by ID keep C_ZJLX/V_ZJHM; V_QDMC = entry
 * channel; V_YJZLMC (代投) = mail kind. Every notice to a recipient is a row of "sms" (see DxServiceMessages:
 * V_LSH, V_JGBH, V_YJLSH, V_SJHM, V_DXNR, C_DXZT "2" sent, D_FSSJ).
 */
public class YzhdParcels extends Service {
    /** V_YJZT of a parcel the station disposed of itself (自行处理). */
    public static final String DISPOSED = "ZX";
    /** V_QDMC of parcels entered on the hand-held screens. */
    public static final String CHANNEL = "手持终端";
    static final String DS = "parcels";
    static final String DT = "dt";
    private final Random random = new Random();

    public YzhdParcels(Store store) {
        super(store);
        on("getPostInfo", new Method() {
            public Reply call(JSONObject req) {
                return info(DS, req);
            }
        });
        on("getDTPostInfo", new Method() {
            public Reply call(JSONObject req) {
                return info(DT, req);
            }
        });
        on("enterPost", new Method() {
            public Reply call(JSONObject req) {
                return enter(DS, req);
            }
        });
        on("enterDTPost", new Method() {
            public Reply call(JSONObject req) {
                return enter(DT, req);
            }
        });
        on("repealPost", new Method() {
            public Reply call(JSONObject req) {
                return repeal(DS, req);
            }
        });
        on("repealDTPost", new Method() {
            public Reply call(JSONObject req) {
                return repeal(DT, req);
            }
        });
        on("blxxPost", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> p = parcel(DS, req, s(req, "V_YJLSH"));
                if (p == null) return Reply.fail("没有该邮件");
                if (s(req, "V_SJRXM").isEmpty() || s(req, "V_SJRDH").isEmpty()) return Reply.fail("收件人姓名和电话不能为空");
                p.put("V_SJRXM", s(req, "V_SJRXM"));
                p.put("V_SJRDH", s(req, "V_SJRDH"));
                return Reply.ok("补录成功");
            }
        });
        on("inpost", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> p = parcel(DS, req, s(req, "V_YJLSH"));
                if (p == null) return Reply.fail("没有该邮件");
                if (!announced(p)) return Reply.fail("该邮件已签收");
                shelve(DS, p);
                return Reply.row(pick(p, "V_YJLSH", "V_YJLSH", "V_YJHH", "V_YJHH"));
            }
        });
        on("refusePost", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> p = parcel(DS, req, s(req, "V_YJLSH"));
                if (p == null) return Reply.fail("没有该邮件");
                if (!announced(p)) return Reply.fail("已签收的邮件不能拒收");
                p.put("V_YJZT", Store.REFUSED);
                p.put("C_JQYY", s(req, "C_JQYY"));
                p.put("V_QTJQYY", s(req, "V_QTJQYY"));
                p.put("D_JQRQ", Store.now());
                return Reply.ok("拒收成功");
            }
        });
        on("getPost", new Method() {
            public Reply call(JSONObject req) {
                return handOut(DS, req);
            }
        });
        on("backPost", new Method() {
            public Reply call(JSONObject req) {
                return back(DS, req);
            }
        });
        on("backDTPost", new Method() {
            public Reply call(JSONObject req) {
                return back(DT, req);
            }
        });
        on("destroyPost", new Method() {
            public Reply call(JSONObject req) {
                return destroy(DS, req);
            }
        });
        on("destroyDTPost", new Method() {
            public Reply call(JSONObject req) {
                return destroy(DT, req);
            }
        });
        on("jjthPost", new Method() {
            public Reply call(JSONObject req) {
                return handToCourier(req);
            }
        });
        on("reSendInMsg", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> p = parcel(DS, req, s(req, "V_YJLSH"));
                if (p == null || !inStock(p)) return Reply.fail("该邮件不在库中，不能重发短信");
                // yyztlib sends V_DXLX (1 到件通知, 2 超期催领): the station's template of that type, as toBeSended
                if (GlYCCLServiceSms.chosen(store, p.get("V_JGBH"), s(req, "V_DXLX")) != null) {
                    MessageServiceArrival.sendTemplate(store, p, s(req, "V_DXLX"), false);
                } else {
                    notice(p);
                }
                return Reply.ok("短信已重新发送");
            }
        });
        on("queryHistory", new Method() {
            public Reply call(JSONObject req) {
                return history(req);
            }
        });
    }

    @Override
    public String name() {
        return "PostService";
    }

    /** The station's parcel with this id, or null. */
    private Map<String, String> parcel(String kind, JSONObject req, String yjlsh) {
        List<Map<String, String>> rows = where(kind, "V_JGBH", s(req, "V_JGBH"), "V_YJLSH", yjlsh);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows of "parcels" of that kind (DT: C_DTBZ "1", DS: the others) matching the pairs (field, value). */
    private List<Map<String, String>> where(String kind, String... fieldAndValue) {
        List<Map<String, String>> rows = store.where(DS, fieldAndValue);
        for (Map<String, String> r : new ArrayList<Map<String, String>>(rows)) {
            if (DT.equals(kind) != "1".equals(r.get("C_DTBZ"))) rows.remove(r);
        }
        return rows;
    }

    /** Announced by the carrier (PREADVISED), or in stock without a slot: not signed in yet. */
    static boolean announced(Map<String, String> p) {
        return Store.PREADVISED.equals(p.get("V_YJZT")) || Store.STOCK.equals(p.get("V_YJZT")) && v(p, "V_YJHH").isEmpty();
    }

    static boolean inStock(Map<String, String> p) {
        return Store.STOCK.equals(p.get("V_YJZT")) && !"1".equals(p.get("V_THDJ"));
    }

    /**
     * C_YJZT 0 (receive): the number unknown at the station → F2 with empty recipient (to be filled in); an
     * announced parcel ({@link #announced}) → F0 (代投: signed in by this look-up, the screen has no
     * other call); already here or gone → F1.
     * 1: parcels in stock by V_YJHM and/or V_SJRDH (full number, or its last four digits). 4: registered returns.
     */
    private Reply info(String kind, JSONObject req) {
        String jgbh = s(req, "V_JGBH"), yjhm = s(req, "V_YJHM"), phone = s(req, "V_SJRDH"), zt = s(req, "C_YJZT");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if ("0".equals(zt)) {
            if (yjhm.isEmpty()) return Reply.fail("请输入邮件号码");
            Map<String, String> p = null;
            for (Map<String, String> r : where(kind, "V_JGBH", jgbh, "V_YJHM", yjhm)) {
                if (Store.STOCK.equals(r.get("V_YJZT")) || Store.PREADVISED.equals(r.get("V_YJZT"))) p = r;
            }
            if (p == null) {
                Map<String, String> blank = new LinkedHashMap<String, String>();
                blank.put("V_YJHM", yjhm);
                blank.put("V_SJRXM", "");
                blank.put("V_SJRDH", "");
                return Reply.rowAs("F2", blank);
            }
            if (!v(p, "V_YJHH").isEmpty()) return Reply.fail("邮件" + yjhm + "已签收入库");
            if (DT.equals(kind)) shelve(kind, p);
            return Reply.rows(one(p));
        }
        if (!"1".equals(zt) && !"4".equals(zt)) return Reply.fail("邮件状态参数错误");
        if ("1".equals(zt) && yjhm.isEmpty() && phone.isEmpty()) return Reply.fail("请输入收件人手机号码或邮件号码");
        for (Map<String, String> r : where(kind, "V_JGBH", jgbh, "V_YJZT", Store.STOCK)) {
            boolean registered = "1".equals(r.get("V_THDJ"));
            if ("4".equals(zt) ? !registered : registered) continue;
            if (!yjhm.isEmpty() && !yjhm.equals(r.get("V_YJHM"))) continue;
            String parcelPhone = r.get("V_SJRDH") == null ? "" : r.get("V_SJRDH");
            if (!phone.isEmpty() && !(phone.equals(parcelPhone) || phone.length() == 4 && parcelPhone.endsWith(phone))) continue;
            rows.add(pick(r, "V_YJLSH", "V_YJLSH", "V_YJHM", "V_YJHM", "V_SJRXM", "V_SJRXM", "V_SJRDH", "V_SJRDH",
                    "V_YJHH", "V_YJHH", "V_WLGS", "V_WLGS"));
        }
        if (rows.isEmpty()) return Reply.fail("4".equals(zt) ? "没有待交接的退件" : "没有查询到在库邮件");
        return Reply.rows(rows);
    }

    private List<Map<String, String>> one(Map<String, String> p) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(pick(p, "V_YJLSH", "V_YJLSH", "V_YJHM", "V_YJHM", "V_SJRXM", "V_SJRXM", "V_SJRDH", "V_SJRDH",
                "V_YJHH", "V_YJHH", "V_WLGS", "V_WLGS"));
        return rows;
    }

    /** A parcel the code does not know yet, entered with its recipient and carrier (by name), straight into stock. */
    private Reply enter(String kind, JSONObject req) {
        String jgbh = s(req, "V_JGBH"), yjhm = s(req, "V_YJHM");
        if (store.station(jgbh) == null) return Reply.fail("机构编号不存在");
        if (yjhm.length() < 9) return Reply.fail("邮件号码不正确");
        if (s(req, "V_SJRXM").isEmpty() || s(req, "V_SJRDH").isEmpty()) return Reply.fail("收件人姓名和电话不能为空");
        for (Map<String, String> r : where(kind, "V_JGBH", jgbh, "V_YJHM", yjhm)) {
            if (Store.STOCK.equals(r.get("V_YJZT"))) return Reply.fail("邮件" + yjhm + "已在库中");
        }
        Map<String, String> carrier = store.find("carriers", "V_MC", s(req, "V_WLGS"));
        if (carrier == null) return Reply.fail("请选择物流公司");
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("V_YJLSH", store.nextId());
        p.put("V_JGBH", jgbh);
        p.put("V_YJHM", yjhm);
        p.put("V_WLGS", carrier.get("V_MC"));
        p.put("V_WLJP", carrier.get("V_JC"));
        p.put("V_WLGSID", carrier.get("V_WLGSID"));
        p.put("V_SJRXM", s(req, "V_SJRXM"));
        p.put("V_SJRDH", s(req, "V_SJRDH"));
        p.put("V_YJHH", "");
        p.put("V_LQMM", "");
        p.put("V_YJZT", Store.STOCK);
        p.put("V_QDMC", CHANNEL);
        if (DT.equals(kind)) p.put("C_DTBZ", "1");
        if (DT.equals(kind)) p.put("V_YJZLMC", s(req, "V_YJZLMC").isEmpty() ? "其他" : s(req, "V_YJZLMC"));
        store.insert(DS, p);
        shelve(kind, p);
        return Reply.row(pick(p, "V_YJLSH", "V_YJLSH", "V_YJHH", "V_YJHH"));
    }

    /** Signs a parcel in: arrival time, the next free slot number and a pickup code, and the notice SMS (代收). */
    private void shelve(String kind, Map<String, String> p) {
        int max = 0;
        for (Map<String, String> r : where(kind, "V_JGBH", p.get("V_JGBH"))) {
            String h = r.get("V_YJHH");
            if (h != null && h.matches("\\d+")) max = Math.max(max, Integer.parseInt(h));
        }
        p.put("V_YJHH", String.valueOf(max + 1));
        p.put("V_YJZT", Store.STOCK);
        p.put("D_JKRQ", Store.now());
        if (DS.equals(kind)) {
            p.put("V_LQMM", String.format("%06d", random.nextInt(1000000)));
            notice(p);
        }
    }

    private void notice(Map<String, String> p) {
        Map<String, String> sms = new LinkedHashMap<String, String>();
        sms.put("V_LSH", store.nextId());
        sms.put("V_JGBH", p.get("V_JGBH"));
        sms.put("V_YJLSH", p.get("V_YJLSH"));
        sms.put("V_SJHM", p.get("V_SJRDH"));
        sms.put("V_DXNR", "您的" + p.get("V_WLGS") + "快件" + p.get("V_YJHM") + "已到驿站，货号" + p.get("V_YJHH")
                + "，取件码" + p.get("V_LQMM"));
        sms.put("C_DXZT", "2");
        sms.put("D_FSSJ", Store.now());
        store.insert("sms", sms);
    }

    /** Cancels a receipt: a parcel entered here leaves the table; only while it is still in stock. */
    private Reply repeal(String kind, JSONObject req) {
        Map<String, String> p = parcel(kind, req, s(req, "V_YJLSH"));
        // yyztlib's abnormal-mail receive (repealDTPost) keeps its parcels in the 代收 table
        if (p == null && DT.equals(kind)) p = parcel(DS, req, s(req, "V_YJLSH"));
        if (p == null || !inStock(p)) return Reply.fail("该邮件不在库中，不能撤销");
        store.table(DS).remove(p);
        return Reply.ok("撤销成功");
    }

    /**
     * Hands out the parcels of V_YJLSH (comma list). 代收 C_QJLX "1": V_LQMM must be each parcel's pickup code;
     * "2": by ID (C_ZJLX, V_ZJHM required). (getDTPost is PostServiceDaitou's.)
     */
    private Reply handOut(String kind, JSONObject req) {
        List<Map<String, String>> ps = parcels(kind, req);
        if (ps == null) return Reply.fail("所选邮件不在库中");
        if (DS.equals(kind)) {
            String mode = s(req, "C_QJLX");
            for (Map<String, String> p : ps) {
                if ("1".equals(mode) && !s(req, "V_LQMM").equals(p.get("V_LQMM"))) return Reply.fail("取件密码错误");
            }
            if ("2".equals(mode) && s(req, "V_ZJHM").isEmpty()) return Reply.fail("请输入证件号码");
            if (!"1".equals(mode) && !"2".equals(mode)) return Reply.fail("取件方式错误");
        }
        for (Map<String, String> p : ps) {
            p.put("V_YJZT", Store.PICKED);
            p.put("D_CKSJ", Store.now());
            p.put("V_CZYGH", s(req, "V_CZYGH"));
            if ("2".equals(s(req, "C_QJLX"))) {
                p.put("C_ZJLX", s(req, "C_ZJLX"));
                p.put("V_ZJHM", s(req, "V_ZJHM"));
            }
        }
        return Reply.ok(DS.equals(kind) ? "取件成功" : "妥投成功");
    }

    /** The station's in-stock parcels of the V_YJLSH comma list, or null when one is missing or not in stock. */
    private List<Map<String, String>> parcels(String kind, JSONObject req) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (String id : s(req, "V_YJLSH").split(",")) {
            Map<String, String> p = parcel(kind, req, id.trim());
            if (p == null || !inStock(p)) return null;
            if (!out.contains(p)) out.add(p);
        }
        return out;
    }

    private Reply back(String kind, JSONObject req) {
        List<Map<String, String>> ps = parcels(kind, req);
        if (ps == null) return Reply.fail("所选邮件不在库中");
        if (s(req, "C_THYY").isEmpty()) return Reply.fail("请选择退回原因");
        for (Map<String, String> p : ps) {
            p.put("V_THDJ", "1");
            p.put("C_THYY", s(req, "C_THYY"));
            p.put("V_QTTHYY", s(req, "V_QTTHYY"));
            p.put("D_THDJSJ", Store.now());
        }
        return Reply.ok("退件登记成功");
    }

    private Reply destroy(String kind, JSONObject req) {
        List<Map<String, String>> ps = parcels(kind, req);
        if (ps == null) return Reply.fail("所选邮件不在库中");
        if (s(req, "C_ZXCLYY").isEmpty()) return Reply.fail("请选择处理原因");
        for (Map<String, String> p : ps) {
            p.put("V_YJZT", DISPOSED);
            p.put("C_ZXCLYY", s(req, "C_ZXCLYY"));
            p.put("V_QTZXCLYY", s(req, "V_QTZXCLYY"));
            p.put("D_CLSJ", Store.now());
        }
        return Reply.ok("自行处理登记成功");
    }

    /** Registered returns (代收 or 代投) of the V_YJLSH list go to the courier V_LSYXM/V_LSYDH. */
    private Reply handToCourier(JSONObject req) {
        if (s(req, "V_LSYXM").isEmpty() || s(req, "V_LSYDH").isEmpty()) return Reply.fail("请输入揽收员姓名和电话");
        List<Map<String, String>> ps = new ArrayList<Map<String, String>>();
        for (String id : s(req, "V_YJLSH").split(",")) {
            Map<String, String> p = parcel(DS, req, id.trim());
            if (p == null) p = parcel(DT, req, id.trim());
            if (p == null || !Store.STOCK.equals(p.get("V_YJZT")) || !"1".equals(p.get("V_THDJ"))) {
                return Reply.fail("所选邮件不是待交接的退件");
            }
            ps.add(p);
        }
        for (Map<String, String> p : ps) {
            p.put("V_YJZT", Store.RETURNED);
            p.put("D_THRQ", Store.now());
            p.put("V_SFDM", s(req, "V_SFDM"));
            p.put("V_LSYXM", s(req, "V_LSYXM"));
            p.put("V_LSYDH", s(req, "V_LSYDH"));
        }
        return Reply.ok("退件交接成功");
    }

    /** Every parcel of the station with that number, as one text each ("@@@" between lines). */
    private Reply history(JSONObject req) {
        String yjhm = s(req, "V_YJHM");
        if (yjhm.isEmpty()) return Reply.fail("请输入邮件号码");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String kind : new String[]{DS, DT}) {
            for (Map<String, String> p : where(kind, "V_JGBH", s(req, "V_JGBH"), "V_YJHM", yjhm)) {
                StringBuilder sb = new StringBuilder();
                sb.append(DS.equals(kind) ? "代收" : "代投").append("邮件:").append(p.get("V_YJHM"));
                sb.append("@@@物流公司:").append(v(p, "V_WLGS"));
                sb.append("@@@收件人:").append(v(p, "V_SJRXM")).append(' ').append(v(p, "V_SJRDH"));
                sb.append("@@@入库时间:").append(v(p, "D_JKRQ")).append(" 货号:").append(v(p, "V_YJHH"));
                if (!v(p, "D_THDJSJ").isEmpty()) sb.append("@@@退件登记:").append(v(p, "D_THDJSJ"));
                String state = p.get("V_YJZT");
                if (Store.PICKED.equals(state)) sb.append("@@@取件时间:").append(v(p, "D_CKSJ"));
                else if (Store.RETURNED.equals(state)) sb.append("@@@退回时间:").append(v(p, "D_THRQ"));
                else if (DISPOSED.equals(state)) sb.append("@@@自行处理:").append(v(p, "D_CLSJ"));
                else if (Store.REFUSED.equals(state)) sb.append("@@@拒收时间:").append(v(p, "D_JQRQ"));
                else sb.append("@@@状态:在库");
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("POSTINFO", sb.toString());
                rows.add(row);
            }
        }
        if (rows.isEmpty()) return Reply.fail("没有查询到邮件" + yjhm + "的信息");
        return Reply.rows(rows);
    }
}
