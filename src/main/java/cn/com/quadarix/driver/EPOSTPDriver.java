/*
 * Encodes bitmaps for a 203×203 DPI printer through NativeDriver's EPOSTP routines, which fill a
 * byte array supplied by the caller. The static lists of page configs and resolutions are shared
 * by every instance, and the constructor selects the first entry of each. RemixBmpInLQ copies the
 * pixels out of the bitmap itself and passes 0 as the page height. The InnerRemixBmp overloads
 * take the page height and the optional isNv flag from their caller and forward everything to the
 * native calls unchanged.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class EPOSTPDriver extends AbsNativeDriver {

	/**
	 * Static and returned as is by getAllPageSize, so any change a caller makes to this list is
	 * seen by every instance.
	 */
	public static List<PageConfig> sPageConfigs = new ArrayList<PageConfig>();
	public static List<Point> sPrintDPI = new ArrayList<Point>();

	static {
		sPageConfigs.add(PageConfig.EWidePage);
		sPageConfigs.add(PageConfig.ENarrowPage);
		sPrintDPI.add(new Point(203, 203));
	}

	public EPOSTPDriver() {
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
		// The buffer is sized to the bitmap's full byte count, row padding included; getRowBytes
		// supplies the stride the native code needs to step between rows.
		ByteBuffer byteBuffer = ByteBuffer.allocate(bmPrint.getByteCount());
		bmPrint.copyPixelsToBuffer(byteBuffer);
		rawBuffer = byteBuffer.array();
		// Two output bytes are reserved per pixel; for example, 384×200 pixels gives 153600 bytes.
		// The array is returned at this full length.
		btmpData = new byte[bmPrint.getWidth() * bmPrint.getHeight() * 2];
		// A page height of 0 is passed here whatever mPageConfig holds. The native return value
		// goes into mDwPos.
		mDwPos = NativeDriver.RemixBmpDataInEPOSTP(rawBuffer, bytesPerRow, bmpPrintWidth, bmpPrintHeight, xMargin,
				yFeed, btmpData, mPrintDPI.x, mPrintDPI.y, 0);
		Log.d("StartDebug", "退出RemixBmpInLQ");
		return btmpData;

	}

	/**
	 * The overloads with isNv add it as the last native argument; the overloads without it call
	 * the shorter native variant.
	 */
	@Override
	public int InnerRemixBmp(byte[] data, int bytesPerRow, int bmpPrintWidth, int bmpPrintHeight, long xMargin,
			long yFeed, byte[] btmpData, int mPrintDPIX, int mPrintDPIY, int pageHeight, int isNv) {
		return NativeDriver.RemixBmpDataInEPOSTP(data, bytesPerRow, bmpPrintWidth, bmpPrintHeight, xMargin, yFeed,
				btmpData, mPrintDPIX, mPrintDPIY, pageHeight, isNv);
	}

	@Override
	public int InnerRemixBmp(Bitmap bmPrint, long xMargin, long yFeed, byte[] btmpData, int mPrintDPIX,
			int mPrintDPIY, int pageHeight, int isNv) {
		return NativeDriver.RemixBmpInEPOSTP(bmPrint, xMargin, yFeed, btmpData, mPrintDPIX, mPrintDPIY, pageHeight,
				isNv);
	}

	@Override
	public int InnerRemixBmp(byte[] data, int bytesPerRow, int bmpPrintWidth, int bmpPrintHeight, long xMargin,
			long yFeed, byte[] btmpData, int mPrintDPIX, int mPrintDPIY, int pageHeight) {
		return NativeDriver.RemixBmpDataInEPOSTP(data, bytesPerRow, bmpPrintWidth, bmpPrintHeight, xMargin, yFeed,
				btmpData, mPrintDPIX, mPrintDPIY, pageHeight);
	}

	@Override
	public int InnerRemixBmp(Bitmap bmPrint, long xMargin, long yFeed, byte[] btmpData, int mPrintDPIX,
			int mPrintDPIY, int pageHeight) {
		return NativeDriver.RemixBmpInEPOSTP(bmPrint, xMargin, yFeed, btmpData, mPrintDPIX, mPrintDPIY, pageHeight);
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
