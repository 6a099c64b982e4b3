/*
 * Plain holder of nine string fields and one flag, with getters and setters that pass values
 * through unchanged.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.bean;

/**
 * 批量签收
 */
public class Plqs {
    /**
     * Each string starts as "", so getters return "" until set; no setter trims or rejects blank
     * or null input, so what a caller stores is exactly what later getters return.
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
     * isShow starts true and changes only through setShow, so any check on isShow() sees true for
     * a new instance until setShow(false) runs.
     */
    private boolean isShow = true;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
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

    /**
     * dh is stored verbatim like the other strings; unlike Dsjs.setDh, a blank argument is not
     * reduced to "".
     */
    public void setDh(String dh) {
        this.dh = dh;
    }
}
