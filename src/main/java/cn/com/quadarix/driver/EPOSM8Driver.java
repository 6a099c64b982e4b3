/*
 * Encodes bitmaps for a 203×203 DPI printer by passing their pixels to NativeDriver's EPOSM8
 * routines, which write the encoded bytes into a byte array supplied by the caller. The static
 * lists hold the page configs and resolutions offered by every instance, and the constructor picks
 * the first entry of each. RemixBmpInLQ reads the page height from mPageConfig at call time, so a
 * setPageConfig call must come before it to take effect. The InnerRemixBmp overloads forward their
 * own arguments to the native calls unchanged.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/*
 * EPOS_M8series驱动
 */
public class EPOSM8Driver extends AbsNativeDriver {
	/**
	 * Static, so every instance shares it, and getAllPageSize returns this same list object; a
	 * caller that modifies the list changes it for every driver of this class.
	 */
	public static List<PageConfig> sPageConfigs = new ArrayList<PageConfig>();
	public static List<Point> sPrintDPI = new ArrayList<Point>();

	static {
		sPageConfigs.add(PageConfig.EWidePage);
		sPageConfigs.add(PageConfig.ENarrowPage);
		sPrintDPI.add(new Point(203, 203));
	}

	public EPOSM8Driver() {
		this.mPrintDPI = sPrintDPI.get(0);
		this.mPageConfig = sPageConfigs.get(0);
	}

	public byte[] RemixBmpInLQ(long xMargin, long yFeed, Bitmap bmPrint) {
		Log.d("StartDebug", "进入RemixBmpInLQ");
		byte[] btmpData = null;
		int bytesPerRow = 0;
		int bmpPrintWidth = 0;
		int bmpPrintHeight = 0;
		byte[] rawBuffer = null;
		bmpPrintWidth = bmPrint.getWidth();
		bmpPrintHeight = bmPrint.getHeight();
		bytesPerRow = bmPrint.getRowBytes();
		// getByteCount covers every row, including any row padding, which is why the row stride
		// from getRowBytes is passed to the native call separately from the width.
		ByteBuffer byteBuffer = ByteBuffer.allocate(bmPrint.getByteCount());
		bmPrint.copyPixelsToBuffer(byteBuffer);
		rawBuffer = byteBuffer.array();
		// 对打印的位图转码，放入转码后的缓冲区
		btmpData = new byte[bmPrint.getWidth() * bmPrint.getHeight() * 2];
		// The output buffer allocated just above holds two bytes per pixel, so a 576×100 bitmap
		// gets 115200 bytes. The whole array is returned, and the native return value is only
		// stored in mDwPos.
		mDwPos = NativeDriver.RemixBmpDataInEPOSM8(rawBuffer, bytesPerRow, bmpPrintWidth, bmpPrintHeight, xMargin,
				yFeed, btmpData, mPrintDPI.x, mPrintDPI.y, mPageConfig.getPageSize().y);
		Log.d("StartDebug", "退出RemixBmpInLQ");
		return btmpData;

	}

	/**
	 * The overloads that take isNv pass it as an extra last argument to the same native routine;
	 * the other overloads call the native variant without it.
	 */
	@Override
	public int InnerRemixBmp(byte[] data, int bytesPerRow, int bmpPrintWidth, int bmpPrintHeight, long xMargin,
			long yFeed, byte[] btmpData, int mPrintDPIX, int mPrintDPIY, int pageHeight, int isNv) {
		return NativeDriver.RemixBmpDataInEPOSM8(data, bytesPerRow, bmpPrintWidth, bmpPrintHeight, xMargin, yFeed,
				btmpData, mPrintDPIX, mPrintDPIY, pageHeight, isNv);
	}

	@Override
	public int InnerRemixBmp(Bitmap bmPrint, long xMargin, long yFeed, byte[] btmpData, int mPrintDPIX,
			int mPrintDPIY, int pageHeight, int isNv) {
		return NativeDriver.RemixBmpInEPOSM8(bmPrint, xMargin, yFeed, btmpData, mPrintDPIX, mPrintDPIY, pageHeight,
				isNv);
	}

	@Override
	public int InnerRemixBmp(byte[] data, int bytesPerRow, int bmpPrintWidth, int bmpPrintHeight, long xMargin,
			long yFeed, byte[] btmpData, int mPrintDPIX, int mPrintDPIY, int pageHeight) {
		return NativeDriver.RemixBmpDataInEPOSM8(data, bytesPerRow, bmpPrintWidth, bmpPrintHeight, xMargin, yFeed,
				btmpData, mPrintDPIX, mPrintDPIY, pageHeight);
	}

	@Override
	public int InnerRemixBmp(Bitmap bmPrint, long xMargin, long yFeed, byte[] btmpData, int mPrintDPIX,
			int mPrintDPIY, int pageHeight) {
		return NativeDriver.RemixBmpInEPOSM8(bmPrint, xMargin, yFeed, btmpData, mPrintDPIX, mPrintDPIY, pageHeight);
	}

	@Override
	public List<PageConfig> getAllPageSize() {
		return sPageConfigs;
	}

	@Override
	public List<Point> getAllPrintDPI() {
		return sPrintDPI;
	}

	public PageConfig getPageConfig() {
		return mPageConfig;
	}

	public void setPageConfig(PageConfig pageConfig) {
		this.mPageConfig = pageConfig;
	}

}
