/*
 * Plain holder of eight string fields and two boolean flags, with getters and setters that store
 * values unchanged.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.bean;

public class Tjjj {
    /**
     * Strings default to "", so an unset field reads as "" rather than null; setters accept null
     * and blank input without checks.
     */
    private String wlgsid = "";
    private String wlgsmc = "";
    private String yjhm = "";
    private String sjrxm = "";
    private String sjrdh = "";
    private String rksj = "";
    private String hh = "";
    private String yjid = "";
    /**
     * isShow starts true and flag starts false, so a new instance reports isShow() true and
     * isFlag() false until the setters change them.
     */
    private boolean isShow = true;
    private boolean flag = false;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * setFlag needs this.flag because the parameter has the same name as the field; without the
     * prefix, the assignment would write the parameter to itself.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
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
