/*
 * Reads and seeds key-value settings in tab_defconf through MainDb. SaveDefInfo inserts defaults
 * with insert-or-ignore, so keys already present keep their stored values. getValue maps a missing
 * key to "".
 */
package com.welvotec.yzhd.bean;

import android.util.Log;

import com.welvotec.yjdtzt.GtApplication;

/**
 * 默认配置(tab_defconf 键值)。SaveDefInfo 写入缺少的默认值；YJZQIP/YJZQPOST 取自服务器设置(JVM 属性 yjdtzt.server)。
 */
public class DefconfDb {
	private static final String TAG = "DefconfDb";
	private static final String DEFAULT_SERVER = "203.0.113.95:8082";

	private static MainDb db() {
		return MainDb.getMainDb(GtApplication.getInstance());
	}

	/** 写入缺少的默认配置；返回 0 成功，-1 失败 */
	public static int SaveDefInfo() {
		String server = System.getProperty("yjdtzt.server", DEFAULT_SERVER);
		// Splits at the last colon: a value like name:9000 gives host name and port 9000. A value
		// without a colon is kept whole as the host, with port 80.
		int colon = server.lastIndexOf(':');
		String[][] defaults = {
				{"CERTVALID", "1"},
				{"ISDEBUG", "1"},
				{"LOGONLYFILE", "0"},
				{"ISSETTIME", "0"},
				{"ISHQSJ", "0"},
				{"YJZQIP", colon < 0 ? server : server.substring(0, colon)},
				{"YJZQPOST", colon < 0 ? "80" : server.substring(colon + 1)},
				{"ISSJYZ", "0"},
		};
		try {
			for (String[] kv : defaults) {
				db().exec("insert or ignore into tab_defconf(key, value) values(?, ?)", (Object[]) kv);
			}
			return 0;
		} catch (RuntimeException e) {
			Log.e(TAG, "SaveDefInfo", e);
			return -1;
		}
	}

	/** 配置值，没有时为"" */
	public static String getValue(String key) {
		String v = db().getOneString("select value from tab_defconf where key = ?", key);
		return v == null ? "" : v;
	}
}
