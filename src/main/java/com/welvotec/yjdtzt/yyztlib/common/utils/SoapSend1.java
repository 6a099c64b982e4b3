/*
 * Calls the SOAP web service and turns its reply into maps or text. Every public send method goes
 * through call. call rebuilds the URL from the yjdtzt.server property, Base64-encodes the request
 * map as JSON into in0, signs it in in1, and decodes V_REMARK from the reply. toResult then turns
 * V_REMARK into a list of row maps for the result codes the caller names, and leaves it as text
 * for all other codes. Failures inside call come back as the codes E6 (transport) and E7
 * (malformed JSON) rather than as exceptions.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 接口调用：SOAP 1.1 到 http://&lt;服务器&gt;/gnzqService/service/&lt;服务名&gt;，方法名为请求体元素。
 * 请求 in0 = Base64(请求参数 JSON)，in1 = md5(in0) + 签名键；
 * 返回 {"V_RESULT":..,"V_REMARK":Base64(JSON 或文本)}。
 * 服务器地址只有一处设置：JVM 属性 yjdtzt.server（host:port），每次调用时读取，页面地址随之更新。
 */
public class SoapSend1 {
    /** 未设置 yjdtzt.server 时的服务器地址（旧版代码所写的地址） */
    public static final String DEFAULT_SERVER = "203.0.113.95:8082";
    private static final String NAMESPACE = "http://service.search.soapservice.example/";
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final String TAG = "SoapSend1";

    /** 当前版本号 */
    public static String version = "3.0.5.1";
    /** 版本检查的应用标志 V_BZ */
    public static String upDateBz = "yyzt";
    /** 识别 SDK 的授权串（本地识别，不是密钥） */
    public static String ocrKey = "yjdtzt-ocr";
    /** 安装包下载地址 */
    public static String urlUpdate;
    /** 版本说明页目录（V&lt;版本&gt;.html、printerInstruction.html） */
    public static String urlContentVersion;
    /** 帮助页 */
    public static String bzUrl;
    /** 微信分享页 */
    public static String urlWxfx;
    /** 视频教程页 */
    public static String urlVedio;
    /** 高拍仪说明页 */
    public static String urlGPYSM;
    /** 管理端网页（bgztweb） */
    public static String urlBgzt;
    /** 附件下载（安装包分享、帮助 PDF：再加 "&preview=2&flag=<名称>"） */
    public static String urlAttach;

    static {
        // Runs at class load so the page URL fields are filled before any caller reads them, even
        // if no service call is ever made.
        server();
    }

    /** 读取服务器地址，并据此更新各页面地址 */
    private static String server() {
        // The property is read on every call, so a changed server takes effect on the next request
        // without reloading the class.
        String server = System.getProperty("yjdtzt.server", DEFAULT_SERVER);
        String pages = "http://" + server + "/versions/";
        urlContentVersion = pages;
        urlUpdate = pages + "Yjdtzt.apk";
        bzUrl = pages + "help.html";
        urlWxfx = pages + "wxfx.html";
        urlVedio = pages + "video.html";
        urlGPYSM = pages + "gpysm.html";
        urlBgzt = "http://" + server + "/bgztweb";
        urlAttach = "http://" + server + "/attach.do?method=apkrenovatemodernized";
        return server;
    }

    /** V_RESULT 为 F0/F2/F3 时 V_REMARK 为行列表，其他为文本 */
    public static HashMap<String, Object> send(String service, String method, Map<String, ?> map) {
        // Only F0, F2 and F3 replies become row lists. Every other code, including E6 and E7,
        // keeps V_REMARK as a string.
        return toResult(call(service, method, map, true), "F0", "F2", "F3");
    }

    /** 同 send，不记录请求内容（照片上传等大数据） */
    public static HashMap<String, Object> sendNoLog(String service, String method, Map<String, ?> map) {
        return toResult(call(service, method, map, false), "F0", "F2", "F3");
    }

    /** 物流公司校验：F0/F1/F2 的 V_REMARK 都是候选物流公司列表 */
    public static HashMap<String, Object> sendCheckWlgs(String service, String method, Map<String, ?> map) {
        // Unlike send, F1 is a list code here and F3 stays as text.
        return toResult(call(service, method, map, true), "F0", "F1", "F2");
    }

    /** 参数值可为 JSONArray/JSONObject，按嵌套 JSON 发送 */
    public static HashMap<String, Object> sendObject(String service, String method, Map<String, ?> map) {
        // This behaves exactly like send, because new JSONObject(map) already wraps nested maps,
        // collections, JSONArray and JSONObject values as nested JSON.
        return send(service, method, map);
    }

    /** 同 send；F1 的 V_REMARK 为 JSON 文本，由调用方解析 */
    public static HashMap<String, Object> sendNew(String service, String method, Map<String, ?> map) {
        return send(service, method, map);
    }

    /** 返回 JSON 文本 {"V_RESULT":..,"V_REMARK":解码后的文本} */
    public static String sendByStr(String service, String method, Map<String, ?> map) {
        // Unlike send, V_REMARK is never parsed into rows; callers get the decoded text inside a
        // JSON string.
        String[] reply = call(service, method, map, true);
        try {
            return new JSONObject().put("V_RESULT", reply[0]).put("V_REMARK", reply[1]).toString();
        } catch (JSONException e) {
            return "{\"V_RESULT\":\"E7\",\"V_REMARK\":\"返回数据格式错误\"}";
        }
    }

    /** 调用接口，返回 {V_RESULT, 解码后的 V_REMARK}；无应答为 E6 */
    private static String[] call(String service, String method, Map<String, ?> map, boolean log) {
        // Looking up the server here also refreshes the public page URLs as a side effect.
        String url = "http://" + server() + "/gnzqService/service/" + service;
        try {
            String json = new JSONObject(map).toString();
            if (log) Log.d(TAG, url + " " + method + " " + json);
            // NO_WRAP keeps the Base64 on one line, so the digest in in1 is computed over exactly
            // the string sent as in0.
            String in0 = Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
            SoapObject soapObject = new SoapObject(NAMESPACE, method);
            soapObject.addProperty("in0", in0);
            // in1 is the lowercase hex MD5 of the encoded in0 with SIGN_KEY appended.
            soapObject.addProperty("in1", md5(in0) + SIGN_KEY);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = soapObject;
            // 60000 is the timeout in milliseconds, and a null SOAPAction is sent.
            new HttpTransportSE(url, 60000).call(null, envelope);
            Object response = envelope.getResponse();
            // A missing response body is reported the same way as a network failure.
            if (response == null) return new String[]{"E6", "网络异常"};
            JSONObject reply = new JSONObject(response.toString());
            // optString yields "" when V_REMARK is missing, which decodes to an empty remark. A
            // V_REMARK that is not valid Base64 throws IllegalArgumentException, which ends as E6,
            // not E7.
            String remark = new String(Base64.decode(reply.optString("V_REMARK"), Base64.DEFAULT), "UTF-8");
            if (log) Log.d(TAG, method + " " + reply.optString("V_RESULT") + " " + remark);
            // getString throws JSONException when V_RESULT is missing, so that case becomes E7.
            return new String[]{reply.getString("V_RESULT"), remark};
        } catch (JSONException e) {
            Log.w(TAG, method, e);
            return new String[]{"E7", "返回数据格式错误"};
        } catch (Exception e) {
            Log.w(TAG, method, e);
            return new String[]{"E6", "网络异常"};
        }
    }

    /** 结果为列表的返回码：有 ":" 的文本转为行列表（{"rows":[..]} 或单个对象），否则为 [{return:文本}] */
    private static HashMap<String, Object> toResult(String[] reply, String... listCodes) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("V_RESULT", reply[0]);
        String text = reply[1];
        if (!Arrays.asList(listCodes).contains(reply[0])) {
            result.put("V_REMARK", text);
            return result;
        }
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        try {
            // Text without a colon cannot be a JSON object with keys, so it is wrapped as a single
            // row under "return": "no data" becomes [{return=no data}].
            if (text.indexOf(':') == -1) {
                HashMap<String, String> row = new HashMap<String, String>();
                row.put("return", text);
                rows.add(row);
            } else {
                String trimmed = text.trim();
                // Three shapes are accepted: a JSON array; an object holding a "rows" array,
                // chosen when any '[' appears; or a single object, wrapped as a one-element array.
                // For {"rows":[{"A":1}]} the result is one row with A="1".
                JSONArray arr = trimmed.startsWith("[") ? new JSONArray(trimmed)
                        : text.indexOf('[') != -1 ? new JSONObject(trimmed).getJSONArray("rows")
                        : new JSONArray().put(new JSONObject(trimmed));
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json = arr.getJSONObject(i);
                    HashMap<String, String> row = new HashMap<String, String>();
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        Object o = json.opt(key);
                        // JSON null and the literal string "null" both become empty strings; other
                        // values use toString, so the number 1 becomes "1".
                        row.put(key, o == null || o == JSONObject.NULL || "null".equals(o) ? "" : o.toString());
                    }
                    rows.add(row);
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "rows", e);
            // V_RESULT is overwritten, so a list code whose text cannot be parsed reports E7
            // instead of its original code.
            result.put("V_RESULT", "E7");
            result.put("V_REMARK", "返回数据格式错误");
            return result;
        }
        result.put("V_REMARK", rows);
        return result;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            // Each byte is masked to 0..255 and printed as two lowercase hex digits, which gives a
            // 32-character digest.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
