/*
 * ID-document-type lookup in tab_zjlx, accessed through Constant.mMainDb. initZjlxDb fills an
 * empty table with seven fixed code and name rows, and selectAllZjlx returns them as instances. An
 * empty table makes selectAllZjlx return null, so initialization is expected to run first.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.db;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 证件类型
 */
public class ZjlxDb {

	private int id;
	private String zjlx;
	private String zjlxmc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getZjlx() {
		return zjlx;
	}

	public void setZjlx(String zjlx) {
		this.zjlx = zjlx;
	}

	public String getZjlxmc() {
		return zjlxmc;
	}

	public void setZjlxmc(String zjlxmc) {
		this.zjlxmc = zjlxmc;
	}

	// =================================================================

	public static void initZjlxDb() {
		// 判断是否有数据
		int iCount = Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_zjlx");
		// The insert loop runs only on an empty table, so calling this on every start adds no
		// duplicates.
		if (iCount == 0) {
			// 无数据，则写入
			String zjlxAll = "1,身份证#2,户口本#3,驾驶证#4,军官证#5,护照#6,港澳通行证#7,台湾通行证";
			String zjlxArray[] = zjlxAll.split("#");
			for (int i = 0; i < zjlxArray.length; i++) {
				String zjlx = zjlxArray[i];
				// indexOf finds the first comma: "5,护照" gives code "5" and name "护照", and any
				// later comma stays in the name.
				int iIndex = zjlx.indexOf(",");
				setData(zjlx.substring(0, iIndex), zjlx.substring(iIndex + 1));
			}
		}

	}

	private static void setData(String zjlx, String zjlxmc) {
		String sql = "insert into tab_zjlx(V_ZJLX,V_ZJLXMC) values('" + zjlx + "','" + zjlxmc + "') ";
		Constant.mMainDb.insert(sql);
	}

	/**
	 * 查询所有证件类型
	 */
	public static List<ZjlxDb> selectAllZjlx() {
		// 判断是否有数据
		int iCount = Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_zjlx");
		// Null rather than an empty list signals that there are no rows.
		if (iCount == 0) {
			// 无数据
			return null;
		}

		List<ZjlxDb> listZjlx = new ArrayList<ZjlxDb>();

		ArrayList<HashMap<String, String>> mapList = Constant.mMainDb
				.select_new("select V_ZJLX,V_ZJLXMC from tab_zjlx");

		for (int i = 0; i < mapList.size(); i++) {
			// id keeps its default 0; only code and name come from the row.
			ZjlxDb zjlxDb = new ZjlxDb();
			zjlxDb.setZjlx(mapList.get(i).get("V_ZJLX"));
			zjlxDb.setZjlxmc(mapList.get(i).get("V_ZJLXMC"));

			listZjlx.add(zjlxDb);
		}

		return listZjlx;
	}

}
