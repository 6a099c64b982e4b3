/*
 * Serializable holder of eight strings, two boolean flags and two integers, read and written only
 * through plain getters and setters that store the argument unchanged. Seven strings start empty,
 * but title starts with a fixed non-empty text, so a freshly built instance already carries a
 * title.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.bean;

import java.io.Serializable;

public class BeanPzck implements Serializable {
    private String yjhm="";
    private String wlgsid="";
    private String wlgsmc="";
    private String sjrdh="";
    private String yjlsh="";
    private String lqmm="";
    private String hjh="";
    private String title = "拍照出库";
    /**
     * Both flags start false and, being private, change only through setGetPiuture and
     * setException.
     */
    private boolean isGetPiuture = false;
    private boolean isException=false;
    /**
     * state and type both default to 0, and their setters accept any int with no range check, so
     * callers decide which values mean what.
     */
    private int state = 0;

    public boolean isException() {
        return isException;
    }

    public void setException(boolean exception) {
        isException = exception;
    }

    public boolean isGetPiuture() {
        return isGetPiuture;
    }

    public void setGetPiuture(boolean getPiuture) {
        isGetPiuture = getPiuture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYjlsh() {
        return yjlsh;
    }

    public void setYjlsh(String yjlsh) {
        this.yjlsh = yjlsh;
    }

    public String getLqmm() {
        return lqmm;
    }

    public void setLqmm(String lqmm) {
        this.lqmm = lqmm;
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

    public String getSjrdh() {
        return sjrdh;
    }

    public void setSjrdh(String sjrdh) {
        this.sjrdh = sjrdh;
    }

    public String getHjh() {
        return hjh;
    }

    public void setHjh(String hjh) {
        this.hjh = hjh;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getYjhm() {
        return yjhm;
    }

    public void setYjhm(String yjhm) {
        this.yjhm = yjhm;
    }

    /**
     * type is declared after the methods but is still an ordinary instance field, set to 0 when
     * the object is constructed and before any setter can run.
     */
    private int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
