/*
 * Copies an InputStream to its end into a byte array, 1024 bytes per read, and returns null if a
 * read throws.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.dayin.xbydy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class DataUtil {
	/**
	 * 把inputStream转换为数组
	 */
	public static byte[] InputStream2Bytes(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] readBytes = new byte[1024];
		int len;
		try {
			// Only the len bytes each read returned are written, so a short last read adds no
			// stale buffer bytes.
			while ((len = in.read(readBytes, 0, 1024)) != -1) {
				out.write(readBytes, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
