/*
 * Maps a logistics-company code or a company name to the drawable resource id of its logo. Both
 * static methods are stateless chains of if-checks that return on the first match. Input that is
 * null, empty or not listed gets the generic R.drawable.icon_express. The code lookup uses exact
 * string equality throughout, and the name lookup does the same apart from one substring test.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import com.welvotec.yjdtzt.yyztlib.R;

/**
 * 由快递公司代码或者名称返回对应的公司图片
 */
public class ImageUtils {

    /**
     * 根据物流公司ID获取图片
     */
    public static int getIconByWlgsid(String wlgsid) {
        // The null and empty guard returns the generic icon before any equals call runs, so a null
        // code never reaches wlgsid.equals.
        if (wlgsid == null || wlgsid.length() == 0) {
            return R.drawable.icon_express;
        }
        if (wlgsid.equals("1")) {
            return R.drawable.icon_chinapost;

        }
        // Several distinct codes can share one drawable: here three codes map to icon_baishi, and
        // icon_debang, icon_ems and icon_feiyuan follow the same pattern.
        if (wlgsid.equals("502") || wlgsid.equals("105031") || wlgsid.equals("105")) {
            return R.drawable.icon_baishi;

        }
        if (wlgsid.equals("107") || wlgsid.equals("515")) {
            return R.drawable.icon_debang;
        }
        if (wlgsid.equals("1137")) {
            return R.drawable.icon_dongfanghui;
        }
        // Codes are compared as whole strings, so "2" matches only the exact text "2"; "02" or "
        // 2" falls through to the default.
        if (wlgsid.equals("1269") || wlgsid.equals("2") || wlgsid.equals("3")) {
            return R.drawable.icon_ems;
        }
        if (wlgsid.equals("200427") || wlgsid.equals("1121")) {
            return R.drawable.icon_feiyuan;
        }
        if (wlgsid.equals("200143")) {
            return R.drawable.icon_guotong;
        }
        if (wlgsid.equals("108")) {
            return R.drawable.icon_huaqiang;
        }
        if (wlgsid.equals("1056")) {
            return R.drawable.icon_jiaji;
        }
        if (wlgsid.equals("106")) {
            return R.drawable.icon_lianbang;
        }
        if (wlgsid.equals("1216")) {
            return R.drawable.icon_quanfeng;
        }
        // Long codes like this nine-digit one are still compared as text, so no numeric parsing
        // happens and there is no overflow to worry about.
        if (wlgsid.equals("100034107")) {
            return R.drawable.icon_rufengda;
        }
        if (wlgsid.equals("100")) {
            return R.drawable.icon_shentong;
        }
        if (wlgsid.equals("1138")) {
            return R.drawable.icon_shouye;
        }
        if (wlgsid.equals("505")) {
            return R.drawable.icon_shunfeng;
        }
        if (wlgsid.equals("504")) {
            return R.drawable.icon_tiantian;
        }
        if (wlgsid.equals("101")) {
            return R.drawable.icon_yuantong;
        }
        if (wlgsid.equals("102")) {
            return R.drawable.icon_yunda;
        }
        if (wlgsid.equals("103")) {
            return R.drawable.icon_zhaijisong;
        }
        if (wlgsid.equals("1016")) {
            return R.drawable.icon_zhongtie;
        }
        if (wlgsid.equals("500")) {
            return R.drawable.icon_zhongtong;
        }
        if (wlgsid.equals("35")) {
            return R.drawable.icon_jd1;
        }
        if (wlgsid.equals("30")) {
            return R.drawable.icon_cn;
        }
        if (wlgsid.equals("109")) {
            return R.drawable.icon_wph;
        }
        if (wlgsid.equals("111")) {
            return R.drawable.icon_jtkd;
        }
        if (wlgsid.equals("514")) {
            return R.drawable.icon_dnwl;
        }
        if (wlgsid.equals("516")) {
            return R.drawable.icon_snwl;
        }
        if (wlgsid.equals("112")) {
            return R.drawable.icon_zongyou;
        }
        // Any code not listed above, for example "999", ends here with the same icon_express that
        // null or empty input gets.
        return R.drawable.icon_express;
    }

    /**
     * 根据物流公司名称获取图片
     */
    public static int getIconByWlgsmc(String wlgsmc) {
        // This is the same guard as in getIconByWlgsid, so null or empty names get the generic
        // icon without calling equals or contains.
        if (wlgsmc == null || wlgsmc.length() == 0) {
            return R.drawable.icon_express;
        }
        if (wlgsmc.equals("中国邮政")) {
            return R.drawable.icon_chinapost;
        }
        // Unlike every other branch, this one uses contains instead of equals. Any name that
        // merely includes this text, with extra characters before or after, maps to icon_baishi.
        // Because it is checked early, it beats any later exact-match branch such a name might
        // also fit.
        if (wlgsmc.contains("百世")) {
            return R.drawable.icon_baishi;
        }
        if (wlgsmc.equals("德邦物流") || wlgsmc.equals("德邦快递")) {
            return R.drawable.icon_debang;
        }
        if (wlgsmc.equals("东方汇")) {
            return R.drawable.icon_dongfanghui;
        }
        // Names must match exactly, including letter case and punctuation. A trailing space or a
        // lowercase "ems" falls through to icon_express.
        if (wlgsmc.equals("广东EMS") || wlgsmc.equals("EMS") || wlgsmc.equals("EMS经济快递")) {
            return R.drawable.icon_ems;
        }
        if (wlgsmc.equals("飞远配送") || wlgsmc.equals("飞远(爱彼西)")) {
            return R.drawable.icon_feiyuan;
        }
        if (wlgsmc.equals("国通快递")) {
            return R.drawable.icon_guotong;
        }
        if (wlgsmc.equals("华强物流")) {
            return R.drawable.icon_huaqiang;
        }
        if (wlgsmc.equals("佳吉快递")) {
            return R.drawable.icon_jiaji;
        }
        if (wlgsmc.equals("联邦快递")) {
            return R.drawable.icon_lianbang;
        }
        if (wlgsmc.equals("全峰快递")) {
            return R.drawable.icon_quanfeng;
        }
        if (wlgsmc.equals("如风达配送")) {
            return R.drawable.icon_rufengda;
        }
        if (wlgsmc.equals("申通快递")) {
            return R.drawable.icon_shentong;
        }
        if (wlgsmc.equals("首业")) {
            return R.drawable.icon_shouye;
        }
        if (wlgsmc.equals("顺丰速运")) {
            return R.drawable.icon_shunfeng;
        }
        if (wlgsmc.equals("天天快递")) {
            return R.drawable.icon_tiantian;
        }
        if (wlgsmc.equals("圆通速递")) {
            return R.drawable.icon_yuantong;
        }
        if (wlgsmc.equals("韵达快递")) {
            return R.drawable.icon_yunda;
        }
        if (wlgsmc.equals("宅急送")) {
            return R.drawable.icon_zhaijisong;
        }
        if (wlgsmc.equals("中铁快运")) {
            return R.drawable.icon_zhongtie;
        }
        if (wlgsmc.equals("中通快递")) {
            return R.drawable.icon_zhongtong;
        }
        if (wlgsmc.equals("京东物流")) {
            return R.drawable.icon_jd1;
        }
        if (wlgsmc.equals("菜鸟物流")) {
            return R.drawable.icon_cn;
        }
        // Neither lookup consults the other, so supporting a new logo means adding a branch to
        // both methods separately.
        if (wlgsmc.equals("丹鸟")) {
            return R.drawable.icon_dnwl;
        }
        if (wlgsmc.equals("唯品会")) {
            return R.drawable.icon_wph;
        }
        if (wlgsmc.equals("极兔速递")) {
            return R.drawable.icon_jtkd;
        }
        if (wlgsmc.equals("苏宁快递")) {
            return R.drawable.icon_snwl;
        }
        if (wlgsmc.equals("众邮快递")) {
            return R.drawable.icon_zongyou;
        }
        // Unmatched names fall back to icon_express, the same result as for unknown codes.
        return R.drawable.icon_express;
    }
}
