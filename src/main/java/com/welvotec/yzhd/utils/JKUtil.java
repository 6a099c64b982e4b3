/*
 * Verifies a signed payload whose signature is the 32-character MD5 hex of the data followed by a
 * 16-character key. checkData takes the key out of the signature, rebuilds the expected signature
 * and compares case-insensitively. On a match it Base64-decodes the data. The result map holds a
 * code ("F0" on success, "E4" on checksum mismatch, "E5" on decode failure) and a message.
 */
package com.welvotec.yzhd.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class JKUtil {
	/** 
	 * 用MD5算法计算校验值 
	 *  
	 * @param message 
	 *            需要计算的内容 
	 * @return 返回 message 的md5校验值 
	 */  
	public static String toMd5(String message) {  
		MessageDigest md = null;  
		try {  
			md = MessageDigest.getInstance("MD5");  
		} catch (NoSuchAlgorithmException e) {  
			e.printStackTrace();  
		}  
		md.update(message.getBytes());  
		byte[] bs = md.digest();  
		StringBuffer sb = new StringBuffer();  
		for (int i = 0; i < bs.length; i++) {  
			// & 0xFF maps the signed byte to 0–255, and values under 16 get a leading zero, so
			// each byte yields exactly two lowercase hex digits; for example, 0x0B gives "0b".
			int v = bs[i] & 0xFF;  
			if (v < 16) {  
				sb.append(0);  
			}  
			sb.append(Integer.toHexString(v));  
		}  
		return sb.toString();  
	} 
	
	
	
	/**
	 * 校验信息的完整性
	 * @param data 业务数据，需要解码
	 * @param sign 头部签名
	 * @throws Exception
	 */
	public static HashMap checkData(String data,String sign) throws Exception{
		HashMap<String,String> hashMap = new HashMap<String,String>();
		String fhz ="F0";
		String message="";
		String strKey =getKey(sign);
		String md5Data=toMd5(data)+strKey;
		// Both sides are uppercased, so the hex and the key part are compared without regard to
		// case.
		md5Data=md5Data.toUpperCase();
		if(md5Data.equals(sign.toUpperCase()))	 //MD5校验
		{
			try {
				message = new String(Base64.decode(data, Base64.DEFAULT));
			} catch (Exception e) {
				System.out.println("Common.checkData()=="+e.getMessage());
				fhz = "E5";
				message="{\"V_RESULT\":\"E5\",\"V_REMARK\":\"解码base64字符串失败\"}";
			}
		}else{
			fhz= "E4";
			message="{\"V_RESULT\":\"E4\",\"V_REMARK\":\"MD5数据完整性校验失败\"}";
		}
		hashMap.put("fhz", fhz);
		hashMap.put("message", message);
		return hashMap;
	}
	
	/**
	 * 获取key
	 * @param sign 头部签名
	 * @throws Exception
	 */
	public static String getKey(String sign) throws Exception {
		String strKey="";
		try{
			byte[] mshByte = sign.getBytes();
			byte[] KEY = new byte[16]; // key值16字节
			// Positions count bytes, not characters. A signature shorter than 48 bytes makes
			// arraycopy throw, which is reported as the general key failure.
			System.arraycopy(mshByte, 32, KEY, 0, 16);
			strKey = new String(KEY);
		} catch (Exception e) {
				throw new Exception("获取KEY值失败");
		}
		return strKey;
	}
}
