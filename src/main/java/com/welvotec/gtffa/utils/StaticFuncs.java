/*
 * Stateless helpers for network status, opening system settings, reading device identifiers,
 * validating input strings, formatting dates and byte sizes, and screen size. The ID, IMEI, phone
 * number and MAC lookups return an empty string instead of null or an exception. The only shared
 * state is a lazily built tone generator for the scan beep, guarded by the class lock.
 */
package com.welvotec.gtffa.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用静态方法：网络与系统设置、设备信息、输入校验、日期、屏幕尺寸
 */
public class StaticFuncs {
	private static final String TAG = "StaticFuncs";

	/** 当前是否有可用的网络连接 */
	public static boolean networkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service counts as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void toWirelessSet(Context context) {
		startSettings(context, Settings.ACTION_WIRELESS_SETTINGS);
	}

	public static void toWifiSet(Context context) {
		startSettings(context, Settings.ACTION_WIFI_SETTINGS);
	}

	public static void toDateTimeSet(Context context) {
		startSettings(context, Settings.ACTION_DATE_SETTINGS);
	}

	private static void startSettings(Context context, String action) {
		Intent intent = new Intent(action);
		// The new-task flag lets this work when the context is not an Activity, since starting an
		// activity from another context requires it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 终端唯一号(ANDROID_ID)，取不到时为"" */
	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 设备号(IMEI)，无权限或无电话模块时为"" */
	@SuppressWarnings("deprecation")
	public static String getDeviceId(Context context) {
		// Any RuntimeException is caught, e.g. a SecurityException when the phone permission is
		// missing, and an empty string is returned.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (RuntimeException e) {
			Log.w(TAG, "getDeviceId: " + e);
			return "";
		}
	}

	/** 本机号码，无权限或无 SIM 卡时为"" */
	public static String getPhoneNo(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String no = tm == null ? null : tm.getLine1Number();
			return no == null ? "" : no;
		} catch (RuntimeException e) {
			Log.w(TAG, "getPhoneNo: " + e);
			return "";
		}
	}

	/** WIFI 网卡地址，取不到时为"" */
	public static String getMacAddress(Context context) {
		try {
			// The manager is fetched through the application context so it is not bound to a
			// short-lived Activity context.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm == null || wm.getConnectionInfo() == null ? null : wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (RuntimeException e) {
			Log.w(TAG, "getMacAddress: " + e);
			return "";
		}
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getBoard() {
		return Build.BOARD;
	}

	@SuppressWarnings("deprecation")
	public static String getCpuabi() {
		return Build.CPU_ABI;
	}

	public static String getAndroidVersionNo() {
		return Build.VERSION.RELEASE;
	}

	/** 长度在 1..max 之间 */
	public static boolean checkStringLength(String str, int max) {
		// Null and empty strings both fail; max is inclusive.
		return str != null && str.length() > 0 && str.length() <= max;
	}

	/** 点分十进制的 IPv4 地址 */
	public static boolean isIPAddress(String str) {
		if (str == null || !str.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return false;
		}
		for (String part : str.split("\\.")) {
			// Each part has at most three digits, so parseInt cannot overflow or fail here.
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/** 非空且只有数字 */
	public static boolean isDigitOnly(String str) {
		return str != null && str.matches("\\d+");
	}

	/** 非空且不全是空白 */
	public static boolean isStrNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}

	/** 手机号(1开头11位)或固定电话(可带区号和"-"，7至12位数字) */
	public static boolean isPhoneNumberValid(String str) {
		// matches() must cover the whole string. A mobile number is 1 plus ten digits. A landline
		// is optionally 0 plus two or three digits and an optional dash, followed by seven or
		// eight digits.
		return str != null && (str.matches("1\\d{10}") || str.matches("(0\\d{2,3}-?)?\\d{7,8}"));
	}

	/** 当前时间按格式输出 */
	public static String getDateTime(String format) {
		// Uses the default locale and time zone.
		return new SimpleDateFormat(format).format(new Date());
	}

	/** 两个时间(同一格式)相差的秒数 date2 - date1；无法解析时为 Long.MAX_VALUE */
	public static long getDayGapCountBySecond(String format, String date1, String date2) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(format);
			// The millisecond difference is truncated toward zero, so 10:00:00 to 10:01:30 gives
			// 90, and the reversed order gives -90. Long.MAX_VALUE marks a parse failure.
			return (f.parse(date2).getTime() - f.parse(date1).getTime()) / 1000;
		} catch (ParseException e) {
			return Long.MAX_VALUE;
		}
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** 字节数换算为 {数值, 单位}，如 {"1.50","KB"} */
	public static String[] getSizeString(long size) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		double v = size;
		int u = 0;
		// Divides until the value is under 1024 or the unit is TB, so 1536 gives 1.5 KB. Negative
		// sizes stay in B, and sizes beyond TB keep growing in TB.
		while (v >= 1024 && u < units.length - 1) {
			v /= 1024;
			u++;
		}
		// DecimalFormat follows the default locale, so the decimal separator may be a comma.
		return new String[]{new DecimalFormat("0.00").format(v), units[u]};
	}

	/** 应用的版本名称(versionName) */
	public static String getSystemVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 扫描提示音共用同一个 ToneGenerator */
	private static ToneGenerator sScanTone;

	/** 扫描成功提示音 */
	public static void playScanSound() {
		try {
			synchronized (StaticFuncs.class) {
				// The generator is created once under the class lock, so concurrent first calls
				// share it; the volume is 80 on a 0-100 scale.
				if (sScanTone == null) {
					sScanTone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
				}
				sScanTone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
			}
		} catch (RuntimeException e) {
			// If creation failed, sScanTone stays null and the next call tries again; the error is
			// only logged, so the caller never fails because of the beep.
			Log.w(TAG, "playScanSound: " + e);
		}
	}
}
