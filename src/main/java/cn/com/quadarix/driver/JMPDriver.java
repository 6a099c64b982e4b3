/*
 * Turns an Android Bitmap into a byte stream of dot-matrix printer escape commands. RemixBmpIn
 * first builds a black/white pixel array and per-row blank flags (analysisBitmap).
 * InnerRemixBmpInLQ then walks the rows from top to bottom: it resets the printer, feeds the top
 * margin and skips runs of blank rows with paper feeds. Each remaining band of 8 or 16 rows goes
 * out as a column graphics command followed by a line feed, and the stream ends with a form feed.
 * The pixel arrays, image size and write position mDwPos are instance state, set by one step and
 * read by the next.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 点阵联机打印机类
 */
public class JMPDriver extends AbsDriver {
	/**
	 * Page sizes reported by getAllPageSize; the constructor selects the first entry.
	 */
	public static List<PageConfig> sPageConfigs = new ArrayList<PageConfig>();
	/**
	 * Supported x/y resolutions; setEscMByDPI maps 84x72 to 8-row bands and 168x144 to 16-row
	 * bands.
	 */
	public static List<Point> sPrintDPI = new ArrayList<Point>();
	static {
		sPageConfigs.add(PageConfig.MWidePage);
		sPrintDPI.add(new Point(84,72));
		sPrintDPI.add(new Point(168,144));
	}

	/**
	 * Row-major pixels indexed as line*mwidth+column; the band readers treat value 0 as a printed
	 * dot.
	 */
	private int[] mBWPixels = null;//记录图片中的黑白点阵信息
	/**
	 * One flag per image row, read through isBlankLine.
	 */
	private boolean [] mBlankRow = null;	//记录图片中每一行是不是全空
	private int mwidth = 0;
	private int mheight = 0;
	/**
	 * Rows packed into one band per column, either 8 or 16, chosen by setEscMByDPI.
	 */
	private int mPickPointPerCol = 8;
	/**
	 * Mode byte that fortyeightPointPerCol writes into its ESC * commands.
	 */
	private byte ESCM = 39;//"ESC *"使用的扫描模式
	/**
	 * The default resolution 84x72 leads to 8-row bands.
	 */
	public JMPDriver() {
		mPrintDPI = new Point(84,72);
		mPageConfig = sPageConfigs.get(0);
	}

	@Override
	public byte[] RemixBmpIn(long rightSpaceLen, long firstSpaceLen, Bitmap bitmap, Point dpi, PageConfig pageConfig) {
		super.RemixBmpIn(rightSpaceLen, firstSpaceLen, bitmap, dpi, pageConfig);
		return RemixBmpInLQ( rightSpaceLen,  firstSpaceLen, bitmap);
	}

	@Override
	public byte[] RemixBmpIn(long rightSpaceLen, long firstSpaceLen, Bitmap bitmap, Point dpi, PageConfig pageConfig, int flag) {
		super.RemixBmpIn(rightSpaceLen, firstSpaceLen, bitmap, dpi, pageConfig);
		return RemixBmpInLQ( rightSpaceLen,  firstSpaceLen, bitmap);
	}

	/**
	 * Returns the whole allocated buffer, with the count of bytes actually written left in mDwPos,
	 * or null when InnerRemixBmpInLQ reports failure.
	 */
	public byte[] RemixBmpInLQ(long rightSpaceLen, long firstSpaceLen, Bitmap bitmap) {
		Log.d("StartDebug","进入RemixBmpInLQ");
		analysisBitmap(bitmap);
		byte[] dst =new byte[bitmap.getWidth()*bitmap.getHeight()*2];
		if (! InnerRemixBmpInLQ(rightSpaceLen, firstSpaceLen, dst)) {
			dst = null;
		}
		Log.d("StartDebug","退出RemixBmpInLQ");
		return dst;
	}
	protected void analysisBitmap(Bitmap bitmap) {
		convertToBlackWhite(bitmap);
		/*记录图片宽高*/
		mwidth = bitmap.getWidth();
		mheight = bitmap.getHeight();
	}

	@Override
	public List<PageConfig> getAllPageSize() {
		return sPageConfigs;
	}

	@Override
	public List<Point> getAllPrintDPI() {
		return sPrintDPI;
	}

	/*将图片对应信息记录数组中*/
	public void convertToBlackWhite(Bitmap bitmap) {
		Log.d("StartDebug", "进入convertToBlackWhite");
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		mBWPixels = DriverUtil.ConvertToBW(bitmap);
		/*记录每一行是否为空白行*/
		mBlankRow = DriverUtil.getBlankInfo(mBWPixels,width,height);

		Log.d("StartDebug", "退出convertToBlackWhite");
	}
	/**
	 * Rows at or past the image height count as blank, so probing below the last row never indexes
	 * outside mBlankRow.
	 */
	protected boolean isBlankLine(long lineNum) {
		boolean isBlank;
		if( lineNum < mheight ) {
			isBlank = mBlankRow[(int)lineNum];
		} else {
			isBlank = true;
		}
		return isBlank;
	}

	/**
	 * get8Rows
	 * @param row - 起始行
	 * @return 按列排列的点阵数据，起始行越界时为null
	 */
	protected byte[][] get8Rows(long row) {
		// Builds one byte per column with bit 7-j set for row offset j when that pixel is 0; for
		// example, offset 3 sets 0x10. Rows below the image stay 0, and a start row at or past the
		// height returns null.
		byte result[][] = null;
		/*配置按列取数据的数组中的每个Object*/
		byte subRows = 8;
		long rowsPerTime = subRows * 1;	/*8*取一次*/
		if( row < mheight ) {
			int i;
			result = new byte[mwidth][];
			for(i=0;i<mwidth;i++) {
				while( null == result[i])
					result[i] = new byte[(int)rowsPerTime/8];
			}
			long firstLine = row;
			long endLine = firstLine + rowsPerTime;
			if( endLine > mheight) {
				endLine = mheight;
			}
			byte sub1;
			for(long line=firstLine,j=0;line<endLine;line++,j++) {
				sub1 = (byte)(1<<(7-(j%8)));
				for(int k=0;k<mwidth;k++) {
					if( mBWPixels[(int)(line*mwidth+k)] ==0 ) {
						result[k][0] |= sub1;
					}
				}
			}
		}
		return result;
	}

	/**
	 * get16Rows
	 * @param row - 起始行
	 * @return 按列排列的点阵数据，起始行越界时为null
	 */
	protected byte[][] get16Rows(long row) {
		// Builds two bytes per column; row offset j goes to byte j>>3 at bit 7-(j%8), so j=10 sets
		// 0x20 in byte 1.
		byte result[][] = null;
		/*配置按列取数据的数组中的每个Object*/
		byte subRows = 16;
		long rowsPerTime = subRows * 1;	/*16*取一次*/
		if( row < mheight ) {
			int i;
			result = new byte[mwidth][];
			for(i=0;i<mwidth;i++) {
				while( null == result[i])
					result[i] = new byte[(int)rowsPerTime/8];
			}
			long firstLine = row;
			long endLine = firstLine + rowsPerTime;
			if( endLine > mheight) {
				endLine = mheight;
			}
			byte sub1;
			for(long line=firstLine,j=0;line<endLine;line++,j++) {
				sub1 = (byte)(1<<(7-(j%8)));
				for(int k=0;k<mwidth;k++) {
					if( mBWPixels[(int)(line*mwidth+k)] ==0 ) {
						result[k][((int)j)>>3] |= sub1;
					}
				}
			}
		}
		return result;
	}

	/**
	 * get48Rows
	 * @param row - 起始行
	 * @return 按列排列的点阵数据，起始行越界时为null
	 */
	protected byte[][] get48Rows(long row) {
		// Builds six bytes per column with the same packing; row offset 45 sets 0x04 in byte 5.
		byte result[][] = null;
		/*配置按列取数据的数组中的每个Object*/
		byte subRows = 48;
		long rowsPerTime = subRows * 1;	/*48*取一次*/
		if( row < mheight ) {
			int i;
			result = new byte[mwidth][];
			for(i=0;i<mwidth;i++) {
				while( null == result[i])
					result[i] = new byte[(int)rowsPerTime/8];
			}
			long firstLine = row;
			long endLine = firstLine + rowsPerTime;
			if( endLine > mheight) {
				endLine = mheight;
			}
			byte sub1;
			for(long line=firstLine,j=0;line<endLine;line++,j++) {
				sub1 = (byte)(1<<(7-(j%8)));
				for(int k=0;k<mwidth;k++) {
					if( mBWPixels[(int)(line*mwidth+k)] ==0 ) {
						result[k][((int)j)>>3] |= sub1;
					}
				}
			}
		}
		return result;
	}
	protected int getMwidth() {
		return mwidth;
	}
	protected int getMheight() {
		return mheight;
	}
	protected boolean InnerRemixBmpInLQ(long rightSpaceLen, long firstSpaceLen, byte[] pOutBuff) {
		Log.d("StartDebug","进入InnerRemixBmpInLQ");
		//初始化打印机
		mDwPos = 0;
		long firstRowY = 0;
		// Must run before the band loop, which branches on mPickPointPerCol.
		setEscMByDPI();

		// ESC @ resets the printer before any feed or graphics.
		pOutBuff[(int)mDwPos+0] = 27;
		pOutBuff[(int)mDwPos+1] = 64;
		mDwPos += 2;

		// Example: firstSpaceLen 508 gives 508*144/254 = 288, so unit is 1 and remain is 33,
		// producing one feed of 255 and one of 33.
		firstRowY = Math.abs(firstSpaceLen)*144/254; //计算出第1行的位置
		/////第1行的行高
		int unit = (int)firstRowY/255;
		int i,remain;
		// A negative value reverses the paper with ESC j (106) instead of ESC J (74); zero takes
		// this branch but emits nothing, since unit and remain are both 0.
		if( firstSpaceLen > 0 ) {
			for(i=0;i<unit;i++) {
				pOutBuff[(int)mDwPos+0] = 13;
				pOutBuff[(int)mDwPos+1] = 27;
				pOutBuff[(int)mDwPos+2] = 74;
				pOutBuff[(int)mDwPos+3] = (byte)(0xff);	//进纸255针
				mDwPos +=4;
			}
			remain = (int)firstRowY%255;
			if( (remain  != 0) || (remain < 0) ) {
				pOutBuff[(int)mDwPos+0] = 13;
				pOutBuff[(int)mDwPos+1] = 27;
				pOutBuff[(int)mDwPos+2] = 74;
				pOutBuff[(int)mDwPos+3] = (byte)remain;//进纸remain点
				mDwPos +=4;
			}
		} else {
			for(i=0;i<unit;i++) {
				pOutBuff[(int)mDwPos+0] = 13;
				pOutBuff[(int)mDwPos+1] = 27;
				pOutBuff[(int)mDwPos+2] = 106;
				pOutBuff[(int)mDwPos+3] = (byte)(0xff);	//退纸255针
				mDwPos +=4;
			}
			remain = (int)firstRowY%255;
			if( (remain  != 0) || (remain < 0) ) {
				pOutBuff[(int)mDwPos+0] = 13;
				pOutBuff[(int)mDwPos+1] = 27;
				pOutBuff[(int)mDwPos+2] = 106;
				pOutBuff[(int)mDwPos+3] = (byte)remain;//退纸remain点
				mDwPos +=4;
			}
		}

		long line = 0;
		long lineCount = mheight;
		// Example: rightSpaceLen 254 gives 168, sent as nL 168 and nH 0.
		long rightSpaceMoveLen = rightSpaceLen*168/254;
		// At 72 vertical dpi each blank row is fed as 2 units; band feeds use the same factor.
		int skipRowBlankLineFactor = 1;
		if( mPrintDPI.y == 72 ) {
			skipRowBlankLineFactor = 2;
		}
		int count = 0;
		while( line < lineCount ) {

			//略过行首空白区域进纸
			count = 0;
			// Counts the run of blank rows; the height check ends the run at the bottom, where
			// isBlankLine keeps returning true.
			while( isBlankLine(line) && (line < lineCount) ) {
				line++;
				count++;
			}
			//空白行数乘以系数换算为进纸点数
			count = count*skipRowBlankLineFactor;

			// Feeds are split into 255-unit steps; for example, 300 blank rows at 72 dpi give 600,
			// which becomes 255, 255 and 90.
			if( count > 0 ) {
				unit = count/255;
				for(i=0;i<unit;i++) {
					pOutBuff[(int)mDwPos+0] = 13;
					pOutBuff[(int)mDwPos+1] = 27;
					pOutBuff[(int)mDwPos+2] = 74;
					pOutBuff[(int)mDwPos+3] = (byte)(0xff);	//进纸255针
					mDwPos +=4;

				}
				remain = count%255;
				if( (remain  != 0) || (remain < 0) ) {
					pOutBuff[(int)mDwPos+0] = 13;
					pOutBuff[(int)mDwPos+1] = 27;
					pOutBuff[(int)mDwPos+2] = 74;
					pOutBuff[(int)mDwPos+3] = (byte)remain;//进纸remain点
					mDwPos +=4;
				}
			}
			// Trailing blank rows end the loop without printing a band.
			if( line >= lineCount ) {
				break;
			}
			//横向定位:  ESC $ nL nH  - nL:(0-255) nH:(0-255) 指定下一个打印位置距行首的距离。
			if ( rightSpaceMoveLen > 0 ) {
				pOutBuff[(int)mDwPos+0] = 27;
				pOutBuff[(int)mDwPos+1] = 36;
				pOutBuff[(int)mDwPos+2] = (byte)(rightSpaceMoveLen%0x100);
				pOutBuff[(int)mDwPos+3] = (byte)(rightSpaceMoveLen/0x100);
				mDwPos +=4;
			}

			// A band always starts at a non-blank row but may include blank rows below it; line
			// advances by the full band size even past the last row.
			if( mPickPointPerCol == 8 ) {
				byte sub8Rows[][] = get8Rows(line);//每8行数据
				if( null == sub8Rows ) {
					return false;
				}
				line += 8;
				eightPointPerCol(sub8Rows,pOutBuff,skipRowBlankLineFactor);
			} else if (mPickPointPerCol == 16){
				byte sub16Rows[][] = get16Rows(line);//每16行数据
				if( null == sub16Rows ) {
					return false;
				}
				line += 16;
				sixteenPointPerCol(sub16Rows,pOutBuff,skipRowBlankLineFactor);
			}
		}
		// Form feed (12) ends the page.
		pOutBuff[(int)mDwPos+0] = 12;
		mDwPos += 1;
		Log.d("StartDebug","退出InnerRemixBmpInLQ");
		return true;
	}
	/**
	 * Any other resolution leaves mPickPointPerCol at its previous value.
	 */
	protected void setEscMByDPI() {
		if( (mPrintDPI.x == 84) && (mPrintDPI.y == 72) ) {
			mPickPointPerCol = 8;
		} else if( (mPrintDPI.x == 168) && (mPrintDPI.y == 144) ) {
			mPickPointPerCol = 16;
		}
	}
	/**
	 * Writes ESC * 0 with the column count split into low and high bytes, then one byte per
	 * column, then CR ESC J of 8*factor. For example, width 300 gives nL 44 and nH 1, and the feed
	 * is 16 at 72 dpi.
	 */
	private void eightPointPerCol(byte [][] rows,byte[] pOutBuff,float skipRowBlankLineFactor) {

		int mChannelPrintSpacingFactor = 8;
		//ESC * m nL nH
		long iWidth = mwidth;
		pOutBuff[(int)mDwPos+0] = 27;
		pOutBuff[(int)mDwPos+1] = 42;
		pOutBuff[(int)mDwPos+2] = 0;
		pOutBuff[(int)mDwPos+3] = (byte) (iWidth%0x100);
		pOutBuff[(int)mDwPos+4] = (byte) (iWidth/0x100);
		mDwPos += 5;

		long column;
		for(column=0;column <iWidth;column++) {
			pOutBuff[(int)mDwPos+0] = rows[(int)(column + iWidth -iWidth)][0];
			mDwPos++;
		}

		//进纸 ESC J n
		pOutBuff[(int)mDwPos+0] = 13;
		pOutBuff[(int)mDwPos+1] = 27;
		pOutBuff[(int)mDwPos+2] = 74;
		pOutBuff[(int)mDwPos+3] = (byte)(mChannelPrintSpacingFactor*skipRowBlankLineFactor);
		mDwPos += 4;
	}
	/**
	 * Writes ESC * 3 with a count of width*2, then two bytes per column, then CR ESC J of
	 * 16*factor.
	 */
	private void sixteenPointPerCol(byte [][] rows,byte[] pOutBuff,float skipRowBlankLineFactor) {
		int mChannelPrintSpacingFactor = 16;
		///////ESC * m nL nH
		long iWidth = mwidth;
		pOutBuff[(int)mDwPos+0] = 27;
		pOutBuff[(int)mDwPos+1] = 42;
		pOutBuff[(int)mDwPos+2] = 03;//ESC * 03
		pOutBuff[(int)mDwPos+3] = (byte) (iWidth*2%0x100);
		pOutBuff[(int)mDwPos+4] = (byte) (iWidth*2/0x100);
		mDwPos += 5;

		int column;
		for(column=0;column <iWidth;column++) {
			pOutBuff[(int)mDwPos+0] = rows[column + (int)iWidth -(int)iWidth][0];
			pOutBuff[(int)mDwPos+1] = rows[column + (int)iWidth -(int)iWidth][1];
			mDwPos += 2;
		}
		//进纸 ESC J n

		Log.d("StartIPrint", "MPDriver skipRowBlankLineFactor=" + skipRowBlankLineFactor);
		pOutBuff[(int)mDwPos+0] = 13;
		pOutBuff[(int)mDwPos+1] = 27;
		pOutBuff[(int)mDwPos+2] = 74;
		pOutBuff[(int)mDwPos+3] = (byte)(mChannelPrintSpacingFactor*skipRowBlankLineFactor);
		mDwPos += 4;

	}

	/**
	 * Skips runs of empty columns with ESC \ and sends runs of non-empty columns with ESC * ESCM,
	 * six bytes per column, then feeds 24. For example, columns empty, empty, dot, dot, dot, empty
	 * with factor 1 give ESC \ 2 0, ESC * 39 3 0 with 18 data bytes, then ESC \ 1 0.
	 */
	private void fortyeightPointPerCol(byte [][] rows,byte[] pOutBuff,float skipRowBlankLineFactor) {
		int mChannelPrintSpacingFactor = 48;
		//ESC * m nL nH
		long iWidth = mwidth;
		long startIndex = 0;
		long dupCount= 0;
		while(startIndex < iWidth) {
			dupCount = 0;
			while(startIndex < iWidth) {//计算全空白区域个数
				if( (rows[(int)startIndex][0] |
						rows[(int)startIndex][1] |
						rows[(int)startIndex][2] |
						rows[(int)startIndex][3] |
						rows[(int)startIndex][4] |
						rows[(int)startIndex][5]) == 0x000 ) {
					startIndex++;
					dupCount++;
					continue;
				} else {
					break;
				}
			}
			// Scales the skip by the factor, truncating toward zero.
			dupCount = (int)(dupCount*skipRowBlankLineFactor);
			if( dupCount > 0  ) {//进行空格，指令ESC \ nL nH
				pOutBuff[(int)mDwPos+0] = 27;
				pOutBuff[(int)mDwPos+1] = '\\';
				pOutBuff[(int)mDwPos+2] = (byte) (dupCount%0x100);
				pOutBuff[(int)mDwPos+3] = (byte) (dupCount/0x100);
				mDwPos += 4;
			}
			if( startIndex >= iWidth ) {	//所有列已处理完毕。
				break;
			}

			//统计连续有效位
			dupCount = 0;
			while(startIndex < iWidth) {//计算连续有效列个数
				if( (rows[(int)startIndex][0]|
						rows[(int)startIndex][1]|
						rows[(int)startIndex][2]|
						rows[(int)startIndex][3]|
						rows[(int)startIndex][4]|
						rows[(int)startIndex][5]) != 0x000 ) {
					startIndex++;
					dupCount++;
					continue;
				} else {
					break;
				}
			}

			pOutBuff[(int)mDwPos+0] = 27;
			pOutBuff[(int)mDwPos+1] = 42;
			pOutBuff[(int)mDwPos+2] = ESCM;
			pOutBuff[(int)mDwPos+3] = (byte) (dupCount%0x100);
			pOutBuff[(int)mDwPos+4] = (byte) (dupCount/0x100);
			mDwPos += 5;

			// Rewinds to the first column of the non-empty run so its data can be copied after the
			// header.
			startIndex -= dupCount;	//恢复到起始点位置
			int i;

			for(i=0;i <dupCount;i++) {
				pOutBuff[(int)mDwPos+0] = rows[(int)(startIndex + i)][0];
				pOutBuff[(int)mDwPos+1] = rows[(int)(startIndex + i)][1];
				pOutBuff[(int)mDwPos+2] = rows[(int)(startIndex + i)][2];
				pOutBuff[(int)mDwPos+3] = rows[(int)(startIndex + i)][3];
				pOutBuff[(int)mDwPos+4] = rows[(int)(startIndex + i)][4];
				pOutBuff[(int)mDwPos+5] = rows[(int)(startIndex + i)][5];
				mDwPos += 6;
			}

			startIndex += dupCount;	//ESC * 指令的数据已写完,索引指向其后的一列
		}
		//进纸 ESC J n
		pOutBuff[(int)mDwPos+0] = 13;
		pOutBuff[(int)mDwPos+1] = 27;
		pOutBuff[(int)mDwPos+2] = 74;
		pOutBuff[(int)mDwPos+3] = (byte)(mChannelPrintSpacingFactor/2);
		mDwPos += 4;

	}

}
