/*
 * Builds a request from a field map, posts it and parses the reply. sendNoReturnData clears both
 * builders and encrypts the map as JSON into the body. It then forms the header from the key plus
 * an uppercase hex MD5 of that body, and posts both as URL parameters. resolveHead splits the
 * reply header into fields, and send calls resolveBodydata, which reads those fields, only when
 * the status is 1. Because state passes between steps through fields, each call must finish before
 * another starts on the same instance.
 */
package com.welvotec.yzhd.utils;

import android.util.Log;

import com.welvotec.yjdtzt.Constant;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpSend {

	/**
	 * Serves both as the header prefix and as the key that encrypts the request body.
	 */
	private String KEY = "YOUR_KEY_HERE"; // key值(加密密钥)

	private StringBuilder msh = new StringBuilder(); // 最后拼成的头报文

	private StringBuilder msb = new StringBuilder(); // 最后拼成的报文正文

	/**
	 * Set by appendHead and appended right after the key in the header.
	 */
	private String MD5 ="";	//Md5校验值

	private int code = -2;	//响应是否成功

	private String errString = "";	//响应报文

	/**
	 * Filled by resolveHead; resolveBodydata uses it to take the body from the end of the reply.
	 */
	private int bodyLength = 0;	//响应正文的长度

	private byte[] bresp = null;	//响应报文

	/**
	 * Filled by resolveHead; resolveBodydata compares its own digest of the body against this
	 * value.
	 */
	private String reStrMd5 = null;	//响应Md5值

	/**
	 * Key read from the reply header, used to decrypt both the message and the body.
	 */
	private String reStrKey = null;	//解密用的

	private void appendHead(String bodydata) throws NoSuchAlgorithmException {// 发送请求，拼头报文
		// The header must be empty before this call, since it becomes the key followed by 32 hex
		// digits; sendNoReturnData clears it first.
		msh.append(KEY);// key值
		// msh，MD5加密
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		// 获得MD5摘要算法的 MessageDigest 对象
		MessageDigest mdInst = MessageDigest.getInstance("MD5");
		// 使用指定的字节更新摘要
		mdInst.update(bodydata.getBytes());
		// 获得密文
		byte[] md = mdInst.digest();
		// 把密文转换成十六进制的字符串形式
		int j = md.length;
		char str[] = new char[j * 2];
		int k = 0;
		for (int i = 0; i < j; i++) {
			byte byte0 = md[i];
			// The byte is widened to int, and >>> 4 with & 0xf keeps only the high nibble. For
			// example, 0xA7 (-89) gives 'A' and then '7'.
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];
		}
		this.MD5 = new String(str);
		msh.append(MD5);
	}

	private void appendBodydata(Map<String,String> map) throws Exception {// 发送请求，拼报文正文
		JSONObject jsonObject = new JSONObject(map);
		Log.d("kkkk", "jsonObject = " + jsonObject.toString());
		// The ciphertext is the body, and appendHead hashes it afterwards, so the checksum covers
		// the encrypted text, not the JSON.
		msb.append(EncodeUtil.Encrypt(jsonObject.toString(), KEY));
	}

	private int resolveHead(String str) throws Exception {// 返回请求，解析头报文
		int code = 1;
		bresp = str.getBytes();
		// Layout: bytes 0–15 are the key, 16–47 the MD5, 48–51 the body length as four decimal
		// digits, and 52 the status flag. A message follows, and the body sits at the end.
		byte[] rmsh = new byte[53]; // 报文头53字节
		byte[] bKey = new byte[16]; // key值16字节
		byte[] bMd5 = new byte[32]; // Md5值32字节
		byte[] bbodyLength = new byte[4]; // 报文体字节数
		byte[] bSuccessFlag = new byte[1]; // 是否成功标志位
		System.arraycopy(bresp, 0, rmsh, 0, 53);
		System.arraycopy(bresp, 0, bKey, 0, 16);
		System.arraycopy(bresp, 16, bMd5, 0, 32);
		System.arraycopy(bresp, 48, bbodyLength, 0, 4);
		System.arraycopy(bresp, 52, bSuccessFlag, 0, 1);
		reStrKey = new String(bKey);
		reStrMd5 = new String(bMd5);
		String isSuccess = new String(bSuccessFlag);
		Log.d("kkkk","isSuccess = " + isSuccess);
		// For example, "0120" parses to 120; a non-digit throws NumberFormatException, which send
		// stores in errString.
		bodyLength = Integer.parseInt(new String(bbodyLength));
		if (isSuccess.equals("1")) { // 正确截取报文体
			// The bytes between the header and the trailing body form the message. For a 300-byte
			// reply with body length 120, that is 300 - 120 - 53 = 127 bytes starting at offset
			// 53.
			byte[] bFailureMsg = new byte[bresp.length - bodyLength - 53];
			System.arraycopy(bresp, 53, bFailureMsg, 0, bFailureMsg.length);
			errString = EncodeUtil.Decrypt((new String(bFailureMsg)), reStrKey);
		} else { // 错误截取报文体
			byte[] bFailureMsg = new byte[bresp.length - bodyLength - 53];
			System.arraycopy(bresp, 53, bFailureMsg, 0, bFailureMsg.length);
			errString = EncodeUtil.Decrypt((new String(bFailureMsg)), reStrKey);
			// Any flag other than "1" is returned as its digit value.
			code = Integer.valueOf(isSuccess);
		}
		return code;
	}

	private ArrayList<HashMap<String,Object>> resolveBodydata() throws Exception {// 返回请求，解析报文正文
		ArrayList<HashMap<String,Object>> list=null;
		byte[] rmsb = new byte[bodyLength]; // 报文体的长度

		// The body is the last bodyLength bytes of the reply.
		System.arraycopy(bresp, bresp.length - bodyLength, rmsb, 0, bodyLength);

		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };

		// 获得MD5摘要算法的 MessageDigest 对象
		MessageDigest mdInst = MessageDigest.getInstance("MD5");
		// 使用指定的字节更新摘要
		mdInst.update(rmsb);
		// 获得密文
		byte[] md = mdInst.digest();
		// 把密文转换成十六进制的字符串形式
		int j = md.length;
		char str[] = new char[j * 2];
		int k = 0;
		for (int i = 0; i < j; i++) {
			byte byte0 = md[i];
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];
		}
		String valdateMD5 = new String(str);

		// A checksum mismatch returns null without setting errString.
		if(!valdateMD5.equals(reStrMd5)){
			return list;
		}

		String DeString = EncodeUtil.Decrypt((new String(rmsb)), reStrKey);

		JSONArray jsonArray = new JSONArray(DeString);

		list = new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each array element is cast to JSONObject; values keep the types the JSON parser
			// produced.
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			Iterator<String> keyIter = jsonObject.keys();
			HashMap<String,Object> map = new HashMap<String,Object>();
			while(keyIter.hasNext()){
				String keys = keyIter.next();
				Object values = jsonObject.get(keys);
				map.put(keys, values);
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * Returns null for a non-1 status, a checksum mismatch or any exception; after an exception,
	 * errString holds its text.
	 */
	public ArrayList<HashMap<String,Object>> send(String funName, Map<String,String> map){// 调用

		ArrayList<HashMap<String,Object>> list = null;
		try {
			int code = sendNoReturnData(funName,map);
			if(code == 1){
				list = resolveBodydata();
			}
		} catch (Exception e) {
			errString = String.valueOf(e);
		}

		return list;
	}

	
	/**
	 * Http发包
	 * 
	 * @param funName,    发包的方法名
	 * @param map,  body报文数据
	 * @return 响应标志，1为成功
	 */
	public int sendNoReturnData(String funName, Map<String,String> map)
			throws Exception {// 调用
		// Both builders are instance fields reused across calls, so they are cleared before
		// anything is appended.
		msh.setLength(0);
		msb.setLength(0);
		appendBodydata(map);
		// The head is built after the body because its checksum covers the encrypted body.
		appendHead(msb.toString());
		String str="";
		// The configured server address chooses between two URL paths; either way, the header and
		// body travel in the query string.
		if(Constant.mPubProperty.getSolid("SERVIER_ADDRIP").equals("203.0.113.10")||Constant.mPubProperty.getSolid("SERVIER_ADDRIP").equals("10.214.40.233"))
		{
			str = "http://" + Constant.YJZQIP + ":" + Constant.YJZQPOST + "/gnzq/postreceive.do?method="+funName+"&msh=" + msh + "&msb=" + msb;
		}
		else
		{
			str = "http://" + Constant.YJZQIP + ":" + Constant.YJZQPOST + "/postreceive.do?method="+funName+"&msh=" + msh + "&msb=" + msb;
		}
		Log.d("KKKK","str = "+ str);
		String response = HttpClient.httpPost(str);//发送请求
		// A null response maps to status 0 with a fixed message, so send returns null.
		if(response == null){
			errString = "返回报文错误";
			return 0;
		}
		return resolveHead(response);

	}
	
	public String getErrorString(){
		return errString;
	}

}
