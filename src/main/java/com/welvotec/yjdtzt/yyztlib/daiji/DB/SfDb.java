/*
 * Keeps the province table tab_sf through the shared raw-SQL helper Constant.mMainDb. SfDb is a
 * row holding a code and a name, and its static methods count, clear, seed and list the rows.
 * initSfDb fills the table only while it is empty, so calling it on every start adds no duplicate
 * rows. deleteAllSfDb empties the table, so a later initSfDb reloads the built-in list.
 * selectAllSf turns each row into a new SfDb.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.DB;

import android.util.Log;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

/**
 * 省份数据
 */
public class SfDb {

    /**
     * selectAllSf fills only the code and the name, so listed objects keep id 0.
     */
    private int id;
    private String sfmc; //省份名称
    private String sfdm; //省份代码

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getSfmc() {
        return sfmc;
    }
    public void setSfmc(String sfmc) {
        this.sfmc = sfmc;
    }


    public String getSfdm() {
        return sfdm;
    }
    public void setSfdm(String sfdm) {
        this.sfdm = sfdm;
    }

    /**
     * 删除省份
     */
    public static void deleteAllSfDb(){
        Log.d("test", "清除省份: " + Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_sf"));
        // The delete runs only when the count is nonzero. The log line before it runs the same
        // count query a second time.
        if (Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_sf") != 0) {
            Constant.mMainDb.delete("delete from tab_sf");
        }
    }


    /**
     * 获取省份条数
     */
    public static int getCount(){
        // Counts rows in tab_sf through the same raw query the other methods use.
        return Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_sf");
    }

    /**
     * 省份表为空时初始化数据
     */
    public static void initSfDb() {
        Log.d("test", "添加省份: " + Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_sf"));
        if (Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_sf") == 0) {
            String str = "110000,北京市#120000,天津市#130000,河北省#140000,山西省#150000,内蒙古自治区#" +
                    "210000,辽宁省#220000,吉林省#230000,黑龙江省#310000,上海市#320000,江苏省#330000,浙江省#" +
                    "340000,安徽省#350000,福建省#360000,江西省#370000,山东省#410000,河南省#420000,湖北省#" +
                    "430000,湖南省#440000,广东省#450000,广西壮族自治区#460000,海南省#500000,重庆市#" +
                    "510000,四川省#520000,贵州省#530000,云南省#540000,西藏自治区#610000,陕西省#" +
                    "620000,甘肃省#630000,青海省#640000,宁夏回族自治区#650000,新疆维吾尔自治区";
            // Each '#'-separated entry is "code,name" and is split at its first comma. For
            // example, "110000,北京市" gives sfdm "110000" and sfmc "北京市", and setData then inserts
            // that pair as one row.
            String[] strs = str.split("#");
            for (int i = 0; i < strs.length; i++) {
                int pos = strs[i].indexOf(",");
                String sfdm = strs[i].substring(0, pos);
                String sfmc = strs[i].substring(pos + 1);
                setData(sfdm, sfmc);
            }
        }
    }

    /**
     * 添加省份信息
     *
     * @param sfdm 省份代码
     * @param sfmc 省份名称
     */
    private static void setData(String sfdm, String sfmc) {
        Constant.mMainDb.insert("insert into tab_sf(V_SFDM,V_SFMC) values('" + sfdm + "','" + sfmc + "') ");
    }


    /**
     * 查询数据库中所有省份
     */
    public static List<SfDb> selectAllSf(){
        // An empty table returns null rather than an empty list, so callers must check for null
        // before iterating.
        if (Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_sf") == 0) {
            return null;
        }
        List<SfDb> list = new ArrayList<SfDb>() ;
        ArrayList<HashMap<String, String>> mlist =  Constant.mMainDb.select_new("select V_SFDM,V_SFMC from tab_sf");
        for (int i = 0; i < mlist.size(); i++) {
            SfDb mSfDb = new SfDb() ;
            mSfDb.setSfdm(mlist.get(i).get("V_SFDM"));
            mSfDb.setSfmc(mlist.get(i).get("V_SFMC"));
            list.add(mSfDb);
        }
        return list ;
    }

}
