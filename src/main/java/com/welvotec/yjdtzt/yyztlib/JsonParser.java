package com.welvotec.yjdtzt.yyztlib;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析讯飞听写结果。一段结果形如 {"sn":1,"ls":false,"ws":[{"cw":[{"w":"今天","sc":0}]},...]}：
 * ws 是按顺序排列的词，每个词的 cw 是候选，取第一个候选拼成文字。
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        if (json == null || json.length() == 0) {
            return "";
        }
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            if (words == null) {
                return "";
            }
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).optJSONArray("cw");
                if (items != null && items.length() > 0) {
                    ret.append(items.getJSONObject(0).optString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
