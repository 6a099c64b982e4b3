/*
 * Keeps records in the local table tab_cwxx and reads them back as CwrzDb objects, one per row,
 * through Constant.mMainDb. Static methods insert a record, count all rows, list the rows of one
 * jgbh and delete a row by V_ID. Each builds its SQL by string concatenation, with text values
 * passed through escapeSql.
 */
package com.welvotec.yjdtzt.yyztlib.common;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CwrzDb {
    private int id;
    private String jgbh;
    private String cwxx;
    private String sbxx;
    private String wzcwxx;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJgbh() {
        return jgbh;
    }

    public void setJgbh(String jgbh) {
        this.jgbh = jgbh;
    }

    public String getCwxx() {
        return cwxx;
    }

    public void setCwxx(String cwxx) {
        this.cwxx = cwxx;
    }

    public String getSbxx() {
        return sbxx;
    }

    public void setSbxx(String sbxx) {
        this.sbxx = sbxx;
    }

    public String getWzcwxx() {
        return wzcwxx;
    }

    public void setWzcwxx(String wzcwxx) {
        this.wzcwxx = wzcwxx;
    }
    public static void saveCwxx(String jgbh,String cwxx,String sbxx,String wzcwxx ){
        // Every value goes through escapeSql before being placed between quotes. The wzcwxx value
        // is cut to 2000 characters.
        Constant.mMainDb.insert("insert into tab_cwxx(V_CWXX,V_JGBH,V_SBXX,V_WZCWXX) values('"+escapeSql(cwxx)+"','"+escapeSql(jgbh)+
                "','"+escapeSql(sbxx)+
                "','"+escapeSql(SubStringValue(wzcwxx))+"') ");
    }

    /**
     * Keeps at most the first 2000 characters: a 2500-character text becomes characters 0 to 1999,
     * and a shorter one is returned as it is. A null argument throws NullPointerException at
     * length().
     */
    private static String SubStringValue(String wzcwxx) {
        String s=wzcwxx;
        if(wzcwxx.length()>2000){
            s=wzcwxx.substring(0,2000);
        }
        return s;
    }

    // Doubles single quotes so a value can sit inside a SQL string literal
    private static String escapeSql(String value) {
        // A null value is passed on as null instead of becoming an empty string.
        if(value==null){
            return null;
        }
        return value.replace("'","''");
    }

    public static int getCount(){
        // Counts every row in the table, whatever its V_JGBH.
        return Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_cwxx");
    }
    public static List<CwrzDb> selectAllCwxx(String myZqwdjgbh ){
        int num = getCount();
        // Null comes back only when the whole table is empty; if rows exist but none match
        // myZqwdjgbh, the result is an empty list, so callers must handle both cases.
        if(num==0){
            return null;
        }
        List<CwrzDb> list = new ArrayList<>();
        ArrayList<HashMap<String,String>> rows = Constant.mMainDb.select_new("select V_ID,V_CWXX,V_JGBH,V_SBXX,V_WZCWXX from tab_cwxx where V_JGBH='"+escapeSql(myZqwdjgbh)+"'");
        for(int i=0;i<rows.size();i++){
            CwrzDb cq = new CwrzDb();
            // V_ID is read as text and parsed, so a non-numeric value throws
            // NumberFormatException.
            cq.setId(Integer.parseInt(rows.get(i).get("V_ID")));
            cq.setJgbh(rows.get(i).get("V_JGBH"));
            cq.setCwxx(rows.get(i).get("V_CWXX"));
            cq.setSbxx(rows.get(i).get("V_SBXX"));
            cq.setWzcwxx(rows.get(i).get("V_WZCWXX"));
            list.add(cq);
        }
        return list;
    }

    public static void deleteGwrz(int orderID) {
        // The int id is quoted as a string literal; as an int it needs no escaping.
        Constant.mMainDb.delete("delete from tab_cwxx where V_ID='"+orderID+"'");
    }
}
