/*
 * Stores and reads hjh and code pairs in tab_autopoint through Constant.mMainDb. setAutoPointData
 * adds one row, deleteAutoPoint removes rows by hjh, and selectAllData lists every row. Each value
 * passes through escapeSql before it is placed inside the SQL text.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.db;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待收界面，加入收件快递的数据。汇缴号和快递公司代码code
 */
public class KhqjAutoPointDb {

	private String hjh;
	private String code;

	public String getHjh() {
		return hjh;
	}

	public void setHjh(String hjh) {
		this.hjh = hjh;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	// ================================================

	/**
	 * 待收界面，加入收件快递的数据
	 */
	public static void setAutoPointData(String hjh, String code) {
		String sql = "insert into tab_autopoint(V_HJH,V_CODE) values('" + escapeSql(hjh) + "','" + escapeSql(code) + "') ";
		Constant.mMainDb.insert(sql);
	}

	/**
	 * 删除待收界面，加入收件快递的数据
	 */
	public static void deleteAutoPoint(String hjh) {
		// Matches on hjh alone, so every row sharing that hjh is removed, whatever its code.
		String sql = "delete from tab_autopoint where  V_HJH='" + escapeSql(hjh) + "'";
		Constant.mMainDb.delete(sql);
	}

	/**
	 * 查询自动对拍的所有数据
	 */
	public static List<KhqjAutoPointDb> selectAllData() {

		List<KhqjAutoPointDb> listAutoPoint = new ArrayList<KhqjAutoPointDb>();
		// 判断是否有数据
		int iCount = Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_autopoint");

		// Unlike the other lookup tables, an empty table gives an empty list here, never null.
		if (iCount != 0) {

			ArrayList<HashMap<String, String>> mapList = Constant.mMainDb
					.select_new("select V_HJH,V_CODE from tab_autopoint");

			for (int i = 0; i < mapList.size(); i++) {
				KhqjAutoPointDb autoPointDb = new KhqjAutoPointDb();
				autoPointDb.setHjh(mapList.get(i).get("V_HJH"));
				autoPointDb.setCode(mapList.get(i).get("V_CODE"));

				listAutoPoint.add(autoPointDb);
			}
		}

		return listAutoPoint;
	}

	// 转义单引号，防止SQL注入
	private static String escapeSql(String value) {
		// Doubling each single quote keeps a value such as a'b inside its literal as 'a''b'. A
		// null stays null and is concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}

}
