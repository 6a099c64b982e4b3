/*
 * Plain holder of one string and one long; unlike the other beans, yjhm starts null and time
 * starts 0.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.bean;

public class yjhmInfoBean {
    private String yjhm;
    private long time;

    public String getYjhm() {
        return yjhm;
    }

    public void setYjhm(String yjhm) {
        this.yjhm = yjhm;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
