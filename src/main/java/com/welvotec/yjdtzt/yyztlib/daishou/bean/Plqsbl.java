/*
 * Plain holder of ten string fields, with no flag fields, whose getters and setters store and
 * return values unchanged.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.bean;

public class Plqsbl {
    /**
     * Fields start as "", so an unset field reads as "" and never null; null appears only if a
     * setter is passed null.
     */
    private String wlgsid = "";
    private String wlgsmc = "";
    private String yjhm = "";
    private String sjrxm = "";
    private String sjrdh = "";
    private String rksj = "";
    private String hh = "";
    private String yjid = "";
    private String dh = "";
    /**
     * ppsjrdh is the only field beyond the nine string fields also declared in Plqs; its setter,
     * like the rest, accepts any string without checks.
     */
    private String ppsjrdh="";

    public String getPpsjrdh() {
        return ppsjrdh;
    }

    public void setPpsjrdh(String ppsjrdh) {
        this.ppsjrdh = ppsjrdh;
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

    public String getYjid() {
        return yjid;
    }

    public void setYjid(String yjid) {
        this.yjid = yjid;
    }

    public String getDh() {
        return dh;
    }

    public void setDh(String dh) {
        // setDh stores the argument as given, so padded or blank values come back unchanged from
        // getDh().
        this.dh = dh;
    }
}
