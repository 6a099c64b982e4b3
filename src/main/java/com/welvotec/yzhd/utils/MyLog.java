/*
 * Logs debug messages only while Constant.mIsDebug is set, and error messages always. When
 * Constant.mIsOnlyLogFile is set and the application instance exists, each message is appended as
 * a timestamped line to yzhd.log under FileHelper's system path; otherwise it goes to logcat.
 */
package com.welvotec.yzhd.utils;

import android.util.Log;

import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.GtApplication;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志：d 只在 Constant.mIsDebug 时记；Constant.mIsOnlyLogFile 时写到系统目录下的 yzhd.log 而不进 logcat。
 */
public class MyLog {
	public static void d(String tag, String msg) {
		if (Constant.mIsDebug) {
			write("D", tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		write("E", tag, msg);
	}

	private static synchronized void write(String level, String tag, String msg) {
		if (!Constant.mIsOnlyLogFile || GtApplication.getInstance() == null) {
			if ("E".equals(level)) Log.e(tag, String.valueOf(msg));
			else Log.d(tag, String.valueOf(msg));
			return;
		}
		try {
			FileWriter w = new FileWriter(FileHelper.getSystemPath(GtApplication.getInstance()) + "yzhd.log", true);
			try {
				w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
			} finally {
				w.close();
			}
		} catch (IOException e) {
			// If the file cannot be opened or written, the message goes to logcat at error level,
			// whatever its own level.
			Log.e(tag, String.valueOf(msg));
		}
	}
}
