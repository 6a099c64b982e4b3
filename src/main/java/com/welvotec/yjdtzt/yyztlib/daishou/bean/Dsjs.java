/*
 * Serializable holder of eleven strings and two flags whose string setters normalise blank input
 * before storing it. Each string setter trims its argument only to test it. An argument that is
 * empty after trimming is stored as "". Otherwise the original, untrimmed text is kept.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class Dsjs implements Serializable {
    private String wlgsid = "";
    private String wlgsmc = "";
    private String yjhm = "";
    private String sjrxm = "";
    private String sjrdh = "";
    private String rksj = "";
    private String hh = "";
    private String yjid = "";
    private String dh = "";
    private String lqmm = "";
    private String yjbz = "";
    /**
     * isSelect starts true and isSendMsg starts false, and each keeps that value until setSelect
     * or setSendMsg changes it.
     */
    private boolean isSelect = true;
    private boolean isSendMsg = false;

    public boolean isSendMsg() {
        return isSendMsg;
    }

    public void setSendMsg(boolean sendMsg) {
        isSendMsg = sendMsg;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getYjbz() {
        return yjbz;
    }

    public void setYjbz(String yjbz) {
        // trim() is called on the argument directly, so passing null throws NullPointerException
        // and leaves the field unchanged; TextUtils.isEmpty then only sees a non-null string and
        // tests its length.
        if (TextUtils.isEmpty(yjbz.trim())) {
            this.yjbz = "";
        } else {
            // The stored value keeps its surrounding spaces, e.g. "  A1 " is stored as "  A1 "
            // while "   " is stored as "".
            this.yjbz = yjbz;
        }
    }

    public String getLqmm() {
        return lqmm;
    }

    public void setLqmm(String lqmm) {
        if (TextUtils.isEmpty(lqmm.trim())) {
            this.lqmm = "";
        } else {
            this.lqmm = lqmm;
        }
    }

    public String getDh() {
        return dh;
    }

    public void setDh(String dh) {
        if (TextUtils.isEmpty(dh.trim())) {
            this.dh = "";
        } else {
            this.dh = dh;
        }
    }

    public String getYjid() {
        return yjid;
    }

    public void setYjid(String yjid) {
        if (TextUtils.isEmpty(yjid.trim())) {
            this.yjid = "";
        } else {
            this.yjid = yjid;
        }
    }

    public String getWlgsid() {
        return wlgsid;
    }

    public void setWlgsid(String wlgsid) {
        if (TextUtils.isEmpty(wlgsid.trim())) {
            this.wlgsid = "";
        } else {
            this.wlgsid = wlgsid;
        }
    }

    public String getWlgsmc() {
        return wlgsmc;
    }

    public void setWlgsmc(String wlgsmc) {
        // Unlike the other setters, blank input here maps to "其他" rather than "", e.g. setWlgsmc("
        // ") makes getWlgsmc() return "其他", while an instance whose setter was never called still
        // returns the initial "".
        if (TextUtils.isEmpty(wlgsmc.trim())) {
            this.wlgsmc = "其他";
        } else {
            this.wlgsmc = wlgsmc;
        }
    }

    public String getYjhm() {
        return yjhm;
    }

    public void setYjhm(String yjhm) {
        if (TextUtils.isEmpty(yjhm.trim())) {
            this.yjhm = "";
        } else {
            this.yjhm = yjhm;
        }
    }

    public String getSjrxm() {
        return sjrxm;
    }

    public void setSjrxm(String sjrxm) {
        if (TextUtils.isEmpty(sjrxm.trim())) {
            this.sjrxm = "";
        } else {
            this.sjrxm = sjrxm;
        }
    }

    public String getSjrdh() {
        return sjrdh;
    }

    public void setSjrdh(String sjrdh) {
        if (TextUtils.isEmpty(sjrdh.trim())) {
            this.sjrdh = "";
        } else {
            this.sjrdh = sjrdh;
        }
    }

    public String getRksj() {
        return rksj;
    }

    public void setRksj(String rksj) {
        // Same rule as the other setters: a space-only value is stored as "", so it cannot be told
        // apart from a field that was never set.
        if (TextUtils.isEmpty(rksj.trim())) {
            this.rksj = "";
        } else {
            this.rksj = rksj;
        }
    }

    public String getHh() {
        return hh;
    }

    public void setHh(String hh) {
        if (TextUtils.isEmpty(hh.trim())) {
            this.hh = "";
        } else {
            this.hh = hh;
        }
    }
}
