/*
 * Reads and writes rows of tab_jsyy through the one MainDb instance of the application. Rows are
 * added one at a time, removed per organisation code, and read back per organisation and category
 * in id order. The dm column lands in the jslx field, and toString yields sm, so widgets that
 * print objects show the name.
 */
package com.welvotec.yzhd.bean;

import android.database.Cursor;

import com.welvotec.yjdtzt.GtApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器下载的基础数据(按机构存)：fldm 为分类(JSLX 拒收类型、ZJLX 证件类型、THYY 退回原因、ZXCL 自行处理原因、
 * WLGS 物流公司、YJZL 邮件种类、JJLX 寄件类型、PRO 省份)，jslx 为代码，sm 为名称。
 */
public class JsyyDb {
	private String jgbh;
	private String jslx;
	private String sm;
	private String fldm;

	public String getJgbh() {
		return jgbh;
	}

	public String getJslx() {
		return jslx;
	}

	public String getSm() {
		return sm;
	}

	public String getFldm() {
		return fldm;
	}

	@Override
	public String toString() {
		return sm;
	}

	private static MainDb db() {
		return MainDb.getMainDb(GtApplication.getInstance());
	}

	public static void saveJsyy(String jgbh, String dm, String sm, String fldm) {
		// Nothing here prevents duplicate rows, so saving the same entry twice stores it twice.
		db().insert("insert into tab_jsyy(jgbh, dm, sm, fldm) values(?, ?, ?, ?)", jgbh, dm, sm, fldm);
	}

	public static void deleteByJgbh(String jgbh) {
		db().exec("delete from tab_jsyy where jgbh = ?", jgbh);
	}

	/** 某机构某分类的全部条目，按下载顺序；没有时为空表 */
	public static List<JsyyDb> selectAllByFldm(String jgbh, String fldm) {
		List<JsyyDb> list = new ArrayList<JsyyDb>();
		Cursor c = db().getDatas("select jgbh, dm, sm, fldm from tab_jsyy where jgbh = ? and fldm = ? order by id",
				jgbh, fldm);
		try {
			while (c.moveToNext()) {
				JsyyDb j = new JsyyDb();
				j.jgbh = c.getString(0);
				j.jslx = c.getString(1);
				j.sm = c.getString(2);
				j.fldm = c.getString(3);
				list.add(j);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
