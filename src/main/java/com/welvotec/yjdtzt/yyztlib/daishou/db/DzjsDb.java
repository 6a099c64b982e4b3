/*
 * Holds the refusal-reason rows of table tab_dzjs through the shared Constant.mMainDb handle.
 * initDzjsDb seeds five fixed code and name pairs when the table is empty, and selectAllDzjsyy
 * reads every row back into instances. Seeding is expected to run first, because an empty table
 * makes the read return null rather than a list.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.db;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DzjsDb {

	private int id;
	private String jsyymc;
	private String jsyydm;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJsyymc() {
		return jsyymc;
	}

	public void setJsyymc(String jsyymc) {
		this.jsyymc = jsyymc;
	}

	public String getJsyydm() {
		return jsyydm;
	}

	public void setJsyydm(String jsyydm) {
		this.jsyydm = jsyydm;
	}

	// =================================================================

	public static void initDzjsDb() {
		// 判断是否有数据
		int iCount = Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_dzjs");
		// Seeding only when the count is 0 lets this run on every start without adding duplicate
		// rows.
		if (iCount == 0) {
			// 无数据，则写入
			String jsyydmAll = "1,邮件破损影响用户签收#2,非本站邮件#3,违禁、贵重物品#4,超大超重物品#5,其他";
			String jsyydmArray[] = jsyydmAll.split("#");
			for (int i = 0; i < jsyydmArray.length; i++) {
				String jsyydm = jsyydmArray[i];
				// The split is at the first comma only, so "1,邮件破损影响用户签收" gives code "1" and that
				// text as the name; any later comma stays in the name.
				int iIndex = jsyydm.indexOf(",");
				setData(jsyydm.substring(0, iIndex), jsyydm.substring(iIndex + 1));
			}
		}

	}

	private static void setData(String jsyydm, String jsyymc) {
		String sql = "insert into tab_dzjs(V_JSYYDM,V_JSYYMC) values('" + jsyydm + "','" + jsyymc + "') ";
		Constant.mMainDb.insert(sql);
	}

	/**
	 * 查询所有用户拒收原因
	 */
	public static List<DzjsDb> selectAllDzjsyy() {
		// 判断是否有数据
		int iCount = Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_dzjs");
		// Callers get null here, not an empty list, and must check for it.
		if (iCount == 0) {
			// 无数据
			return null;
		}

		List<DzjsDb> listDzjs = new ArrayList<DzjsDb>();

		ArrayList<HashMap<String, String>> mapList = Constant.mMainDb
				.select_new("select V_JSYYDM,V_JSYYMC from tab_dzjs");

		for (int i = 0; i < mapList.size(); i++) {
			// Only code and name come from the row; id keeps its default 0.
			DzjsDb dzjsDb = new DzjsDb();
			dzjsDb.setJsyydm(mapList.get(i).get("V_JSYYDM"));
			dzjsDb.setJsyymc(mapList.get(i).get("V_JSYYMC"));

			listDzjs.add(dzjsDb);
		}

		return listDzjs;
	}

}
