/*
 * Static helpers for date arithmetic on formatted strings, app version lookup, password strength,
 * connectivity checks, phone-number checks and reading a file as Base64. Every date method parses
 * through the private parse helper, which turns a bad string into IllegalArgumentException. Dates
 * are handled with Locale.CHINA in the default time zone. compToDate builds on compDate.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期、版本、网络、号码校验等静态方法
 */
public class StaticFuncs {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** 当前时间按格式输出 */
    public static String getDateTime(String fmt) {
        return new SimpleDateFormat(fmt, Locale.CHINA).format(new Date());
    }

    /** 今天加days天（负数为之前）按格式输出 */
    public static String getNoToday(String fmt, long days) {
        Calendar c = Calendar.getInstance();
        // Calendar carries over into months and years, so adding -1 on the first day of a month
        // gives the last day of the previous month.
        c.add(Calendar.DAY_OF_MONTH, (int) days);
        return new SimpleDateFormat(fmt, Locale.CHINA).format(c.getTime());
    }

    private static Date parse(String date, String fmt) {
        try {
            return new SimpleDateFormat(fmt, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式不对: " + date + " (" + fmt + ")", e);
        }
    }

    /** a晚于b时为正，相同为0，早于为负（毫秒差） */
    public static long compDate(String a, String b, String fmt) {
        // With a date-only format, consecutive days differ by 86400000 ms, unless a
        // daylight-saving change in the default time zone falls between them.
        return parse(a, fmt).getTime() - parse(b, fmt).getTime();
    }

    /** date晚于今天时为正，今天为0，早于为负 */
    public static long compToDate(String date, String fmt) {
        // The current time is formatted with fmt and parsed back, so it is cut to the precision of
        // fmt; with a date-only format, today compares as 0.
        return compDate(date, getDateTime(fmt), fmt);
    }

    /**
     * 范围是否超长：days为负的上限天数（如-31），begin早于 end+days 天时返回true
     */
    public static boolean compDateRange(String begin, String end, String fmt, long days) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(end, fmt));
        c.add(Calendar.DAY_OF_MONTH, (int) days);
        // With days -31, end is moved back 31 days. A begin earlier than that shifted date returns
        // true; a begin equal to it returns false.
        return parse(begin, fmt).before(c.getTime());
    }

    /** 从begin到end相隔的天数 */
    public static int getDayGapCount(String fmt, String begin, String end) {
        // Rounding instead of truncating absorbs the hour gained or lost across a daylight-saving
        // change, so a 23-hour gap still counts as one day.
        return (int) Math.round((double) (parse(end, fmt).getTime() - parse(begin, fmt).getTime()) / DAY_MS);
    }

    /** 本应用的版本名 */
    public static String getSystemVersion(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; both that case and a missing
            // package return "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 密码过于简单：少于6位、全部相同字符、连续递增/递减（如123456、abcdef、654321），或只有数字/只有字母
     */
    public static boolean isEasyPassword(String pwd) {
        if (pwd == null || pwd.length() < 6) {
            return true;
        }
        boolean same = true, up = true, down = true, hasDigit = false, hasLetter = false;
        for (int i = 0; i < pwd.length(); i++) {
            char ch = pwd.charAt(i);
            if (Character.isDigit(ch)) hasDigit = true;
            if (Character.isLetter(ch)) hasLetter = true;
            if (i > 0) {
                char prev = pwd.charAt(i - 1);
                // same, up and down start true and are ANDed with each adjacent pair of
                // characters, so a single break clears them. "123456" keeps up true, while
                // "123457" clears it at 5 to 7.
                same &= ch == prev;
                up &= ch == prev + 1;
                down &= ch == prev - 1;
            }
        }
        // A string that passes the sequence checks is still easy unless it has both a digit and a
        // letter: "a1b2c3" passes, "qwerty" does not.
        return same || up || down || !hasDigit || !hasLetter;
    }

    public static boolean networkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network.
        return info != null && info.isConnected();
    }

    /** 手机号：1开头的11位 */
    public static boolean isPhoneNumberValid(String phone) {
        // After trimming, the number must be a 1, then a digit from 3 to 9, then nine more digits:
        // 11 digits in all.
        return phone != null && phone.trim().matches("1[3-9]\\d{9}");
    }

    /** 固话：可带区号（0开头3-4位，可用"-"隔开），7-8位号码，可带分机号 */
    public static boolean isDhNumberValid(String phone) {
        // Examples that match: "010-12345678-123", "02112345678" and "1234567". A number starting
        // with 0 that has no area code is rejected.
        return phone != null && phone.trim().matches("(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?");
    }

    /** 文件内容转Base64（不换行），读不到时返回"" */
    public static String FileToBase64(String path) {
        File file = new File(path);
        // The buffer size comes from file.length(), which is 0 for a missing file; opening that
        // file then throws and "" is returned.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // Stopping at the end of the stream means only the bytes actually read are encoded
                // if the file shrank after its length was taken.
                if (n < 0) break;
                off += n;
            }
            return Base64.encodeToString(data, 0, off, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
