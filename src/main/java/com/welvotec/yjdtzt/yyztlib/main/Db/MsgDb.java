/*
 * Plain holder for fifteen String fields named in uppercase column style, plus a selection flag,
 * with no other logic. Unlike the sibling beans it does not implement Serializable, so it cannot
 * go through Java serialization, for example in an Intent extra. Every string starts empty except
 * Length.
 */
package com.welvotec.yjdtzt.yyztlib.main.Db;

public class MsgDb {
    /**
     * Held as a String even though the other code shown never treats it as a number; comparing ids
     * therefore uses string equality.
     */
    private String N_ID = "";
    private String V_LX = "";
    private String V_NR = "";
    private String V_BT = "";
    private String V_SPBZ = "";
    private String V_SPQK = "";
    private String V_JGBH = "";
    private String V_JGMC = "";
    private String V_LSYBZ = "";
    private String V_LSYDH = "";
    private String V_DZBZ = "";
    private String V_MCBZ = "";
    private String V_DXJGMC = "";
    private String V_DXLXDZ = "";
    /**
     * The only string that defaults to "0" instead of empty, so parsing it before it is set gives
     * 0 rather than failing.
     */
    private String Length = "0";
    /**
     * Starts false and is only stored and returned.
     */
    private boolean isSelect = false;

    public String getV_LSYDH() {
        return V_LSYDH;
    }

    public void setV_LSYDH(String v_LSYDH) {
        // The parameter differs from the field in letter case, so this plain assignment writes the
        // field without needing this.
        V_LSYDH = v_LSYDH;
    }

    public String getV_DXLXDZ() {
        return V_DXLXDZ;
    }

    public void setV_DXLXDZ(String v_DXLXDZ) {
        V_DXLXDZ = v_DXLXDZ;
    }

    public String getV_DXJGMC() {
        return V_DXJGMC;
    }

    public void setV_DXJGMC(String v_DXJGMC) {
        V_DXJGMC = v_DXJGMC;
    }

    public String getV_LSYBZ() {
        return V_LSYBZ;
    }

    public void setV_LSYBZ(String v_LSYBZ) {
        V_LSYBZ = v_LSYBZ;
    }

    public String getV_DZBZ() {
        return V_DZBZ;
    }

    public void setV_DZBZ(String v_DZBZ) {
        V_DZBZ = v_DZBZ;
    }

    public String getV_MCBZ() {
        return V_MCBZ;
    }

    public void setV_MCBZ(String v_MCBZ) {
        V_MCBZ = v_MCBZ;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getLength() {
        return Length;
    }

    public void setLength(String length) {
        // The parameter length and the field Length differ only in case, so the assignment targets
        // the field.
        Length = length;
    }

    public String getN_ID() {
        return N_ID;
    }

    public void setN_ID(String n_ID) {
        N_ID = n_ID;
    }

    public String getV_LX() {
        return V_LX;
    }

    public void setV_LX(String v_LX) {
        V_LX = v_LX;
    }

    public String getV_NR() {
        return V_NR;
    }

    public void setV_NR(String v_NR) {
        V_NR = v_NR;
    }

    public String getV_BT() {
        return V_BT;
    }

    public void setV_BT(String v_BT) {
        V_BT = v_BT;
    }

    public String getV_SPBZ() {
        return V_SPBZ;
    }

    public void setV_SPBZ(String v_SPBZ) {
        V_SPBZ = v_SPBZ;
    }

    public String getV_SPQK() {
        return V_SPQK;
    }

    public void setV_SPQK(String v_SPQK) {
        V_SPQK = v_SPQK;
    }

    public String getV_JGBH() {
        return V_JGBH;
    }

    public void setV_JGBH(String v_JGBH) {
        V_JGBH = v_JGBH;
    }

    public String getV_JGMC() {
        return V_JGMC;
    }

    public void setV_JGMC(String v_JGMC) {
        V_JGMC = v_JGMC;
    }


}
