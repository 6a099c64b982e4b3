/*
 * Serializable holder of one logistics company's figures, all kept as strings. Every field starts
 * empty except yjye, which starts at "0".
 */
package com.welvotec.yjdtzt.yyztlib.main.Db;

import java.io.Serializable;

public class WlgsyffBean implements Serializable {
    /**
     * 物流公司编号
     */
    private String wlgs = "";
    /**
     * 物流公司名称简拼
     */
    private String wlgsjp = "";
    /**
     * ye, dj and kjss start empty, so code that parses them as numbers must handle the empty
     * string.
     */
    private String ye = "";
    private String dj = "";
    private String kjss = "";
    /**
     * Defaults to "0" so it parses as zero before any value is set, unlike the three fields above.
     */
    private String yjye = "0";

    public String getWlgsjp() {
        return wlgsjp;
    }

    public void setWlgsjp(String wlgsjp) {
        this.wlgsjp = wlgsjp;
    }

    public String getYjye() {
        return yjye;
    }

    public void setYjye(String yjye) {
        this.yjye = yjye;
    }

    public String getWlgs() {
        return wlgs;
    }

    public void setWlgs(String wlgs) {
        this.wlgs = wlgs;
    }

    public String getYe() {
        return ye;
    }

    public void setYe(String ye) {
        this.ye = ye;
    }

    public String getDj() {
        return dj;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public String getKjss() {
        return kjss;
    }

    public void setKjss(String kjss) {
        this.kjss = kjss;
    }

}
