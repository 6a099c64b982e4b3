/*
 * Computes a 16-bit CRC of a byte array, reading each byte most significant bit first.
 */
package cn.com.quadarix.cpclprint.utils;

/**
 * CRC效验工具类
 *
 */
public class CRCUtils {

	/**
	 * CRC16 效验算法 （XMODEM）
	 */
	public static int CRC16_XMODEM(byte[] bytes) {
		int crc = 0x0000; // initial value
		int polynomial = 0x1021; // poly value
		for (byte b : bytes) {
			for (int i = 0; i < 8; i++) {
				boolean bit = ((b >> (7 - i) & 1) == 1);
				boolean c15 = ((crc >> 15 & 1) == 1);
				crc <<= 1;
				if (c15 ^ bit)
					crc ^= polynomial;
			}
		}
		// The shifts leave bits above bit 15 in the int, and this mask drops them.
		crc &= 0xffff;
		return crc;
	}

}
