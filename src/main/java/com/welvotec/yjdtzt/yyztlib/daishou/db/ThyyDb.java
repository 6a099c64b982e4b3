/*
 * Return-reason lookup in tab_thyy, accessed through Constant.mMainDb. initThyyDb writes four
 * fixed code and name rows into an empty table, and selectAllThyy maps every row into an instance.
 * isSelect is in-memory selection state for a caller; no method here reads it from or writes it to
 * the table. Reading an empty table gives null, so seeding is expected to run first.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.db;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThyyDb {

	private int id;
	/**
	 * Starts false for each new instance, including every one built by selectAllThyy.
	 */
	private boolean isSelect = false;// 是否选中

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	private String thyy;
	private String thyymc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getThyy() {
		return thyy;
	}

	public void setThyy(String thyy) {
		this.thyy = thyy;
	}

	public String getThyymc() {
		return thyymc;
	}

	public void setThyymc(String thyymc) {
		this.thyymc = thyymc;
	}

	// =================================================================

	public static void initThyyDb() {
		// 判断是否有数据
		int iCount = Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_thyy");
		// The empty check keeps repeated calls from inserting the list a second time.
		if (iCount == 0) {
			// 无数据，则写入
			String thyyAll = "1,用户拒收#2,逾期未取#3,无法联系收件人#4,其它";
			String thyyArray[] = thyyAll.split("#");
			for (int i = 0; i < thyyArray.length; i++) {
				String thyy = thyyArray[i];
				// The cut is at the first comma: "2,逾期未取" gives code "2" and name "逾期未取".
				int iIndex = thyy.indexOf(",");
				setData(thyy.substring(0, iIndex), thyy.substring(iIndex + 1));
			}
		}

	}

	private static void setData(String thyy, String thyymc) {
		String sql = "insert into tab_thyy(V_THYY,V_THYYMC) values('" + thyy + "','" + thyymc + "') ";
		Constant.mMainDb.insert(sql);
	}

	/**
	 * 查询所有退回原因
	 */
	public static List<ThyyDb> selectAllThyy() {
		// 判断是否有数据
		int iCount = Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_thyy");
		// Returns null, not an empty list, so callers must check.
		if (iCount == 0) {
			// 无数据
			return null;
		}

		List<ThyyDb> listThyy = new ArrayList<ThyyDb>();

		ArrayList<HashMap<String, String>> mapList = Constant.mMainDb
				.select_new("select V_THYY,V_THYYMC from tab_thyy");

		for (int i = 0; i < mapList.size(); i++) {
			ThyyDb thyyDb = new ThyyDb();
			// id is not read from the row and stays 0.
			thyyDb.setThyy(mapList.get(i).get("V_THYY"));
			thyyDb.setThyymc(mapList.get(i).get("V_THYYMC"));

			listThyy.add(thyyDb);
		}

		return listThyy;
	}
}
