// Part of the server stand-in (the real backend can't be had): DjService, sending parcels for customers (代寄).
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Send orders, appointment orders, collectors and the fee table.
 * <ul>
 * <li>djOrders: one row per order under the reply keys the app reads (V_DDBH order no., V_YJBH mail
 *     no., V_DDZT 0 cancelled / 2 taken in at the station / 3 handed to a collector / 6 returned /
 *     8 taken back by the sender, V_ZFZT 1 paid / 2 top-up due / 3 topped up / 5 refunded, XDRQ,
 *     N_YSZZF, N_BKJE, N_TKJE, sender V_JJR*, recipient V_SJR*…) plus V_ZDBH (station), C_HNBZ
 *     (source: 1 惠农平台, 2 快递100, 3 at the station), V_YYDBH (appointment no.), V_LJYXM/V_LJYSJ
 *     (collector).</li>
 * <li>djTraces: V_YJBH, D_SJ, V_NR: what happened to a mail, read by YjcxService queryWlxx.</li>
 * <li>appointments: orders customers booked online, one row under the keys DaijiHnActivity reads
 *     (APPOINTMENTMAILNUM, STATIONCODE, APPOINTMENTSTATUS 0 revoked / 1 booked / 2 sent,
 *     APPOINTMENTSENDTIME, C_QDLY 0 惠农平台 / 1 快递100, MAILNUM, SENDER*, ADDRESSEE*, WEIGHT (g),
 *     REMARKSCODE W/P, INTERNALSNAME, INSUREDVALUE, BUSINESSPRODUCTSCODE).</li>
 * <li>collectors: ID, ZDBH (station), NAME, MOBILENO, ISMAIN (是/否); also read by the returns handover.</li>
 * <li>seed: regions (V_SFDM, V_SFMC, V_CSDM, V_DSMC, C_XZQH, V_XSMC), djFees (V_SFDM of the destination
 *     province, "" for any other; N_SZ first kg, N_XZ each further kg, N_BJFL insurance rate),
 *     djRemarks (V_BZDM, V_BZMC, V_YWCPDM or "" for every product), djReasons (NAME).</li>
 * </ul>
 */
public class DjService extends Service {
    private static final String[] NJLX = {"服装类", "家居用品类", "数码产品类", "鞋类", "家电类", "主副食品类",
            "保健护理类", "化妆品类", "运动与户外用品类", "箱包类", "试用服务", "珠宝饰品类", "汽车用品类", "玩具类", "其他"};

    public DjService(Store store) {
        super(store);
        on("getDjbzList", this::remarks);
        on("queryXzqh", this::region);
        on("getCost", this::cost);
        on("insertDjPost", this::insert);
        on("getDJPostInfoNew", this::orders);
        on("getDJPostInfo", this::awaitingHandover);
        on("jjDJPost", this::handOver);
        on("djddDel", this::cancel);
        on("djddbk", req -> change(req, "V_DDH", "V_ZFZT", "2", "3", "该订单不是待补款订单，无需补款", "已补款"));
        on("yjth", req -> change(req, "v_ddbh", "V_DDZT", "6", "8", "该订单不是退回订单", "寄件人已取回退件"));
        on("ddReport", req -> {
            Map<String, String> o = order(s(req, "v_ddbh"));
            return o == null ? Reply.fail("订单不存在") : Reply.row(report(o));
        });
        on("queryReason", req -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : this.store.table("djReasons")) rows.add(pick(r, "NAME", "NAME"));
            return Reply.rows(rows);
        });
        on("queryLsyxx", req -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : this.store.where("collectors", "ZDBH", s(req, "ZDBH"))) {
                rows.add(pick(c, "ID", "ID", "NAME", "NAME", "MOBILENO", "MOBILENO", "ISMAIN", "ISMAIN"));
            }
            return Reply.rows(rows);
        });
        on("addLsyxx", this::addCollector);
        on("delLayxx", req -> {
            Map<String, String> c = this.store.find("collectors", "ZDBH", s(req, "ZDBH"), "ID", s(req, "LSYID"));
            if (c == null) return Reply.fail("揽收员不存在");
            this.store.table("collectors").remove(c);
            return Reply.ok("删除成功");
        });
        on("getDjywltj", this::dailyCounts);
        on("queryAppointmentMail", this::appointments);
        on("revokeAppointmentMail", req -> {
            Map<String, String> a = this.store.find("appointments", "APPOINTMENTMAILNUM", s(req, "APPOINTMENTMAILNUM"));
            if (a == null || !"1".equals(a.get("APPOINTMENTSTATUS"))) return Reply.fail("预约单不能撤销");
            a.put("APPOINTMENTSTATUS", "0");
            return Reply.ok("预约单已撤销");
        });
        on("queryAddress", this::addressBook);
    }

    private Map<String, String> order(String ddbh) {
        return store.find("djOrders", "V_DDBH", ddbh);
    }

    void trace(String yjbh, String text) {
        Map<String, String> t = new LinkedHashMap<String, String>();
        t.put("V_YJBH", yjbh);
        t.put("D_SJ", Store.now());
        t.put("V_NR", text);
        store.insert("djTraces", t);
    }

    /** V_YWCPDM, C_CQBZ: the remarks of that product and those for every product. */
    private Reply remarks(JSONObject req) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : store.table("djRemarks")) {
            if (r.get("V_YWCPDM").isEmpty() || r.get("V_YWCPDM").equals(s(req, "V_YWCPDM"))) {
                rows.add(pick(r, "V_BZMC", "V_BZMC", "V_BZDM", "V_BZDM"));
            }
        }
        return Reply.rows(rows);
    }

    /** V_XZQH, a county code: its province, city and county. */
    private Reply region(JSONObject req) {
        Map<String, String> r = store.find("regions", "C_XZQH", s(req, "V_XZQH"));
        if (r == null) return Reply.fail("行政区划代码不存在");
        return Reply.row(pick(r, "V_SFMC", "V_SFMC", "V_DSMC", "V_DSMC", "V_XSMC", "V_XSMC",
                "V_SFDM", "V_SFDM", "V_CSDM", "V_CSDM", "C_XZQH", "C_XZQH"));
    }

    /**
     * V_WPZL (grams), F_BJJE (insured value), V_SJRDZ ("province,city,county,detail") and V_YJHM (kept
     * when given, else a new mail number): freight by the fee row of the destination province (first
     * kg N_SZ, each further started kg N_XZ) plus insurance F_BJJE × N_BJFL.
     */
    private Reply cost(JSONObject req) {
        double grams = number(s(req, "V_WPZL"));
        if (grams <= 0) return Reply.fail("请输入邮件重量");
        String province = s(req, "V_SJRDZ").split(",")[0];
        Map<String, String> dest = store.find("regions", "V_SFMC", province);
        if (dest == null) return Reply.fail("收件地址“" + province + "”不在收寄范围内");
        Map<String, String> fee = store.find("djFees", "V_SFDM", dest.get("V_SFDM"));
        if (fee == null) fee = store.find("djFees", "V_SFDM", "");
        int kg = Math.max(1, (int) Math.ceil(grams / 1000));
        double freight = number(fee.get("N_SZ")) + (kg - 1) * number(fee.get("N_XZ"));
        double insurance = Math.round(number(s(req, "F_BJJE")) * number(fee.get("N_BJFL")) * 100) / 100.0;
        String yjhm = s(req, "V_YJHM").isEmpty() ? "11" + store.nextId().substring(6) : s(req, "V_YJHM");
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("V_YWCPDM", s(req, "V_YWCPDM"));
        row.put("ZFXQ_LIST", fee.get("V_QYMC") + kg + "kg运费" + money(freight) + "元，保价费" + money(insurance) + "元");
        row.put("F_ZZF", money(freight + insurance));
        row.put("V_BZZF", money(freight));
        row.put("V_QTZF", insurance > 0 ? money(insurance) : "");
        row.put("F_YHL", "0");
        row.put("F_YSZZF", money(freight + insurance));
        row.put("V_YJHM", yjhm);
        return Reply.row(row);
    }

    /** Stores a new order (taken in at the station, paid) from what DaijiActivity / DaijiHnActivity send. */
    private Reply insert(JSONObject req) {
        String station = s(req, "V_ZTDJGID");
        if (store.station(station) == null) return Reply.fail("机构编号不存在");
        for (String k : new String[]{"V_JJRXM", "V_JJRDH", "V_SJRXM", "V_SJRDH", "V_SJRSSX"}) {
            if (s(req, k).isEmpty()) return Reply.fail("寄件信息不完整");
        }
        String yjhm = s(req, "V_YJHM");
        if (yjhm.isEmpty()) return Reply.fail("请先计算资费");
        for (Map<String, String> o : store.where("djOrders", "V_YJBH", yjhm)) {
            if (!"0".equals(o.get("V_DDZT"))) return Reply.fail("邮件号码" + yjhm + "已使用");
        }
        Map<String, String> appointment = null;
        String yydh = s(req, "appointmentmailnum");
        if (!yydh.isEmpty()) {
            appointment = store.find("appointments", "APPOINTMENTMAILNUM", yydh);
            if (appointment == null || !"1".equals(appointment.get("APPOINTMENTSTATUS"))) return Reply.fail("预约单不存在或已处理");
        }
        Map<String, String> o = new LinkedHashMap<String, String>();
        String now = Store.now();
        o.put("V_DDBH", store.nextId());
        o.put("V_ZDBH", station);
        o.put("V_YJBH", yjhm);
        o.put("V_DDZT", "2");
        o.put("V_ZFZT", "1");
        o.put("XDRQ", now);
        o.put("D_ZFSJ", now);
        o.put("N_YSZZF", s(req, "V_YSZZF").isEmpty() ? s(req, "V_ZZF") : s(req, "V_YSZZF"));
        o.put("N_BKJE", "");
        o.put("N_TKJE", "");
        o.put("N_BJJE", s(req, "F_BJJE"));
        o.put("V_QTZF", s(req, "V_QTZF"));
        o.put("V_YWCPMC", s(req, "V_YWCPMC"));
        o.put("V_WPMC", "1".equals(s(req, "V_JDNJLX")) ? "文件" : "物品");
        String njlx = s(req, "V_NJLXDM");
        o.put("V_NJLXMC", njlx.matches("\\d+") && Integer.parseInt(njlx) >= 1 && Integer.parseInt(njlx) <= NJLX.length
                ? NJLX[Integer.parseInt(njlx) - 1] : "");
        o.put("V_TJGG", s(req, "V_LENGTH").isEmpty() ? "" : s(req, "V_LENGTH") + "*" + s(req, "V_WIDTH") + "*" + s(req, "V_HEIGH"));
        o.put("N_YJZL", s(req, "V_YJZL"));
        Map<String, String> remark = store.find("djRemarks", "V_BZDM", s(req, "V_BZ"));
        o.put("V_ZZBZ", ((remark == null ? "" : remark.get("V_BZMC")) + " " + s(req, "V_ZZBZ")).trim());
        o.put("V_JJRXM", s(req, "V_JJRXM"));
        o.put("V_JJRDH", s(req, "V_JJRDH"));
        o.put("V_JJRZJHM", s(req, "V_JJRZJHM"));
        area(o, "V_JJR", s(req, "V_JJRSSX"));
        o.put("V_JJRDZ", s(req, "V_JJRDZ"));
        o.put("V_SJRXM", s(req, "V_SJRXM"));
        o.put("V_SJRDH", s(req, "V_SJRDH"));
        area(o, "V_SJR", s(req, "V_SJRSSX"));
        o.put("V_SJRDZ", s(req, "V_SJRDZ"));
        o.put("C_HNBZ", s(req, "C_HNBZ").isEmpty() ? "3" : s(req, "C_HNBZ"));
        o.put("V_YYDBH", yydh);
        o.put("V_LJYXM", "");
        o.put("V_LJYSJ", "");
        store.insert("djOrders", o);
        if (appointment != null) {
            appointment.put("APPOINTMENTSTATUS", "2");
            appointment.put("MAILNUM", yjhm);
        }
        Map<String, String> st = store.station(station);
        trace(yjhm, st.get("V_JGMC") + " 已收寄");
        return Reply.row(report(o));
    }

    /** "province,city,county" (or "province,county" for a city-province) into the three name fields. */
    private static void area(Map<String, String> o, String prefix, String names) {
        String[] p = names.split(",", -1);
        o.put(prefix + "SFMC", p[0]);
        o.put(prefix + "CSMC", p.length > 2 ? p[1] : p[0]);
        o.put(prefix + "QXMC", p.length > 1 ? p[p.length - 1] : "");
    }

    /** The waybill fields (insertDjPost, ddReport). */
    private static Map<String, String> report(Map<String, String> o) {
        return pick(o, "V_YJBH", "V_YJBH", "V_SJRDH", "V_SJRDH", "V_SJRXM", "V_SJRXM", "V_SJRSFMC", "V_SJRSFMC",
                "V_SJRCSMC", "V_SJRCSMC", "V_SJRQXMC", "V_SJRQXMC", "V_SJRDZ", "V_SJRDZ", "V_JJRDH", "V_JJRDH",
                "V_JJRXM", "V_JJRXM", "V_JJRSFMC", "V_JJRSFMC", "V_JJRCSMC", "V_JJRCSMC", "V_JJRQXMC", "V_JJRQXMC",
                "V_JJRDZ", "V_JJRDZ", "N_YJZL", "N_YJZL", "N_YSZZF", "N_YSZZF", "V_TJGG", "V_TJGG",
                "V_YWCPMC", "V_YWCPMC", "V_ZZBZ", "V_ZZBZ");
    }

    /**
     * The station's orders (v_zdbh), newest first, filtered by v_ddbh, sender v_jjrxm / v_jjrdh (part
     * of), the order day StartTime..EndTime (or v_lrsj) and C_HNBZ (0 all, 4 every appointment order);
     * pages of pageSize (20 when not sent). None: F1 暂无数据 (the appointment tabs read row 0 of F0).
     */
    private Reply orders(JSONObject req) throws Exception {
        String from = s(req, "StartTime").isEmpty() ? s(req, "v_lrsj") : s(req, "StartTime");
        String to = s(req, "EndTime").isEmpty() ? s(req, "v_lrsj") : s(req, "EndTime");
        String source = s(req, "C_HNBZ");
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> o : store.where("djOrders", "V_ZDBH", s(req, "v_zdbh"))) {
            String day = o.get("XDRQ").substring(0, 10);
            if (!s(req, "v_ddbh").isEmpty() && !s(req, "v_ddbh").equals(o.get("V_DDBH"))) continue;
            if (!o.get("V_JJRXM").contains(s(req, "v_jjrxm")) || !o.get("V_JJRDH").contains(s(req, "v_jjrdh"))) continue;
            if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
            if ("4".equals(source) ? o.get("V_YYDBH").isEmpty()
                    : !source.isEmpty() && !"0".equals(source) && !source.equals(o.get("C_HNBZ"))) continue;
            found.add(o);
        }
        if (found.isEmpty()) return Reply.fail("暂无数据");
        Collections.reverse(found);
        if (s(req, "pageSize").isEmpty()) req.put("pageSize", "20");
        return Reply.rows(page(req, found));
    }

    /** v_zdbh, v_flag 2: the orders taken in and not yet handed to a collector. */
    private Reply awaitingHandover(JSONObject req) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> o : store.where("djOrders", "V_ZDBH", s(req, "v_zdbh"), "V_DDZT", "2")) {
            rows.add(pick(o, "V_DDBH", "V_DDBH", "V_DDZT", "V_DDZT", "N_BKJE", "N_BKJE", "N_TKJE", "N_TKJE",
                    "N_YSZZF", "N_YSZZF", "V_JJRDH", "V_JJRDH", "V_JJRXM", "V_JJRXM", "XDRQ", "XDRQ",
                    "V_ZFZT", "V_ZFZT", "V_YWCPMC", "V_YWCPMC"));
        }
        return Reply.rows(rows);
    }

    /**
     * v_ddbh (comma list), collector v_ljyxm + v_ljysj, v_flag 1 hand over (→ 3) or 2 the collector
     * refuses the parcel (→ 6, returned to the sender). Every order must be awaiting handover.
     */
    private Reply handOver(JSONObject req) {
        if (store.find("collectors", "NAME", s(req, "v_ljyxm"), "MOBILENO", s(req, "v_ljysj")) == null) {
            return Reply.fail("揽收员不存在");
        }
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (String ddbh : s(req, "v_ddbh").split(",")) {
            Map<String, String> o = order(ddbh.trim());
            if (o == null || !"2".equals(o.get("V_DDZT"))) return Reply.fail("订单" + ddbh + "不是待交接订单");
            list.add(o);
        }
        boolean refuse = "2".equals(s(req, "v_flag"));
        for (Map<String, String> o : list) {
            o.put("V_DDZT", refuse ? "6" : "3");
            o.put("V_LJYXM", s(req, "v_ljyxm"));
            o.put("V_LJYSJ", s(req, "v_ljysj"));
            o.put("D_JJSJ", Store.now());
            trace(o.get("V_YJBH"), refuse ? "揽收员" + s(req, "v_ljyxm") + "拒收，邮件退回寄件人"
                    : "已交揽收员" + s(req, "v_ljyxm") + "（" + s(req, "v_ljysj") + "）");
        }
        return Reply.ok(refuse ? "拒收成功" : "交接成功");
    }

    /** V_DDH, V_DDQXLX (reason no.), V_DDQXYY: orders in state 2, 3 or 4 are cancelled and refunded. */
    private Reply cancel(JSONObject req) {
        Map<String, String> o = order(s(req, "V_DDH"));
        if (o == null) return Reply.fail("订单不存在");
        if (!"2".equals(o.get("V_DDZT")) && !"3".equals(o.get("V_DDZT")) && !"4".equals(o.get("V_DDZT"))) {
            return Reply.fail("订单当前状态不能取消");
        }
        List<Map<String, String>> reasons = store.table("djReasons");
        String no = s(req, "V_DDQXLX");
        String reason = no.matches("\\d+") && Integer.parseInt(no) >= 1 && Integer.parseInt(no) <= reasons.size()
                ? reasons.get(Integer.parseInt(no) - 1).get("NAME") : "";
        o.put("V_DDZT", "0");
        o.put("V_ZFZT", "5");
        o.put("N_TKJE", o.get("N_YSZZF"));
        o.put("V_DDQXYY", (reason + " " + s(req, "V_DDQXYY")).trim());
        trace(o.get("V_YJBH"), "订单已取消：" + o.get("V_DDQXYY"));
        return Reply.ok("订单取消成功");
    }

    private Reply change(JSONObject req, String key, String field, String from, String to, String refusal, String done) {
        Map<String, String> o = order(s(req, key));
        if (o == null) return Reply.fail("订单不存在");
        if (!from.equals(o.get(field))) return Reply.fail(refusal);
        o.put(field, to);
        trace(o.get("V_YJBH"), done);
        return Reply.ok(done);
    }

    /** ZDBH, NAME, MOBILENO, ISMIAN (是/否; a new default collector replaces the old one). */
    private Reply addCollector(JSONObject req) {
        String station = s(req, "ZDBH");
        if (store.station(station) == null) return Reply.fail("机构编号不存在");
        if (s(req, "NAME").isEmpty() || !s(req, "MOBILENO").matches("1\\d{10}")) return Reply.fail("揽收员信息不正确");
        if (store.find("collectors", "ZDBH", station, "MOBILENO", s(req, "MOBILENO")) != null) return Reply.fail("该揽收员已存在");
        boolean main = "是".equals(s(req, "ISMIAN"));
        if (main) {
            for (Map<String, String> c : store.where("collectors", "ZDBH", station)) c.put("ISMAIN", "否");
        }
        Map<String, String> c = new LinkedHashMap<String, String>();
        c.put("ID", store.nextId());
        c.put("ZDBH", station);
        c.put("NAME", s(req, "NAME"));
        c.put("MOBILENO", s(req, "MOBILENO"));
        c.put("ISMAIN", main ? "是" : "否");
        store.insert("collectors", c);
        return Reply.ok("新增成功");
    }

    /**
     * V_ZDJGBH, V_STARTTIME..V_ENDTIME, C_HNBZ (0 all): per order day, the orders not cancelled (djsl)
     * and what they were paid (zfje = N_YSZZF + N_BKJE); lrsj/cxsj are the day.
     */
    private Reply dailyCounts(JSONObject req) {
        String from = s(req, "V_STARTTIME"), to = s(req, "V_ENDTIME"), source = s(req, "C_HNBZ");
        Map<String, double[]> days = new TreeMap<String, double[]>(Collections.<String>reverseOrder());
        for (Map<String, String> o : store.where("djOrders", "V_ZDBH", s(req, "V_ZDJGBH"))) {
            String day = o.get("XDRQ").substring(0, 10);
            if ("0".equals(o.get("V_DDZT")) || day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            if (!source.isEmpty() && !"0".equals(source) && !source.equals(o.get("C_HNBZ"))) continue;
            double[] d = days.get(day);
            if (d == null) days.put(day, d = new double[2]);
            d[0]++;
            d[1] += number(o.get("N_YSZZF")) + number(o.get("N_BKJE"));
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("lrsj", e.getKey());
            row.put("cxsj", e.getKey());
            row.put("djsl", String.valueOf((int) e.getValue()[0]));
            row.put("zfje", money(e.getValue()[1]));
            rows.add(row);
        }
        return Reply.rows(rows);
    }

    /**
     * By APPOINTMENTMAILNUM (the code the sender shows: must be booked at this station and not yet
     * handled), or the station's booked appointments in StartTime..EndTime, C_QDLY 0 all / 1 惠农平台 /
     * 2 快递100, newest first, paged. None: F1 暂无数据.
     */
    private Reply appointments(JSONObject req) {
        String code = s(req, "APPOINTMENTMAILNUM");
        String station = s(req, "STATIONCODE");
        if (!code.isEmpty()) {
            Map<String, String> a = store.find("appointments", "APPOINTMENTMAILNUM", code, "STATIONCODE", station);
            if (a == null) return Reply.fail("寄件码" + code + "不存在");
            if ("0".equals(a.get("APPOINTMENTSTATUS"))) return Reply.fail("该预约单已撤销");
            if ("2".equals(a.get("APPOINTMENTSTATUS"))) return Reply.fail("该预约单已收寄");
            return Reply.rows(page(req, Collections.singletonList(a)));
        }
        String from = s(req, "StartTime"), to = s(req, "EndTime"), source = s(req, "C_QDLY");
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> a : store.where("appointments", "STATIONCODE", station, "APPOINTMENTSTATUS", "1")) {
            String day = a.get("APPOINTMENTSENDTIME").substring(0, 10);
            if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
            if (source.matches("[1-9]") && !String.valueOf(Integer.parseInt(source) - 1).equals(a.get("C_QDLY"))) continue;
            found.add(a);
        }
        if (found.isEmpty()) return Reply.fail("暂无数据");
        Collections.reverse(found);
        return Reply.rows(page(req, found));
    }

    /** V_ZDJGBH, V_FLAG 2 senders / 1 recipients of the station's orders, V_LXRDH / V_LXRXM part of. */
    private Reply addressBook(JSONObject req) {
        String prefix = "2".equals(s(req, "V_FLAG")) ? "V_JJR" : "V_SJR";
        Map<String, Map<String, String>> seen = new LinkedHashMap<String, Map<String, String>>();
        List<Map<String, String>> orders = new ArrayList<Map<String, String>>(store.where("djOrders", "V_ZDBH", s(req, "V_ZDJGBH")));
        Collections.reverse(orders);
        for (Map<String, String> o : orders) {
            if (!o.get(prefix + "DH").contains(s(req, "V_LXRDH")) || !o.get(prefix + "XM").contains(s(req, "V_LXRXM"))) continue;
            Map<String, String> row = pick(o, "V_LXDH", prefix + "DH", "V_LXR", prefix + "XM", "V_XXDZ", prefix + "DZ",
                    "V_ZJHM", "V_JJRZJHM", "V_SFMC", prefix + "SFMC", "V_DSMC", prefix + "CSMC", "V_QXMC", prefix + "QXMC");
            if (prefix.equals("V_SJR")) row.remove("V_ZJHM");
            String key = row.toString();
            if (!seen.containsKey(key)) seen.put(key, row);
        }
        if (seen.isEmpty()) return Reply.fail("暂无地址信息");
        return Reply.rows(new ArrayList<Map<String, String>>(seen.values()));
    }

    static double number(String s) {
        return s != null && s.trim().matches("-?\\d+(\\.\\d+)?") ? Double.parseDouble(s.trim()) : 0;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }
}
