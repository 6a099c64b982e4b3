/*
 * Pairs one string value with a selection flag that starts false, so each entry can carry its own
 * selected state.
 */
package com.welvotec.yjdtzt.yyztlib.kucun.Bean;

public class beanHjh {
    private String Hjh = "";
    private boolean isselect = false;//标记是否选中

    public String getHjh() {
        return Hjh;
    }

    public void setHjh(String hjh) {
        Hjh = hjh;
    }


    public boolean getIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
