/*
 * Validates an 18-character resident ID number and returns either "YES" or a message naming the
 * first check that failed. The input is trimmed and upper-cased, then checked for length, a
 * 17-digit body with a digit-or-X last character, the two-digit region prefix against PROVINCES,
 * an eight-digit birth date, and finally the weighted checksum. Each failure returns at once, so
 * later checks can rely on earlier ones; for example, the checksum loop assumes the first 17
 * characters are digits.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 居民身份证号码校验（18 位）：长度与数字、省级行政区代码、出生日期、ISO 7064 MOD 11-2 校验码。
 * 通过返回 "YES"，否则返回错误原因。
 */
public class IDCardUtil {
    private static final List<String> PROVINCES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static String IDCardValidate(String idCard) {
        // Null becomes the empty string so it fails the length check; upper-casing lets a
        // lowercase x pass as X.
        String id = idCard == null ? "" : idCard.trim().toUpperCase(Locale.ROOT);
        if (id.length() != 18) {
            return "身份证号码长度应该为18位。";
        }
        if (!id.substring(0, 17).matches("\\d{17}") || !id.substring(17).matches("[0-9X]")) {
            return "身份证号码前17位应为数字，最后一位应为数字或X。";
        }
        if (!PROVINCES.contains(id.substring(0, 2))) {
            return "身份证地区编码错误。";
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        fmt.setLenient(false);
        // Characters 6 to 13 hold yyyyMMdd. Non-lenient parsing returns null for an impossible
        // date such as month 13 or day 30 of February, instead of rolling it over.
        Date birth = fmt.parse(id.substring(6, 14), new ParsePosition(0));
        if (birth == null || id.substring(6, 10).compareTo("1900") < 0 || birth.after(new Date())) {
            return "身份证出生日期无效。";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum of digit times weight, taken mod 11, indexes CHECK_CODES: remainder 0 expects
        // '1', remainder 2 expects 'X', and remainder 10 expects '2'.
        if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
            return "身份证号码校验位错误，不是合法的身份证号码。";
        }
        return "YES";
    }
}
