/*
 * Converts an Android Bitmap into ESC/POS commands that print it as 24-row raster blocks.
 * RemixBmpInLQ thresholds the bitmap into mBWPixels and a per-row blank table, then sizes a
 * buffer. InnerRemixBmpInLQ fills it through the inherited cursor mDwPos: a reset, an optional
 * lead feed, then ESC J feeds for blank-row runs, with other rows read by get24Rows as columns of
 * three bytes. twentyfourPointPerCol transposes each such band into row-ordered bytes under a GS v
 * 0 header. setEscMByDPI only ever selects 24-row bands, so get24Rows is the one band getter the
 * stream builder calls.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JEPOSTPDriver extends AbsDriver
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
     * Defaults to the first static entries, 203x203 DPI and EWidePage.
     */
    public JEPOSTPDriver()
    {
        mPrintDPI = sPrintDPI.get(0);
        mPageConfig = sPageConfigs.get(0);
    }

    /**
     * Builds the whole command stream for hBmp. Only the first getDwPos() bytes of the
     * returned buffer are written. Returns null when InnerRemixBmpInLQ fails.
     */
    public byte[] RemixBmpInLQ(long lXMargin, long lYFeed, Bitmap hBmp)
    {
        Log.d("StartDebug", "进入RemixBmpInLQ");
        analysisBitmap(hBmp);
        int iBands = (hBmp.getHeight()+23)/24;
        // Upper bound: each band takes 12 header bytes (ESC $ 4, GS v 0 header 8) plus 24 raster
        // rows of ceil(width/8) bytes, each ESC J feed takes 3 bytes, and the last 3 cover ESC @
        // and the closing zero byte. A 384x50 image gives iBands=3 and 3*(12+24*48)=3492 band
        // bytes.
        int iSize = iBands*(12+24*((hBmp.getWidth()+7)/8)) + 3*(hBmp.getHeight()/255+iBands+2)
                + (int)(3*(Math.abs(lYFeed)*203/254/255+1)) + 3;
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
     * Packs up to 8 rows into one byte per column, top row in bit 7; returns null at or past the
     * height.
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
     * Packs up to 24 rows into three bytes per column: band row z goes to byte z>>3 under mask
     * 0x80>>(z%8), so z=17 sets bit 0x40 of byte 2. Rows past the height stay 0 bits.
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
    
    /**
     * Same packing over 48 rows into six bytes per column, so z=47 sets bit 0x01 of byte 5.
     */
    protected byte[][] get48Rows(long lLinenum)
    {
        byte[][] bmpArray = null;
        if(lLinenum<mheight)
        {
            bmpArray = new byte[mwidth][];
            for(long x = 0; x<mwidth; x++)
            {
                while(bmpArray[(int)x]==null)
                {
                    // 每列由六个字节给出48点的打印数据
                    bmpArray[(int)x] = new byte[6];
                }
            }
            long linenum = lLinenum+48;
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
     * returns false if get24Rows returns null.
     */
    protected boolean InnerRemixBmpInLQ(long lXMargin, long lYFeed, byte[] bytes)
    {
        Log.d("StartDebug", "进入InnerRemixBmpInLQ");
        mDwPos = 0;
        setEscMByDPI();
        bytes[(int) mDwPos +0] = (byte)0x1B;    // ESC
        bytes[(int) mDwPos +1] = (byte)0x40;    // @  reset the settings of printer
        mDwPos += 2;
        
        // Integer scaling: lYFeed=400 gives 400*203/254=319, split as one ESC J 255 and one ESC J
        // 64. The feed is written only for a positive lYFeed; zero or negative writes none.
        long linesOfMove = Math.abs(lYFeed)*203/254;
        int num = (int)linesOfMove/255;
        if(lYFeed>0)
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
        // as ESC $ 79 0; zero or less sends none.
        long l = 203*lXMargin/254;
        for(long i=0; i<linenum;)
        {
            int nBlack = 0;
            // Counts blank rows, stopping at the bottom; each becomes one dot line of feed, so 600
            // rows give two ESC J 255 and one ESC J 90.
            while(isBlankLine(i) && i<linenum)
            {
                i++;
                nBlack ++;
            }
            
            if(nBlack>0)
            {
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
                // inside a band are printed as part of it.
                i+=24;
                
                twentyfourPointPerCol(bmpArray,bytes,1);
            }
        }
        // The stream ends with a single zero byte, counted in getDwPos.
        bytes[(int) mDwPos] = (byte)0x00;
        mDwPos += 1;
        Log.d("StartDebug", "退出InnerRemixBmpInLQ");
        
        return  true;
    }

    @Override
	public long getDwPos()
    {
        return mDwPos;
    }
    
    /**
     * Only 203x203 sets anything, and it sets the same 24 the field starts with.
     */
    protected void setEscMByDPI()
    {
        if(mPrintDPI.x == 203 && mPrintDPI.y == 203)
        {
            mPickPointPerCol = 24;
        }
    }
    
    /**
     * Emits one band as a GS v 0 raster image with mode byte 0, then its rows top to bottom; no CR
     * follows, and the caller's ESC $ comes before each band.
     */
    private void twentyfourPointPerCol(byte[][] bmpArray, byte[] bytes, float fSpace)
    {
        // 用行来分割数据
        //用8点和24点的行分割数据
        //在这里， 先进行特殊设置
        long nL;
        long nH;
        long l = 0;

        long nRow = (getMwidth()- 0);
        // 每行的字节数
        int width = (int) (nRow/8+(nRow%8!=0?1:0));
        nL = (width%256);
        nH = (width/256);

        bytes[(int) mDwPos +0] = (byte)0x1D;    // GS
        bytes[(int) mDwPos +1] = (byte)'v';    // v 0
        bytes[(int) mDwPos +2] = (byte)(0x30);
        bytes[(int) mDwPos +3] = (byte)(0x00);// m
        bytes[(int) mDwPos +4] = (byte)(nL);
        bytes[(int) mDwPos +5] = (byte)(nH);
        // Height is always 24 rows, so the final band sends 24 rows even when the image ends
        // sooner; the rows past the end are zero bits.
        bytes[(int) mDwPos +6] = (byte)(24);
        bytes[(int) mDwPos +7] = (byte)(0);
        mDwPos += 8;
        
        // 将按列存放的点阵转为按行排列，每8点一个字节
        for(int j=0; j<24; j++)
        {
            int k = 0;
            byte by = 0;
            byte byMask = (byte) (0x80>>(j%8));
            // Moves band row j of column v into bit 7-k of the output byte: the bit is picked from
            // column byte j>>3, shifted up to bit 7, then down by k. For j=10, mask 0x20 shifted
            // left by 2 gives 0x80, and k=3 gives 0x10.
            for(long v=l; v<getMwidth(); v++)
            {
                by |= (((bmpArray[(int)(l-l+v)][j>>3]&byMask&0xFF)<<(j%8))>>k);
                k++;
                if(8==k)
                {
                    bytes[(int) mDwPos]=by;
                    by=0;
                    k=0;
                    mDwPos+=1;
                }
            }//end of this row
            // Writes a row's last partial byte, keeping every row at ceil(width/8) bytes to match
            // the header.
            if(k>0)
            {
                bytes[(int) mDwPos++]=by;
            }
        }
    }
}
