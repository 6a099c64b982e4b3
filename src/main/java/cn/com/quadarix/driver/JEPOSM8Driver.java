/*
 * Converts an Android Bitmap into a byte stream of ESC/POS commands that prints it as
 * column-ordered bit-image bands. RemixBmpInLQ thresholds the bitmap into mBWPixels and a per-row
 * blank table, then sizes an output buffer. InnerRemixBmpInLQ fills that buffer through the
 * inherited cursor mDwPos: a reset, an optional lead feed, then for each run of rows either ESC J
 * feeds for blank rows or one band read by get24Rows or get8Rows and written by
 * twentyfourPointPerCol or eightPointPerCol. setEscMByDPI picks the band height and bit-image mode
 * from the inherited mPrintDPI, so both the buffer size and the band path depend on it. The pixel
 * fields are overwritten on each call, so one instance works on one bitmap at a time.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JEPOSM8Driver extends AbsDriver
{
    /**
     * Thresholded pixels in row-major order, read as mBWPixels[y*mwidth+x].
     */
    private int[] mBWPixels                   = null;
    /**
     * One flag per bitmap row from DriverUtil.getBlankInfo; runs of true rows are fed past rather
     * than printed.
     */
    private boolean[] mBlankRow                = null;
    private int mwidth = 0;
    private int mheight = 0;
    /**
     * Mode byte m written after ESC *, set by setEscMByDPI.
     */
    private int mESCM = 0;
    /**
     * Band height in dots, 24 or 8; it selects get24Rows or get8Rows and enters the buffer size.
     */
    private int mPickPointPerCol = 24;
    /**
     * 标准打印纸尺寸（用于指定不同尺寸纸）
     */
    public static List<PageConfig> sPageConfigs = new ArrayList<PageConfig>();
    /**
     * 标准打印分辨率（用于指定不同分辨率）
     */
    public static List<Point> sPrintDPI = new ArrayList<Point>();
    static{
        sPageConfigs.add(PageConfig.EWidePage);
        sPageConfigs.add(PageConfig.ENarrowPage);
        sPrintDPI.add(new Point(203, 203));
    }
    
    /**
     * Defaults to the first static entries, 203x203 DPI and EWidePage, which setEscMByDPI maps to
     * mode 33 with 24-dot bands.
     */
    public JEPOSM8Driver()
    {
        mPrintDPI = sPrintDPI.get(0);
        mPageConfig = sPageConfigs.get(0);
    }

    /**
     * Builds the whole command stream for hBmp. Only the first getDwPos() bytes of the returned
     * buffer are written, so callers must use that length and not bytes.length. Returns null
     * when InnerRemixBmpInLQ fails.
     */
    public byte[] RemixBmpInLQ(long lXMargin, long lYFeed, Bitmap hBmp)
    {
        Log.d("StartDebug", "进入RemixBmpInLQ");
        analysisBitmap(hBmp);
        // The band height decides the size, so it is picked before the buffer is made.
        setEscMByDPI();
        int iBands = (hBmp.getHeight()+mPickPointPerCol-1)/mPickPointPerCol;
        // Upper bound built from the command layout: each band takes at most 13 header bytes (ESC
        // $ 4, ESC 3 3, ESC * 5, CR 1) plus width*mPickPointPerCol/8 data bytes, each ESC J feed
        // takes 3 bytes, and the final 5 cover ESC @ and the closing three bytes. A 384x50 image
        // at 24 dots gives iBands=3 and 3*(13+1152)=3495 band bytes.
        int iSize = iBands*(13+hBmp.getWidth()*mPickPointPerCol/8) + 3*(hBmp.getHeight()/255+iBands+1)
                + (int)(3*((long)(Math.abs(lYFeed)*203F/254F)/255+1)) + 5;
        byte[] bytes = new byte[iSize];
        if(!InnerRemixBmpInLQ(lXMargin, lYFeed, bytes))
        {
            bytes = null;
        }
        Log.d("StartDebug", "退出RemixBmpInLQ");
        return bytes;
    }
    
    @Override
    public byte[] RemixBmpIn(long lXMargin, long lYFeed, Bitmap hBmp, Point printDPI, PageConfig pageConfig)
    {
        super.RemixBmpIn(lXMargin, lYFeed, hBmp, printDPI, pageConfig);
        return RemixBmpInLQ(lXMargin, lYFeed, hBmp);
    }
    
    /**
     * 该接口暂未支持，调用本接口相当于调用RemixBmpIn(long lXMargin, long lYFeed, Bitmap hBmp, Point printDPI, PageConfig pageConfig)
     */
    @Override
    public byte[] RemixBmpIn(long lXMargin, long lYFeed, Bitmap hBmp,
            Point printDPI, PageConfig pageConfig, int Rotation) {
        super.RemixBmpIn(lXMargin, lYFeed, hBmp, printDPI, pageConfig);
        return RemixBmpInLQ(lXMargin, lYFeed, hBmp);
    }
    
    protected void analysisBitmap(Bitmap hBmp)
    {
        convertToBlackWhite(hBmp);
        mwidth = hBmp.getWidth();
        mheight = hBmp.getHeight();
    }
    
    /**
     * 获取打印机支持的所有纸张类型
     * @return 所有纸张类型
     */
    public List<PageConfig> getAllPageSize()
    {
        return sPageConfigs;
    }

    /**
     * 获取打印机支持的所有分辨率
     * @return 所有分辨率
     */
    public List<Point> getAllPrintDPI()
    {
        return sPrintDPI;
    }
    
    public void convertToBlackWhite(Bitmap srcBmp)
    {
        Log.d("StartDebug", "进入convertToBlackWhite");
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        mBWPixels = DriverUtil.ConvertToBW(srcBmp);
        mBlankRow = DriverUtil.getBlankInfo(mBWPixels, width, height);
        Log.d("StartDebug", "退出convertToBlackWhite");
    }
    
    /**
     * Rows at or past mheight count as blank, so a caller can probe past the bottom without
     * indexing outside mBlankRow.
     */
    protected boolean isBlankLine(long lLinenum)
    {
        if(lLinenum<mheight)
        {
            return mBlankRow[(int)lLinenum];
        }
        else
        {
            return true;
        }
    }
    
    /**
     * Packs rows lLinenum to lLinenum+7 into one byte per column, top row in bit 7; rows past the
     * height stay 0 bits. Returns null when lLinenum is at or past the height.
     */
    protected byte[][] get8Rows(long lLinenum)
    {
        byte[][] bmpArray = null;
        if(lLinenum<mheight)
        {
            bmpArray = new byte[mwidth][1];
            for(long x = 0; x<mwidth; x++)
            {
                while(bmpArray[(int)x]==null)
                {
                    bmpArray[(int)x] = new byte[1];
                }
            }
            long linenum = lLinenum+8;
            if(linenum>mheight)
            {
                linenum = mheight;
            }
            for(long y = lLinenum, z=0; y<linenum; y++,z++)
            {
                byte byMask = (byte) (0x80>>(z%8));
                for(long x = 0; x<mwidth; x++)
                {
                    // 像素值为0即黑点
                    if(mBWPixels[(int) (y*mwidth+x)] == 0)
                    {
                        bmpArray[(int)x][0] |= byMask;
                    }
                }
            }
        }
        return bmpArray;
    }
    

    /**
     * Same packing over 24 rows into three bytes per column: band row z goes to byte z>>3 under
     * mask 0x80>>(z%8), so z=10 sets bit 0x20 of byte 1.
     */
    protected byte[][] get24Rows(long lLinenum)
    {
        byte[][] bmpArray = null;
        if(lLinenum<mheight)
        {
            bmpArray = new byte[mwidth][];
            for(long x = 0; x<mwidth; x++)
            {
                while(bmpArray[(int)x]==null)
                {
                    // 每列由三个字节给出24点的打印数据
                    bmpArray[(int)x] = new byte[3];
                }
            }
            long linenum = lLinenum+24;
            if(linenum>mheight)
            {
                linenum = mheight;
            }
            for(long y = lLinenum, z=0; y<linenum; y++,z++)
            {
                byte byMask = (byte) (0x80>>(z%8));
                for(long x = 0; x<mwidth; x++)
                {
                    // 像素值为0即黑点
                    if(mBWPixels[(int) (y*mwidth+x)] == 0)
                    {
                        bmpArray[(int)x][(int)(z>>3)] |= byMask;
                    }
                }
            }
        }
        return bmpArray;
    }
    
    protected int getMwidth()
    {
        return mwidth;
    }
    
    protected int getMheight()
    {
        return mheight;
    }

    /**
     * Writes the command stream into bytes from position 0 and leaves mDwPos at its length;
     * returns false if a band getter returns null.
     */
    protected boolean InnerRemixBmpInLQ(long lXMargin, long lYFeed, byte[] bytes)
    {
        Log.d("StartDebug", "进入InnerRemixBmpInLQ");
        mDwPos = 0;
        setEscMByDPI();
        bytes[(int) mDwPos +0] = (byte)0x1B;    // ESC
        bytes[(int) mDwPos +1] = (byte)0x40;    // @  reset the settings of printer
        mDwPos += 2;
        // Lead feed in dots, scaled by 203/254 and truncated, then split into ESC J commands of at
        // most 255: lYFeed=400 gives 319, so one ESC J 255 and one ESC J 64. Because abs is taken,
        // a negative lYFeed feeds forward by the same amount.
        long linesOfMove = (long) (Math.abs(lYFeed)*203F/254F);
        int num = (int)(linesOfMove/255);
        if(linesOfMove>0)
        {
            for(int i=0;i<num;i++)
            {
                bytes[(int) mDwPos +0] = (byte)0x1B;    // ESC
                bytes[(int) mDwPos +1] = (byte)'J';    // J  Feeds paper n lines, at most 255 lines per command
                bytes[(int) mDwPos +2] = (byte)(0xFF);
                mDwPos += 3;
            }
            linesOfMove %= 255;
            if(linesOfMove>0 || linesOfMove<0)
            {
                bytes[(int) mDwPos +0] = (byte)0x1B;    // ESC
                bytes[(int) mDwPos +1] = (byte)'J';    // J
                bytes[(int) mDwPos +2] = (byte)(linesOfMove);
                mDwPos += 3;
            }
        }

        int linenum = getMheight();
        long nL;
        long nH;
        // Left margin scaled the same way: lXMargin=100 gives l=79, sent before every printed band
        // as ESC $ with low byte 79 and high byte 0. A margin of zero or less sends no ESC $.
        long l = 203*lXMargin/254;
        for(long i=0; i<linenum;)
        {
            int nBlack = 0;
            // Counts a run of blank rows; the i<linenum check stops the run at the bottom, where
            // isBlankLine would keep answering true.
            while(isBlankLine(i) && i<linenum)
            {
                i++;
                nBlack ++;
            }
            
            if(nBlack>0)
            {
                // Each blank row becomes one dot line of feed: 600 blank rows give two ESC J 255
                // and one ESC J 90.
                float  fStep = 1*nBlack;
                int  lStep = (int) fStep;
                num = lStep/255;
                for(int k = 0; k < num; k++)
                {
                    bytes[(int) mDwPos +0] = (byte)0x1B;    // ESC
                    bytes[(int) mDwPos +1] = (byte)'J';    // J  Feeds paper n lines, at most 255 lines per command
                    bytes[(int) mDwPos +2] = (byte)(0xFF);
                    mDwPos += 3;
                }
                lStep %= 255;
                if(lStep>0 || lStep< 0)
                {
                    bytes[(int) mDwPos +0] = (byte)0x1B;    // ESC
                    bytes[(int) mDwPos +1] = (byte)'J';    // J  Feeds paper n lines, at most 255 lines per command
                    bytes[(int) mDwPos +2] = (byte)(lStep);
                    mDwPos += 3;
                }
            }
            // 已到图像末尾则结束
            if(i>=linenum) break;
            
            if(l>0)
            {
                bytes[(int) mDwPos +0] = (byte)0x1B;    // ESC
                bytes[(int) mDwPos +1] = (byte)'$';    // $ ：Specifies the absolute position from the beginning of the line
                nL = l%256;
                nH = (l-nL)/256;
                bytes[(int) mDwPos +2] = (byte)(nL);
                bytes[(int) mDwPos +3] = (byte)(nH);
                mDwPos+=4;
            }
                
            byte[][] bmpArray = null;
            if(mPickPointPerCol == 24)
            {
                bmpArray = get24Rows(i);
                if(null==bmpArray)
                {
                    return  false;
                }
                
                // The next run starts a full band lower even when fewer rows remain; blank rows
                // inside a band are printed as part of it rather than fed.
                i+=24;
                
                twentyfourPointPerCol(bmpArray,bytes,1);
            }
            else if(mPickPointPerCol == 8)
            {
                bmpArray = get8Rows(i);
                if(null==bmpArray)
                {
                    return  false;
                }
                
                i+=8;
                
                eightPointPerCol(bmpArray,bytes,1);
            }
        }
        // Closes the job with ESC 2 and a zero byte after the bands ran with zero line spacing;
        // these are the last bytes counted by getDwPos.
        bytes[(int) mDwPos] = (byte)0x1B;    // ESC
        mDwPos += 1;
        bytes[(int) mDwPos] = (byte)'2';    // 2
        mDwPos += 1;
        bytes[(int) mDwPos] = (byte)0;
        mDwPos += 1;
        Log.d("StartDebug", "退出InnerRemixBmpInLQ");
        
        return  true;
    }

    /**
     * Number of valid bytes in the last buffer, since mDwPos points just past the last write.
     */
    public long getDwPos()
    {
        return mDwPos;
    }
    
    /**
     * Maps the DPI pair to mode and band height: 101x68 gives mode 0 with 8-dot bands, 203x68 mode
     * 1 with 8-dot bands, and 203x101 or 203x203 mode 33 with 24-dot bands. Any other pair leaves
     * both fields as they were.
     */
    protected void setEscMByDPI()
    {
        if(mPrintDPI.x == 101 && mPrintDPI.y == 68)
        {
            mESCM = 0;
            mPickPointPerCol = 8;
        }
        else if(mPrintDPI.x == 203 && mPrintDPI.y == 68)
        {
            mESCM = 1;
            mPickPointPerCol = 8;
        }
        else if(mPrintDPI.x == 203 && mPrintDPI.y == 101)
        {
            mESCM = 33;
            mPickPointPerCol = 24;
        }
        else if(mPrintDPI.x == 203 && mPrintDPI.y == 203)
        {
            mESCM = 33;
            mPickPointPerCol = 24;
        }
    }
    
    /**
     * Emits one 24-dot band: ESC 3 0 so the next band prints directly below, ESC * with mESCM and
     * the column count split into low and high bytes (600 columns give 88 and 2), three bytes per
     * column, then CR to print it.
     */
    private void twentyfourPointPerCol(byte[][] bmpArray, byte[] bytes, float fSpace)
    {
        // 用行来分割数据
        //用8点和24点的行分割数据
        //在这里， 先进行特殊设置
        long nL;
        long nH;
        long l = 0;
        //左边的空白
        long nRow = (getMwidth()- 0);
        nL = (nRow%256);
        nH = (nRow/256);
        

        bytes[(int) mDwPos +0] = (byte)0x1B;    // ESC
        bytes[(int) mDwPos +1] = (byte)'3';    // 3  Specifies the line spacing
        bytes[(int) mDwPos +2] = (byte)0;
        mDwPos += 3;
        
        bytes[(int) mDwPos +0] = (byte)0x1B;    // ESC
        bytes[(int) mDwPos +1] = (byte)'*';    // *  Selects bit image mode
        bytes[(int) mDwPos +2] = (byte)mESCM;//0 to 3 [0, 1, 32, 33]
        bytes[(int) mDwPos +3] = (byte)(nL);
        bytes[(int) mDwPos +4] = (byte)(nH);
        mDwPos += 5;
        
        // Column bytes go out in bmpArray order: byte 0 holds the top 8 rows of the band and byte
        // 2 the bottom 8.
        for(long v=l; v<getMwidth(); v++)
            {
                bytes[(int) mDwPos +0] = bmpArray[(int)(l-l+v)][0];
                bytes[(int) mDwPos +1] = bmpArray[(int)(l-l+v)][1];
                bytes[(int) mDwPos +2] = bmpArray[(int)(l-l+v)][2];
            mDwPos+=3;
        }//end of this row
        
        bytes[(int) mDwPos +0] = (byte)0x0D;    // \r = Carriage Return
        mDwPos+=1;
        
    }
    
    /**
     * Same layout as twentyfourPointPerCol for 8-dot bands, with one data byte per column.
     */
    private void eightPointPerCol(byte[][] bmpArray, byte[] bytes, float fSpace)
    {
        // 用行来分割数据
        //用8点和24点的行分割数据
        //在这里， 先进行特殊设置
        long nL;
        long nH;
        long l = 0;
        //左边的空白
        long nRow = (getMwidth()- 0);
        nL = (nRow%256);
        nH = (nRow/256);
        

        bytes[(int) mDwPos +0] = (byte)0x1B;    // ESC
        bytes[(int) mDwPos +1] = (byte)'3';    // 3  Specifies the line spacing
        bytes[(int) mDwPos +2] = (byte)0;
        mDwPos += 3;
        
        bytes[(int) mDwPos +0] = (byte)0x1B;    // ESC
        bytes[(int) mDwPos +1] = (byte)'*';    // *  Selects bit image mode
        bytes[(int) mDwPos +2] = (byte)mESCM;//0 to 3 [0, 1, 32, 33]
        bytes[(int) mDwPos +3] = (byte)(nL);
        bytes[(int) mDwPos +4] = (byte)(nH);
        mDwPos += 5;
        
        for(long v=l; v<getMwidth(); v++)
            {
                bytes[(int) mDwPos +0] = bmpArray[(int)(l-l+v)][0];
            mDwPos+=1;
        }//end of this row
        
        bytes[(int) mDwPos +0] = (byte)0x0D;    // \r = Carriage Return
        mDwPos+=1;
        
    }
}
