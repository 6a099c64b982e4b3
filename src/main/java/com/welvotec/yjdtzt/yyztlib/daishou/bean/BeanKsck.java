/*
 * Mutable holder of five string fields, each with a plain getter and setter that store and return
 * the value exactly as given, with no validation.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.bean;

public class BeanKsck {
    /**
     * Every field starts as an empty string, so getters return "" rather than null until a setter
     * stores something else, including null.
     */
    private String wlgs="";
    private String yjhm="";
    private String sjrxm="";
    private String sjrdh="";
    private String yjlsh="";

    public String getWlgs() {
        return wlgs;
    }

    public void setWlgs(String wlgs) {
        this.wlgs = wlgs;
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

    public String getYjlsh() {
        return yjlsh;
    }

    public void setYjlsh(String yjlsh) {
        this.yjlsh = yjlsh;
    }
}
