/*
 * Plain serializable row object. Its eight strings default to "", the check flag to false and the
 * show flag to true. Each field has a getter and a setter with no validation.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.bean;

import java.io.Serializable;

/**
 * 客户取件列表的一行（待取邮件）。字符串字段默认 ""，新对象的 getter 不会返回 null。
 * 经 Intent 传递（"data"/"dataBean"），所以实现 Serializable。
 */
public class Khqj implements Serializable {
    /**
     * Fixed serialization version, so reading back a serialized instance does not depend on a
     * computed class hash.
     */
    private static final long serialVersionUID = 1L;

    private String yjid = "";  // 邮件流水号 V_YJLSH
    private String hh = "";    // 货号 V_YJHH
    private String sjrdh = ""; // 收件人电话
    private String sjrxm = ""; // 收件人姓名
    private String yjhm = "";  // 邮件号码
    private String wlgsmc = "";// 物流公司名称
    private String wlgsid = "";// 物流公司ID
    private String rksj = "";  // 入库时间 D_JKRQ
    private boolean check;     // 是否勾选出库
    private boolean show = true;// true 时列表中姓名、电话打码显示（与其他列表行一致，默认打码）

    public String getYjid() {
        return yjid;
    }

    /**
     * Setters store the value as given. Passing null makes the matching getter return null,
     * because only the field initialisers supply "".
     */
    public void setYjid(String yjid) {
        this.yjid = yjid;
    }

    public String getHh() {
        return hh;
    }

    public void setHh(String hh) {
        this.hh = hh;
    }

    public String getSjrdh() {
        return sjrdh;
    }

    public void setSjrdh(String sjrdh) {
        this.sjrdh = sjrdh;
    }

    public String getSjrxm() {
        return sjrxm;
    }

    public void setSjrxm(String sjrxm) {
        this.sjrxm = sjrxm;
    }

    public String getYjhm() {
        return yjhm;
    }

    public void setYjhm(String yjhm) {
        this.yjhm = yjhm;
    }

    public String getWlgsmc() {
        return wlgsmc;
    }

    public void setWlgsmc(String wlgsmc) {
        this.wlgsmc = wlgsmc;
    }

    public String getWlgsid() {
        return wlgsid;
    }

    public void setWlgsid(String wlgsid) {
        this.wlgsid = wlgsid;
    }

    public String getRksj() {
        return rksj;
    }

    public void setRksj(String rksj) {
        this.rksj = rksj;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShow() {
        return show;
    }

    /**
     * This only flips the flag; how a row is actually rendered depends on whatever adapter reads
     * isShow.
     */
    public void setShow(boolean show) {
        this.show = show;
    }
}
