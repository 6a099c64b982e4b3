/*
 * Plain holder of eleven string fields and one flag, each accessed through a getter and setter
 * that store and return the value without checks.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.bean;

/**
 * 历史邮件查询
 */
public class Lsyjcx {
    /**
     * Strings start as "", so a freshly built instance returns no nulls; a setter given null
     * stores null, and the matching getter then returns it.
     */
    private String wlgsid = "";
    private String wlgsmc = "";
    private String yjhm = "";
    private String sjrxm = "";
    private String sjrdh = "";
    private String rksj = "";
    private String hh = "";
    private String yjid = "";
    private String yjzt = "";
    private String qssj = "";
    private String lqmm = "";
    /**
     * isShow starts true and stays true until setShow(false) is called; the accessor pair follows
     * the boolean isShow/setShow form rather than getIsShow.
     */
    private boolean isShow = true;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getLqmm() {
        return lqmm;
    }

    public void setLqmm(String lqmm) {
        this.lqmm = lqmm;
    }

    public String getQssj() {
        return qssj;
    }

    /**
     * qssj, yjzt and lqmm are stored as plain strings with no format check, so any parsing of
     * their content is left to the caller.
     */
    public void setQssj(String qssj) {
        this.qssj = qssj;
    }

    public String getYjzt() {
        return yjzt;
    }

    public void setYjzt(String yjzt) {
        this.yjzt = yjzt;
    }

    public String getYjid() {
        return yjid;
    }

    public void setYjid(String yjid) {
        this.yjid = yjid;
    }

    public String getWlgsid() {
        return wlgsid;
    }

    public void setWlgsid(String wlgsid) {
        this.wlgsid = wlgsid;
    }

    public String getWlgsmc() {
        return wlgsmc;
    }

    public void setWlgsmc(String wlgsmc) {
        this.wlgsmc = wlgsmc;
    }

    public String getYjhm() {
        return yjhm;
    }

    public void setYjhm(String yjhm) {
        this.yjhm = yjhm;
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

    public String getRksj() {
        return rksj;
    }

    public void setRksj(String rksj) {
        this.rksj = rksj;
    }

    public String getHh() {
        return hh;
    }

    public void setHh(String hh) {
        this.hh = hh;
    }
}
