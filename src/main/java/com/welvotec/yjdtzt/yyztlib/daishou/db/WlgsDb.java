/*
 * Logistics-company lookup in tab_wlgs, kept through Constant.mMainDb. initWlgsDb seeds a long
 * fixed list of short code and name pairs when the table is empty, and setWlgsData adds one pair.
 * deleteAllWlgs empties the table, and selectAllWlgs reads every row back. After deleteAllWlgs, a
 * later initWlgsDb sees zero rows and writes the fixed list again. isChecked is in-memory
 * selection state only and is not stored.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.db;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物流公司
 */
public class WlgsDb {
	private boolean isChecked = false;// 默认为非选中

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	private String wlgsmc;
	/**
	 * Holds the V_WLGSJP column value, which setWlgsData receives as wlgsjp.
	 */
	private String wlgsjc;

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

	// =================================================================

	public static void initWlgsDb() {
		// 判断是否有数据
		int iWLGS = Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_wlgs");
		// Seeding only when the count is 0 keeps repeated start-ups from duplicating the list. It
		// also means a table holding any row, even one added by setWlgsData, gets none of the
		// fixed list.
		if (iWLGS == 0) {
			// 无数据，则写入
			String wlgsAll = "POST,中国邮政#BESTQJT,百世快运#SN,苏宁快递#NEDA,能达速递#BJRFD-001,如风达配送#JD,京东物流#CN,菜鸟物流#DNWL,丹鸟#VPH,唯品会#JTSD,极兔速递#ZY,众邮快递#OTHER,其他#EMS,EMS#EYB,EMS经济快递#STO,申通快递#YTO,圆通速递#YUNDA,韵达快递#ZJS,宅急送#BEST,百世物流#FEDEX,联邦快递#DBL,德邦物流#DBK,德邦快递#SHQ,华强物流#ZTO,中通快递#HTKY,百世汇通#TTKDEX,天天快递#SF,顺丰速运#AIR,亚风#CYEXP,长宇#DTW,大田#YUD,长发#CRE,中铁快运#CNEX,佳吉快递#HZABC,飞远(爱彼西)配送#DFH,东方汇#SY,首业#YC,远长#YCT,黑猫宅急便#XB,新邦物流#HOAU,天地华宇#LB,龙邦速递#FAST,快捷快递#UC,优速快递#QRT,增益速递#LTS,联昊通#QFKD,全峰快递#UNIPS,发网#UAPEX,全一快递#BJCS,城市100#GDEMS,广东EMS#GTO,国通快递#GZLT,飞远配送#POSTB,邮政国内小包#ESB,E速宝#SURE,速尔#XFWL,信丰物流#GZFY,凡宇速递#JWY,居无忧#BOYOL,贝业新兄弟#YS,合众阳晟#MGSD,美国速递#PKGJWL,派易国际物流77#RUSTON,RUSTON#ZTOSH,ZTOSH#ZTOGZ,ZTOGZ#YANWENBJ,燕文北京#YANWENYW,燕文义乌#YANWENGZ,燕文广州#YANWENINTE,燕文国际#YANWENSH,燕文上海#YANWENSZ,燕文深圳#BHWL,保宏物流";
			String wlgsArray[] = wlgsAll.split("#");
			for (int i = 0; i < wlgsArray.length; i++) {
				// This splits on every comma and keeps only parts 0 and 1, so each entry needs at
				// least one comma or wlgsInfo[1] throws ArrayIndexOutOfBoundsException. Text after
				// a second comma is dropped.
				String wlgsInfo[] = wlgsArray[i].split(",");
				setWlgsData(wlgsInfo[0], wlgsInfo[1]);
			}
		}

	}

	public static void setWlgsData(String wlgsjp, String wlgsmc) {
		// Both values go through escapeSql, so a single quote in either still forms one literal.
		String sql = "insert into tab_wlgs(V_WLGSJP,V_WLGSMC) values('" + escapeSql(wlgsjp) + "','" + escapeSql(wlgsmc) + "') ";
		Constant.mMainDb.insert(sql);
	}

	public static void deleteAllWlgs() {
		int iWLGS = Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_wlgs");
		// The count check only skips deleting from an empty table; the delete itself removes all
		// rows.
		if (iWLGS != 0) {
			// 存在数据，则删除全部
			String sql = "delete from tab_wlgs";
			Constant.mMainDb.delete(sql);

		}
	}

	/**
	 * 查询所有物流
	 */
	public static List<WlgsDb> selectAllWlgs() {
		// 判断是否有数据
		int iWLGS = Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_wlgs");
		// An empty table returns null, not an empty list.
		if (iWLGS == 0) {
			// 无数据
			return null;
		}

		List<WlgsDb> listWlgs = new ArrayList<WlgsDb>();

		ArrayList<HashMap<String, String>> mapList = Constant.mMainDb
				.select_new("select V_WLGSJP,V_WLGSMC from tab_wlgs");

		for (int i = 0; i < mapList.size(); i++) {
			WlgsDb wlgs = new WlgsDb();
			wlgs.setWlgsjc(mapList.get(i).get("V_WLGSJP"));
			wlgs.setWlgsmc(mapList.get(i).get("V_WLGSMC"));

			listWlgs.add(wlgs);
		}

		return listWlgs;
	}

	// 转义单引号，防止SQL注入
	private static String escapeSql(String value) {
		// Each single quote is doubled, so a'b becomes a''b inside the literal; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
