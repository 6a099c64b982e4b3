/*
 * Serializable holder of nine String fields, each with a getter and setter. Every field starts as
 * the empty string, so a new instance reads back "" rather than null. Setters store whatever they
 * receive, null included, without checks.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.been;

import java.io.Serializable;

public class Wplx implements Serializable {
    /**
     * This class has its own constant, different from the one in Sjrxx. Keep it unchanged so Wplx
     * data serialized earlier still deserializes.
     */
    private static final long serialVersionUID = -7060210544600464494L;
    /**
     * These initializers run only when an instance is constructed. Java deserialization skips
     * them, so a field missing from the serialized data comes back null, not "".
     */
    private String bzmc = "";
    private String njmc = "";
    private String bjje = "";
    private String njxz = "";
    private String wptj = "";
    private String yjzl = "";
    private String yjc = "";
    private String yjk = "";
    private String yjg = "";

    public String getBjje() {
        return bjje;
    }

    public void setBjje(String bjje) {
        this.bjje = bjje;
    }

    public String getYjc() {
        return yjc;
    }

    public void setYjc(String yjc) {
        this.yjc = yjc;
    }

    public String getYjk() {
        return yjk;
    }

    public void setYjk(String yjk) {
        this.yjk = yjk;
    }

    public String getYjg() {
        return yjg;
    }

    public void setYjg(String yjg) {
        this.yjg = yjg;
    }

    public String getNjxz() {
        return njxz;
    }

    public void setNjxz(String njxz) {
        this.njxz = njxz;
    }

    public String getBzmc() {
        return bzmc;
    }

    public void setBzmc(String bzmc) {
        this.bzmc = bzmc;
    }

    public String getNjmc() {
        return njmc;
    }

    public void setNjmc(String njmc) {
        this.njmc = njmc;
    }

    public String getWptj() {
        return wptj;
    }

    public void setWptj(String wptj) {
        this.wptj = wptj;
    }

    public String getYjzl() {
        return yjzl;
    }

    public void setYjzl(String yjzl) {
        this.yjzl = yjzl;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


}
