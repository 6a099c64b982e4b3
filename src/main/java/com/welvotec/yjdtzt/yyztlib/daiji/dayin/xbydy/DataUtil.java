package com.welvotec.yjdtzt.yyztlib.daiji.dayin.xbydy;

import java.io.InputStream;

public class DataUtil {
	/**
	 * 把inputStream转换为数组
	 */
	public static byte[] InputStream2Bytes(InputStream in) {
		String str = "";
		byte[] readBytes = new byte[1024];
		int len;
		try {
			while ((len = in.read(readBytes, 0, 1024)) != -1) {
				str += new String(readBytes, 0, len).trim();
			}
			return str.getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
