/*
 * Holds one row of tab_ggxx and provides static helpers that read, delete and insert rows through
 * Constant.mMainDb. The helpers build SQL by concatenating strings and pass every value through
 * escapeSql first. deleteGgxx followed by saveGgxx replaces the rows for a given jgbh.
 */
package com.welvotec.yjdtzt.yyztlib.main.Db;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GgxxDb {
	private int id = 0;
	private String jgbh = "";
	private String ggbt = "";
	private String ggnr = "";
	private String fbsj = "";
	private String version = "";

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFbsj() {
		return fbsj;
	}

	public void setFbsj(String fbsj) {
		this.fbsj = fbsj;
	}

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

	public String getGgbt() {
		return ggbt;
	}

	public void setGgbt(String ggbt) {
		this.ggbt = ggbt;
	}

	public String getGgnr() {
		return ggnr;
	}

	public void setGgnr(String ggnr) {
		this.ggnr = ggnr;
	}

	/** Escapes single quotes for use inside an SQL string literal. */
	private static String escapeSql(String value) {
		// Doubles each quote, so it's becomes it''s; a null input stays null.
		return value == null ? null : value.replace("'", "''");
	}

	public static List<GgxxDb> selectAllByGgxx(String jgbh) {
		List<GgxxDb> ggxxlists = new ArrayList<GgxxDb>();

		// This count covers the whole table, not just jgbh. The method returns null only when the
		// table is empty, and returns an empty list when the table has rows but none match jgbh,
		// so callers must handle both cases.
		int count = Constant.mMainDb
				.getOneInt("select count(1) N_COUNT from tab_ggxx");
		if (count == 0) {
			return null;
		} else {
			ArrayList<HashMap<String, String>> rowdatas = Constant.mMainDb
					.select_new("select V_GGBT,V_FBSJ,V_GGNR,V_JGBH,V_VERSION from tab_ggxx where V_JGBH='"
							+ escapeSql(jgbh) + "'");

			// Copies the five selected columns into each bean; the id column is not queried, so
			// every id stays 0.
			for (int i = 0; i < rowdatas.size(); i++) {
				GgxxDb ggxx = new GgxxDb();
				ggxx.setFbsj(rowdatas.get(i).get("V_FBSJ"));
				ggxx.setGgbt(rowdatas.get(i).get("V_GGBT"));
				ggxx.setGgnr(rowdatas.get(i).get("V_GGNR"));
				ggxx.setJgbh(rowdatas.get(i).get("V_JGBH"));
				ggxx.setVersion(rowdatas.get(i).get("V_VERSION"));
				ggxxlists.add(ggxx);
			}
		}
		return ggxxlists;
	}

	public static void deleteGgxx(String jgbh) {
		int sqlcount = Constant.mMainDb
				.getOneInt("select count(1) N_COUNT from tab_ggxx");
		// Skips the delete entirely when the table is empty; otherwise only rows with a matching
		// V_JGBH are removed.
		if (sqlcount != 0) {
			String deleteSql = "delete from tab_ggxx where V_JGBH='" + escapeSql(jgbh)
					+ "'";
			Constant.mMainDb.delete(deleteSql);
		}
	}

	public static void saveGgxx(String jgbh, String ggbt, String ggnr,
			String fbsj, String version) {
		// The values follow the column list rather than the parameter order. A null argument is
		// concatenated as the text null inside the quotes.
		String insertSql = "insert into tab_ggxx(V_GGBT ,V_FBSJ,V_GGNR,V_JGBH,V_VERSION) values('"
				+ escapeSql(ggbt)
				+ "','"
				+ escapeSql(fbsj)
				+ "','"
				+ escapeSql(ggnr)
				+ "','"
				+ escapeSql(jgbh)
				+ "','" + escapeSql(version) + "') ";
		Constant.mMainDb.insert(insertSql);
	}
}
