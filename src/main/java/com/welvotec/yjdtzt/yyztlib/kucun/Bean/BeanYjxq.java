/*
 * Holds the fields of one mail record, each kept as a String behind a getter and setter pair with
 * no checks or conversion. Dates, tracking numbers, logistics-company details, recipient details
 * and status are all stored as text exactly as given, so any parsing or formatting is left to
 * whoever reads them.
 */
package com.welvotec.yjdtzt.yyztlib.kucun.Bean;

public class BeanYjxq {
    /**
     * Every field starts as an empty string, so a getter returns "" rather than null until its
     * setter is called.
     */
    private String jkrq = "";//邮件入库日期
    private String tjrq = "";
    private String ckrq = "";//出库日期
    private String zlts = "";
    private String yjhm = "";//邮件号码
    private String yjlsh = "";//邮件流水号
    private String wlgsjc = "";//物流公司简称
    private String wlgsmc = "";//物流公司名称
    private String wlgsid = "";//物流公司id
    private String sjrxm = "";//邮件收件人姓名
    private String sjrdh = "";//邮件收件人电话
    private String yjhh = "";
    private String lqmm = "";//邮件领取密码
    private String yjbz = "";
    private String yjzt = "";//邮件状态

    public String getJkrq() {
        return jkrq;
    }

    public void setJkrq(String jkrq) {
        // Each setter stores its argument as is; passing null replaces the empty-string default,
        // and the matching getter then returns null.
        this.jkrq = jkrq;
    }

    public String getTjrq() {
        return tjrq;
    }

    public void setTjrq(String tjrq) {
        this.tjrq = tjrq;
    }

    public String getCkrq() {
        return ckrq;
    }

    public void setCkrq(String ckrq) {
        this.ckrq = ckrq;
    }

    public String getZlts() {
        return zlts;
    }

    public void setZlts(String zlts) {
        this.zlts = zlts;
    }

    public String getWlgsid() {
        // The company id is kept as a string like every other field, so a numeric comparison needs
        // an explicit parse.
        return wlgsid;
    }

    public void setWlgsid(String wlgsid) {
        this.wlgsid = wlgsid;
    }

    public String getYjhm() {
        return yjhm;
    }

    public void setYjhm(String yjhm) {
        this.yjhm = yjhm;
    }

    public String getYjlsh() {
        return yjlsh;
    }

    public void setYjlsh(String yjlsh) {
        this.yjlsh = yjlsh;
    }

    public String getWlgsjc() {
        return wlgsjc;
    }

    public void setWlgsjc(String wlgsjc) {
        this.wlgsjc = wlgsjc;
    }

    public String getWlgsmc() {
        return wlgsmc;
    }

    public void setWlgsmc(String wlgsmc) {
        this.wlgsmc = wlgsmc;
    }

    public String getSjrxm() {
        return sjrxm;
    }

    public void setSjrxm(String sjrxm) {
        this.sjrxm = sjrxm;
    }

    public String getSjrdh() {
        return sjrdh;
    }

    public void setSjrdh(String sjrdh) {
        this.sjrdh = sjrdh;
    }

    public String getYjhh() {
        return yjhh;
    }

    public void setYjhh(String yjhh) {
        this.yjhh = yjhh;
    }

    public String getLqmm() {
        return lqmm;
    }

    public void setLqmm(String lqmm) {
        this.lqmm = lqmm;
    }

    public String getYjbz() {
        return yjbz;
    }

    public void setYjbz(String yjbz) {
        this.yjbz = yjbz;
    }

    public String getYjzt() {
        return yjzt;
    }

    public void setYjzt(String yjzt) {
        this.yjzt = yjzt;
    }
}
