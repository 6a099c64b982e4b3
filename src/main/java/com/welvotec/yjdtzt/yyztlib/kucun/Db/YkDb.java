/*
 * Maps rows of the local table tab_yk to and from instances of this class through
 * Constant.mMainDb, with the instance fields mirroring the six columns. The static methods build
 * SQL text directly. The insert doubles single quotes in each value, while clearing and reading
 * first count the rows and skip the statement when there are none.
 */
package com.welvotec.yjdtzt.yyztlib.kucun.Db;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YkDb {
    private String wlgsjc="";
    private String wlgsmc="";
    private String hjh="";
    private String yjhm="";
    private String sjrxm="";
    private String phone="";

    public String getWlgsjc() {
        return wlgsjc;
    }

    public void setWlgsjc(String wlgsjc) {
        this.wlgsjc = wlgsjc;
    }

    public String getWlgsmc() {
        return wlgsmc;
    }

    public void setWlgsmc(String wlgsmc) {
        this.wlgsmc = wlgsmc;
    }

    public String getHjh() {
        return hjh;
    }

    public void setHjh(String hjh) {
        this.hjh = hjh;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public static void setyKData(String V_HJH, String V_WLGSMC, String V_WLGSJP,String V_PHONE,String V_YJHM,String V_SJRXM) {
        // Argument order matches the column list, so callers must pass the company name before the
        // V_WLGSJP value.
        String sql="insert into tab_yk(V_HJH,V_WLGSMC,V_WLGSJP,V_PHONE,V_YJHM,V_SJRXM) values('"+escape(V_HJH)+"','"+escape(V_WLGSMC)+"','"+escape(V_WLGSJP)+"','"+escape(V_PHONE)+"','"+escape(V_YJHM)+"','"+escape(V_SJRXM)+"') ";
        Constant.mMainDb.insert(sql);

    }

    //转义单引号，防止拼接SQL时被注入
    private static String escape(String value) {
        // Doubling each quote keeps the value inside its SQL literal, for example O'Hara becomes
        // O''Hara; a null argument returns null, which the string concatenation then writes as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    public static void deleteAllYk() {
        // Counting first means that an already empty table gets no delete statement.
        String sql1="select count(1) N_COUNT from tab_yk";
        int count=Constant.mMainDb.getOneInt(sql1);
        if (count!=0){
            String sql="delete from tab_yk";
            Constant.mMainDb.delete(sql);
        }
    }

    /**
     * Returns every row of tab_yk and never returns null: an empty table gives a new empty list.
     */
    public static List<YkDb> selectAllWlgs() {
        String sql1="select count(1) N_COUNT from tab_yk";
        int count=Constant.mMainDb.getOneInt(sql1);
        if(count!=0) {
            List<YkDb> list = new ArrayList<YkDb>();
            String sql = "select V_HJH,V_WLGSMC,V_WLGSJP,V_PHONE,V_YJHM,V_SJRXM from tab_yk";
            ArrayList<HashMap<String, String>> results = Constant.mMainDb.select_new(sql);
            for (int i = 0; i < results.size(); i++) {
                YkDb db = new YkDb();
                db.setHjh(results.get(i).get("V_HJH"));
                // Column V_WLGSJP fills the wlgsjc field; a column missing from a row map leaves
                // its field null, because HashMap.get returns null for an absent key.
                db.setWlgsjc(results.get(i).get("V_WLGSJP"));
                db.setWlgsmc(results.get(i).get("V_WLGSMC"));
                db.setPhone(results.get(i).get("V_PHONE"));
                db.setYjhm(results.get(i).get("V_YJHM"));
                db.setSjrxm(results.get(i).get("V_SJRXM"));
                list.add(db);
            }
            return list;
        }else {
            return new ArrayList<YkDb>();
        }
    }

}
