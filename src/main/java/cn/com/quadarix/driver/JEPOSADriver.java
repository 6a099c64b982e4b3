/*
 * Converts a bitmap into printer command bytes entirely in Java for a 300×300 DPI device.
 * RemixBmpInLQ first runs analysisBitmap, which fills the black-and-white pixel array, the per-row
 * blank flags and the width and height fields; InnerRemixBmpInLQ and its helpers read that shared
 * state, so they depend on analysisBitmap running first for the same bitmap. The writer walks the
 * rows, turning each run of blank rows into paper-feed commands and each other 24-row band into
 * one raster block through get24Rows and twentyfourPointPerCol. All writers advance the shared
 * write cursor mDwPos.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JEPOSADriver extends AbsDriver {

	public static List<PageConfig> sPageConfigs = new ArrayList<PageConfig>();
	public static List<Point> sPrintDPI = new ArrayList<Point>();

	static {
		sPageConfigs.add(PageConfig.EWidePage);
		sPageConfigs.add(PageConfig.ENarrowPage);
		sPrintDPI.add(new Point(300, 300));
	}

	/*
	 * 设置支持类型
	 */
	public JEPOSADriver() {
		this.mPrintDPI = sPrintDPI.get(0);
		this.mPageConfig = sPageConfigs.get(0);
	}

	/*
	 * 全局转码标志
	 */
	private int[] BWPixels = null;
	/**
	 * BWPixels, declared above, holds one value per pixel in row-major order, indexed
	 * mwidth*row+col, and get24Rows treats 0 as black. blankRow holds one flag per row and is read
	 * only through isBlankLine.
	 */
	private boolean blankRow[] = null;
	private int mwidth = 0;
	private int mheight = 0;
	/* Pick Point of LQ */
	private int mPickPointPerCol = 24;

	public byte[] RemixBmpInLQ(long xMargin, long yFeed, Bitmap bmPrint) {
		Log.d("StartDebug", "进入RemixBmpInLQ");
		boolean retValue = true;
		byte[] btmpData = null;
		analysisBitmap(bmPrint);
		// Each band takes 19 command bytes: ESC $ for the margin (4), ESC $ for leading blank
		// columns (4), the GS v 0 header (8) and ESC J (3). It also takes 24 rows of ceil(width/8)
		// bytes. The feeds, ESC @ and the form feed get 3-byte allowances. Worked example for
		// 576×100 with yFeed 0: 5 bands × 1747 = 8735, plus 18, 3 and 3, gives 8759 bytes.
		int bands = (bmPrint.getHeight() + 23) / 24;
		btmpData = new byte[bands * (19 + 24 * ((bmPrint.getWidth() + 7) / 8)) + 3 * (bmPrint.getHeight() / 255 + bands + 1)
				+ (int) (3 * (Math.abs(yFeed) * 300 / 254 / 255 + 1)) + 3];
		// If encoding reports failure, the caller receives null instead of a partly filled buffer.
		retValue = InnerRemixBmpInLQ(xMargin, yFeed, btmpData);
		if (!retValue) {
			btmpData = null;
		}
		Log.d("StartDebug", "退出RemixBmpInLQ");
		return btmpData;

	}

	@Override
	public byte[] RemixBmpIn(long xMargin, long yFeed, Bitmap bmPrint, Point printDPI, PageConfig Page_size) {
		// The superclass call's return value is discarded; only the output of RemixBmpInLQ is
		// returned.
		super.RemixBmpIn(xMargin, yFeed, bmPrint, printDPI, Page_size);
		return RemixBmpInLQ(xMargin, yFeed, bmPrint);
	}

	@Override
	public byte[] RemixBmpIn(long xMargin, long yFeed, Bitmap bmPrint, Point printDPI, PageConfig Page_size, int nv) {
		// nv is not used here, so this overload produces the same bytes as the five-argument one.
		super.RemixBmpIn(xMargin, yFeed, bmPrint, printDPI, Page_size);
		return RemixBmpInLQ(xMargin, yFeed, bmPrint);
	}

	protected void analysisBitmap(Bitmap bmp) {
		convertToBlackWhite(bmp);
		mwidth = bmp.getWidth();
		mheight = bmp.getHeight();
	}

	public void convertToBlackWhite(Bitmap bmp) {
		Log.d("StartDebug", "进入convertToBlackWhite");
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		BWPixels = DriverUtil.ConvertToBW(bmp);
		blankRow = DriverUtil.getBlankInfo(BWPixels, width, height);
		Log.d("StartDebug", "退出convertToBlackWhite");
	}

	/**
	 * @param line
	 *            当前行
	 * @return 判断是否空白
	 */
	protected boolean isBlankLine(long line) {
		// Rows at or beyond the bitmap height count as blank, so reading past the end never
		// indexes blankRow.
		if (line < mheight) {
			return blankRow[(int) line];
		}
		return true;
	}

	/**
	 * @param line
	 *            起始行
	 * @return 返回24行打点数据
	 */
	protected byte[][] get24Rows(long line) {
		byte[][] ret = null;
		if (line < mheight) {
			// Each column gets 3 bytes, which hold 24 bits for the 24 rows of the band.
			ret = new byte[mwidth][];
			for (long j = 0; j < mwidth; j++) {
				while (ret[(int) j] == null) {
					ret[(int) j] = new byte[3];
				}
			}

			// The last band may be shorter than 24 rows. The bits for the missing rows stay 0, so
			// they print white.
			long maxline = (line + 24 > mheight) ? mheight : (line + 24);
			byte t = 0;
			long m = 0;
			for (m = line; m < maxline; m++, t++) {
				// Row t of the band goes to byte t>>3 under mask 0x80>>(t&7). For example, t=10
				// lands in byte 1 with mask 0x20.
				byte bPos = (byte) (0x80 >> (t & 0x07));
				for (long k = 0; k < mwidth; k++) {
					// 黑点记为1，白点记为0
					if (BWPixels[(int) (mwidth * m + k)] == 0) {
						ret[(int) k][t >> 3] = (byte) (ret[(int) k][t >> 3] | bPos);
					}
				}
			}
		}
		return ret;
	}

	protected int getMwidth() {
		return this.mwidth;
	}

	protected int getMheight() {
		return this.mheight;
	}

	/**
	 * @param xMargin
	 * @param yFeed
	 * @param btmpData
	 * @return 根据解析的位图数据流信息转码
	 */
	protected boolean InnerRemixBmpInLQ(long xMargin, long yFeed, byte[] btmpData) {
		Log.d("StartDebug", "进入InnerRemixBmpInLQ");
		// The write cursor restarts at 0. The caller must supply a buffer large enough for every
		// command written below, as sized in RemixBmpInLQ.
		mDwPos = 0;
		/* Set m value depend on absolute */
		setEscMByDPI();
		/* ESC @ */
		btmpData[(int) mDwPos + 0] = 0x1B;
		btmpData[(int) mDwPos + 1] = 0x40;
		mDwPos += 2;

		/* ESC J n */
		long feedPixel = (Math.abs(yFeed) * 300 / 254);
		// yFeed is scaled by 300/254 and sent in chunks of at most 255. For example, yFeed 600
		// gives 708 dots: two ESC J 255 commands, then ESC J 198.
		long j = (int) feedPixel / 255;
		// Only a positive yFeed feeds paper; zero or negative values emit no leading feed.
		if (yFeed > 0) {
			for (int i = 0; i < j; i++) {
				btmpData[(int) mDwPos + 0] = 0x1B;
				btmpData[(int) mDwPos + 1] = 0x4A;
				btmpData[(int) mDwPos + 2] = (byte) 0xFF;
				mDwPos += 3;
			}
			j = feedPixel % 255;
			if ((j > 0) || (j < 0)) {
				btmpData[(int) mDwPos + 0] = 0x1B;
				btmpData[(int) mDwPos + 1] = 0x4A;
				btmpData[(int) mDwPos + 2] = (byte) j;
				mDwPos += 3;
			}
		}
		/* 位图处理 */
		long maxLine = mheight;
		/* 偏移量换算成为打印点 */
		xMargin = (xMargin * 300 / 254);
		int sum;
		long i;
		// Each pass skips one run of blank rows as feeds and then prints one 24-row band starting
		// at the first non-blank row. Only the first row of a band is checked, so any blank rows
		// inside the band print as white raster.
		for (i = 0; i < maxLine;) {
			/* 判断是否全为空行 */
			sum = 0;
			while (isBlankLine(i) && (i < maxLine)) {
				i++;
				sum++;
			}
			if (sum > 0) {
				float scale = (float) 1;
				// With scale 1, each blank row becomes one feed unit. For example, 600 blank rows
				// give two ESC J 255 commands and then ESC J 90.
				int maxYDots = (int) (sum * scale);
				j = maxYDots / 255;
				for (int m = 0; m < j; m++) {
					btmpData[(int) mDwPos + 0] = 0x1B;
					btmpData[(int) mDwPos + 1] = 0x4A;
					btmpData[(int) mDwPos + 2] = (byte) 0xff;
					mDwPos += 3;
				}
				// flush the rest
				j = maxYDots % 255;
				if ((j > 0) || (j < 0)) {
					btmpData[(int) mDwPos + 0] = 0x1B;
					btmpData[(int) mDwPos + 1] = 0x4A;
					btmpData[(int) mDwPos + 2] = (byte) j;
					mDwPos += 3;
				}
			}
			/* If end of this picture */
			if (i >= maxLine) {
				break;
			}
			/* Offset change to Pick Pixels */
			if (xMargin > 0) {
				// ESC $ takes the position low byte first. For example, a scaled margin of 300 is
				// written as 44 then 1.
				btmpData[(int) mDwPos + 0] = 0x1B;
				btmpData[(int) mDwPos + 1] = 0x24;
				btmpData[(int) mDwPos + 2] = (byte) (xMargin % 256);
				btmpData[(int) mDwPos + 3] = (byte) (xMargin / 256);
				mDwPos += 4;
			}
			// mPickPointPerCol starts at 24 and is only ever set to 24, so this switch always
			// takes the 24-point case.
			switch (mPickPointPerCol) {
			case 24:
				byte[][] pixels;
				pixels = get24Rows(i);
				// get24Rows returns null only when i is at or past mheight, and the break above
				// has already ruled that out.
				if (pixels == null) {
					return false;
				} else {
					i += 24;
				}
				// 需要24点模式输出
				twentyfourPointPerCol(pixels, btmpData, (float) 1);
				break;
			default:
				break;
			}
		}
		/* Command for FF 0C */
		btmpData[(int) mDwPos + 0] = 0xc;
		// The 0x0C form-feed byte ends the stream. Together with the 2 bytes of ESC @, it uses the
		// final 3 bytes reserved in RemixBmpInLQ.
		mDwPos += 1;
		Log.d("StartDebug", "退出InnerRemixBmpInLQ");
		return true;
	}

	protected void setEscMByDPI() {
		/* Jump When 24 */
		if (mPrintDPI.x == 203 && mPrintDPI.y == 203) {
			mPickPointPerCol = 24;
			return;
		}
	}

	private void twentyfourPointPerCol(byte[][] pixels, byte[] btmpData, float Scalefactor) {
		int ntimes;
		int verifyTimes;
		long j, k;

		long mlinePoint = mwidth;
		/* 过滤掉前空的点 */
		for (j = 0; j < mlinePoint; j++) {
			// The loop stops at the first column with any black dot in the band, and j becomes the
			// count of leading empty columns.
			if ((pixels[(int) j][0] | pixels[(int) j][1] | pixels[(int) j][2]) == 0) {
				continue;
			}
			break;
		}

		/* 移到行头 */
		long yFeedDots = (int) ((float) j * Scalefactor);
		// Leading empty columns are skipped by moving the print position to column j instead of
		// sending zero bytes for them.
		if (yFeedDots > 0) {
			btmpData[(int) mDwPos + 0] = 0x1B;
			btmpData[(int) mDwPos + 1] = 0x24;
			btmpData[(int) mDwPos + 2] = (byte) (yFeedDots % 256);
			btmpData[(int) mDwPos + 3] = (byte) (yFeedDots / 256);
			mDwPos += 4;
		}
		// This is the bytes per raster row, rounded up. For example, with mwidth 576 and j 10,
		// (566+7)/8 gives 71.
		verifyTimes = (int) ((mlinePoint - j + 7) / 8);
		ntimes = verifyTimes;

		// The GS v 0 header uses mode 0, gives the row width in bytes (low byte, then high byte)
		// and gives the height as 24 rows.
		btmpData[(int) mDwPos + 0] = 0x1D;
		btmpData[(int) mDwPos + 1] = 0x76;
		btmpData[(int) mDwPos + 2] = 0x30;
		btmpData[(int) mDwPos + 3] = 0x00;
		btmpData[(int) mDwPos + 4] = (byte) (ntimes % 256); // Low ntimes
		btmpData[(int) mDwPos + 5] = (byte) (ntimes / 256); // HIgh ntimes
		btmpData[(int) mDwPos + 6] = (byte) 24;
		btmpData[(int) mDwPos + 7] = 0x00;
		mDwPos += 8;

		byte t;
		int m;
		for (t = 0, m = 0; m < 24; m++, t++) {
			// For band row t, this mask picks that row's bit out of each column's 3-byte entry.
			byte bPos = (byte) (0x80 >> (t & 7));
			int vcounter = 0;
			byte rcounter = 0;
			for (k = j; k < mlinePoint; k++, vcounter++) {
				/* 黑点设置 */
				rcounter = (byte) (rcounter | (((pixels[(int) k][t >> 3] & bPos) != 0) ? (0x80 >> vcounter) : 0));
				if (vcounter == 7) {

					// Columns are packed left to right, most significant bit first. Setting
					// vcounter to -1 makes the loop increment restart it at 0.
					btmpData[(int) mDwPos++] = rcounter;
					vcounter = -1;
					rcounter = 0;
				}
			}
			/* Store extra bits in last byte */
			if (vcounter > 0) {
				// A partial final byte is flushed with its unused low bits zero. For example, 20
				// columns give 2 full bytes plus one byte holding 4 bits.
				btmpData[(int) mDwPos++] = rcounter;
			}
		}

		// The feed after each band is 24 scaled by 203 over the vertical DPI. At 300 DPI that is
		// 24/300×203 = 16.24, written as 16.
		int dwCnt = (int) (24f / mPrintDPI.y * 203f);
		btmpData[(int) mDwPos + 0] = 0x1B;
		btmpData[(int) mDwPos + 1] = 0x4A;
		btmpData[(int) mDwPos + 2] = (byte) dwCnt;
		mDwPos += 3;

	}

	@Override
	public List<PageConfig> getAllPageSize() {
		return sPageConfigs;
	}

	@Override
	public List<Point> getAllPrintDPI() {
		return sPrintDPI;
	}

}
