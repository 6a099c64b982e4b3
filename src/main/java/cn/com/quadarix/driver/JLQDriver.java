/*
 * Turns an Android Bitmap into a dot-matrix printer command stream made of escape sequences. A
 * call to RemixBmpIn or RemixBmpInLQ first thresholds the bitmap into mBWPixels and per-row blank
 * flags. InnerRemixBmpInLQ then picks a column height and mode byte from mPrintDPI, writes a reset
 * and page-length header, feeds by the vertical offset, and walks the rows. Runs of blank rows
 * become paper feeds. Every other stretch becomes a band of 8, 24 or 48 rows that get8Rows,
 * get24Rows or get48Rows pack into column bytes, which the matching *PointPerCol method writes as
 * horizontal skips and bitmap commands. All writes advance the shared cursor mDwPos, and
 * analysisBitmap must fill the per-bitmap fields before any band is fetched.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Each conversion overwrites the pixel, blank-row and size fields held here, so a single instance
 * carries the state of only the most recent bitmap.
 */
public class JLQDriver extends AbsDriver{

    /**
     * 支持的纸张尺寸列表
     **/
    public static List<PageConfig> sPageConfigs = new ArrayList<PageConfig>();

    static {
        // Insertion order matters: the constructor takes index 1, which is the A4 entry added
        // next.
        sPageConfigs.add(PageConfig.A3);
        sPageConfigs.add(PageConfig.A4);
        sPageConfigs.add(PageConfig.A5);
        sPageConfigs.add(PageConfig.Executive);
        sPageConfigs.add(PageConfig.Folio);
        sPageConfigs.add(PageConfig.Legal);
        sPageConfigs.add(PageConfig.Letter);
        sPageConfigs.add(PageConfig.Statement);
        sPageConfigs.add(PageConfig.Tabloid);
        sPageConfigs.add(PageConfig.Express9x5);
    }


    /**
     * 支持的打印分辨率 */
    public static List<Point> sPrintDPI = new ArrayList<Point>();

    static {
        // This is the sole resolution listed, so the constructor's get(0) yields 180x180, which
        // setEscMByDPI maps to 24-row bands with mode byte 39.
        sPrintDPI.add(new Point(180,180));
    }

    /**
     * 按点取色的存储空间
     */
    private int[] mBWPixels = null;

    /**
     * 每一纸张中空行的判断
     */
    private boolean[] mBlankRow = null;

    /**
     * 图片的像素宽度
     */
    private int mwidth = 0;

    /**
     * 像素高度
     */
    private int mheight = 0;

    /**
     * 每列打印针数
     */
    private int mPickPointPerCol = 24;

    /**
     * Mode byte written after every bitmap command; setEscMByDPI overwrites it per resolution, and
     * the initial 0x27 (39) matches the value it chooses for 180x180.
     */
    private byte ESCM = 0x27;

    /**
     * 构造函数，构造对象的时候需要选择一个打印的分辨率
     */
    public JLQDriver()
    {
        // Defaults come straight from the static lists: 180x180 dpi and the A4 page entry.
        super();
        mPrintDPI = sPrintDPI.get(0);
        mPageConfig = sPageConfigs.get(1);
    }


    /**
     *
     * 处理不同分辨率的转码问题
     * @param xMargin 水平偏移
     * @param yFeed 垂直偏移
     * @param bmp  待制作的图片对象
     * @return 转码后的数据，失败时为null
     */
    public byte[] RemixBmpInLQ(long xMargin, long yFeed, Bitmap bmp) {
        Log.d("StartDebug", "进入RemixBmpInLQ");
        this.analysisBitmap(bmp);
        // Sized at two bytes per pixel; only the first mDwPos bytes hold commands after the call,
        // and the rest of the array stays zero.
        byte[] bOutPut = new byte[bmp.getWidth() * bmp.getHeight() * 2];
        boolean bPrintOK = InnerRemixBmpInLQ(xMargin, yFeed, bOutPut);
        // The buffer is returned whole, or null when InnerRemixBmpInLQ fails to fetch a band.
        byte[] result = bPrintOK ? bOutPut : null;
        Log.d("StartDebug", "退出RemixBmpInLQ");
        return result;
    }


    @Override
    public byte[] RemixBmpIn(long xMargin, long yFeed, Bitmap bmp, Point dpi, PageConfig pc) {
        // The base implementation runs first and its return value is dropped; the bytes returned
        // come only from RemixBmpInLQ.
        super.RemixBmpIn(xMargin,yFeed,bmp,dpi,pc);
        return RemixBmpInLQ(xMargin,yFeed,bmp);
    }

    @Override
    public byte[] RemixBmpIn(long xMargin, long yFeed, Bitmap bmp, Point dpi, PageConfig pc, int nRotateAngle) {
        // Takes the same route as the five-argument overload above.
        super.RemixBmpIn(xMargin,yFeed,bmp,dpi,pc);
        return  RemixBmpInLQ(xMargin,yFeed,bmp);
    }

    /**
     * Bitmap数据分析，构造黑白像素值，构造按行的空行数据，为后续打印提供依据
     * @param bmp
     */
    protected void analysisBitmap(Bitmap bmp)
    {
        // Sizes are stored after thresholding; get*Rows and isBlankLine read mwidth and mheight,
        // so both must be set before InnerRemixBmpInLQ runs.
        this.convertToBlackWhite(bmp);
        mwidth = bmp.getWidth();
        mheight = bmp.getHeight();
    }

    /**
     * 获取当前所有支持的纸张尺寸
     *
     * @return
     */
    @Override
    public List<PageConfig> getAllPageSize() {
        // Returns the shared static list itself, so a caller that changes it changes the choices
        // seen by every instance.
        return sPageConfigs;
    }

    @Override
    public List<Point> getAllPrintDPI() {
        return sPrintDPI;
    }

    public void convertToBlackWhite(Bitmap bmp)
    {
        Log.d("StartDebug", "进入convertToBlackWhite");
        // ConvertToBW yields one int per pixel in row-major order, read later as mBWPixels[row *
        // width + x], where 0 marks a dot to print; getBlankInfo then gives one flag per row for
        // isBlankLine.
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        //1.构造黑白图
        mBWPixels = DriverUtil.ConvertToBW(bmp);
        //2.构造本地数据
        mBlankRow = DriverUtil.getBlankInfo(mBWPixels,width,height);
        Log.d("StartDebug", "退出convertToBlackWhite");
    }

    /**
     * 判断是否为空行
     * @param row 行的索引
     * @return true 空行,false 非空行
     */
    protected boolean isBlankLine(long row)
    {
        // Rows at or past mheight count as blank, which is why the skip loop in InnerRemixBmpInLQ
        // needs its own rows < cArea test to stop.
        if(row < mheight)
            return mBlankRow[(int) row];

        return true;
    }

    /**
     * 根据行的索引获得后续8行内容
     * @param row 行索引
     * @return 8行所有列的数据组装值，最外层是列数组，内层是行数组
     */
    protected byte[][] get8Rows(long row) {
        // Packs up to 8 rows from row downward into one byte per column, with row offset 0 in the
        // high bit; returns null when row is past the image.
        byte i = 0;

        byte[][] tmp = null;
        if (row < mheight) {
            tmp = new byte[mwidth][];

            for (long x = 0; x < mwidth; x++) {
                while (tmp[(int) x] == null) {
                    tmp[(int) x] = new byte[1]; // 8bit init
                }
            }

            // The band is clipped to the image height, so a final short band leaves its low bits
            // zero; for example, with mheight 20 and row 16, only bits 0x80 to 0x10 can be set.
            long rMax = row + 8;
            if (rMax > mheight)
                rMax = mheight;

            for (; row < rMax; row++, i++) {    // row
                byte b = (byte) (0x80 >> (i & 0x7)); // bit of byte, mod 8
                for (long x = 0; x < mwidth; x++) { // col
                    if (mBWPixels[(int) (row * mwidth + x)] == 0) {
                        tmp[(int) x][0] |= b;
                    }
                }

            }
        }
        return tmp;
    }

    /**
     * 获取当前行开始的后面24行数据
     * @param row 当前行号
     * @return  属性[列][行]的数组对象
     */
    protected byte[][] get24Rows(long row)
    {
        // Same packing as get8Rows but three bytes per column; i >> 3 picks the byte and i & 7
        // picks the bit, so row offset 10 sets 0x20 in byte 1.
        byte i = 0;

        byte[][] tmp = null;
        if(row < mheight)
        {
            tmp = new byte[mwidth][];

            for(long x = 0;x < mwidth;x++)
                while(tmp[(int) x] == null)
                    tmp[(int) x] = new byte[3]; // 24bit init

            long rMax = row + 24;
            if(rMax > mheight)
                rMax = mheight;

            for (; row < rMax; row++, i++) {    // row
                byte b = (byte) ((0x80 >> (i & 0x7)) & 0xFF); // bit of byte, mod 8
                for (long x = 0; x < mwidth; x++) { // col
                    if (mBWPixels[(int) (row * mwidth + x)] == 0) {
                        tmp[(int) x][i >> 3] |= b;
                    }
                }

            }
        }

        return tmp;
    }


    /**
     * 获取当前行开始的后面48行数据
     * @param row 当前行号
     * @return  属性[列][3*2][行]的数组对象
     */
    protected byte[][] get48Rows(long row)
    {
        // Six bytes per column cover 48 rows; offset 47 lands in byte 5 as bit 0x01, and the clip
        // to mheight leaves the rest zero on the last band.
        byte i = 0;

        byte[][] tmp = null;
        if(row < mheight)
        {
            tmp = new byte[mwidth][];

            for(long x = 0;x < mwidth;x++)
                while(tmp[(int) x] == null)
                    tmp[(int) x] = new byte[3*2]; // 48bit init

            long rMax = row + 48;
            if(rMax > mheight)
                rMax = mheight;

            for (; row < rMax; row++, i++) {    // row
                byte b = (byte) ((0x80 >> (i & 0x7)) & 0xFF); // bit of byte, mod 8
                for (long x = 0; x < mwidth; x++) { // col
                    if (mBWPixels[(int) (row * mwidth + x)] == 0) {
                        tmp[(int) x][i >> 3] |= b;
                    }
                }

            }
        }

        return tmp;
    }



    protected int getMwidth() {
        return mwidth;
    }

    protected int getMheight() {
        return mheight;
    }


    /**
     * 执行LQ转换
     * @param xMargin 水平偏移
     * @param yFeed 垂直偏移
     * @param bOutPut 转换数据
     * @return 转换成功返回true
     */
    protected boolean InnerRemixBmpInLQ(long xMargin, long yFeed,byte[] bOutPut) {
        Log.d("StartDebug", "进入InnerRemixBmpInLQ");
        // Output always starts at index 0 of the buffer, overwriting any earlier run.
        mDwPos = 0;
        // Must come before any band is written, because it sets mPickPointPerCol and ESCM, which
        // pick both the band height and the bitmap mode byte.
        this.setEscMByDPI();

        // init printer
        bOutPut[(int) mDwPos + 0] = 0x1B;
        bOutPut[(int) mDwPos + 1] = 0x40; // ESC/P-"@" printer reset

        // line space set 1/6 inch
        bOutPut[(int) mDwPos + 2] = 0x1B;
        bOutPut[(int) mDwPos + 3] = 0x32;

        // set page length in lines of 1/6 inch
        bOutPut[(int) mDwPos + 4] = 0x1B;
        bOutPut[(int) mDwPos + 5] = 0x43;

        // The page height is divided by 25.4 and multiplied by 6 to get a count of 1/6-inch lines,
        // truncated to a byte; a height of 297 gives 70.15, sent as 70.
        double dpl = mPageConfig.getPageSize().y;
        dpl = dpl/25.4;
        dpl = dpl*6;
        bOutPut[(int) mDwPos + 6] = (byte)dpl;
        mDwPos += 7;

        // feed paper forward or backward by the vertical offset first
        // offset converted to 1/180 inch units
        int dlen = (int)(Math.abs(yFeed)*180/(254));
        int dcnt = dlen/255;
        // A positive offset uses command byte 0x4A and any other offset uses 0x6A; zero also takes
        // this else branch but emits nothing, since both dcnt and the remainder are 0.
        if(yFeed>0)
        {
            for(int i=0; i<dcnt; i++)
            {
                // during paper feed, disable Micro-Adjustment(margin set feature)
                bOutPut[(int) mDwPos + 0] = 0xD;
                bOutPut[(int) mDwPos + 1] = 0x1b;
                bOutPut[(int) mDwPos + 2] = 0x4A; // n/180
                bOutPut[(int) mDwPos + 3] = (byte)255; // so, the max paper feed
                // range is 255.
                mDwPos += 4;
            }
            // The leftover below 255 is sent as one last feed so the total matches dlen exactly.
            dlen=dlen%255;
            if(dlen>0 || dlen<0)
            {
                bOutPut[(int) mDwPos + 0] = 0xD;
                bOutPut[(int) mDwPos + 1] = 0x1b;
                bOutPut[(int) mDwPos + 2] = 0x4A; // n/180
                bOutPut[(int) mDwPos + 3] = (byte)dlen; // so, the max paper feed
                // range is 255.
                mDwPos += 4;
            }
        }
        else
        {
            for(int i=0; i<dcnt; i++)
            {
                // during paper feed, disable Micro-Adjustment(margin set feature)
                bOutPut[(int) mDwPos + 0] = 0xD;
                bOutPut[(int) mDwPos + 1] = 0x1b;
                bOutPut[(int) mDwPos + 2] = 0x6A; // n/180
                bOutPut[(int) mDwPos + 3] = (byte)255; // so, the max paper feed
                // range is 255.
                mDwPos += 4;
            }
            dlen=dlen%255;
            if(dlen>0 || dlen<0)
            {
                bOutPut[(int) mDwPos + 0] = 0xD;
                bOutPut[(int) mDwPos + 1] = 0x1b;
                bOutPut[(int) mDwPos + 2] = 0x6A; // n/180
                bOutPut[(int) mDwPos + 3] = (byte)dlen; // so, the max paper feed
                // range is 255.
                mDwPos += 4;
            }
        }

        // cArea is the number of rows to walk and rows is the cursor; both the blank skip and band
        // fetches advance it.
        long cArea = mheight;
        long rows = 0;//当前行号


        // xMargin is scaled by 60/254, so an xMargin of 254 gives a left position of 60; the value
        // is sent as two bytes, low byte first.
        long mvwidth = (xMargin * 60) / 254; // Horizontal offset amount, position margin
        byte[][] bytes = null;
        //计算空行的缩放空间
        float fentity = 1;
        // Blank rows are scaled into feed units by band type: 8-row bands count each row as 3
        // units, 48-row bands as half a unit, and 24-row bands as 1.
        if (mPickPointPerCol == 0x8)
            fentity = 3;
        else if (mPickPointPerCol==0x30)
            fentity = 0.5f;

        //计算点间缩放
        float fcol = 1;
        // fcol scales runs of white columns into horizontal move units relative to 180 dpi; at 360
        // dpi, 10 white columns move by 5, and any unlisted resolution keeps 1.
        if(mPrintDPI.x == 360)
        {
            fcol = 0.5f;
        }
        else if(mPrintDPI.x == 240)
        {
            fcol = 0.75f;
        }
        else if(mPrintDPI.x == 180)
        {
            fcol = 1.0f;
        }
        else if(mPrintDPI.x == 120)
        {
            fcol = 1.5f;
        }
        else if(mPrintDPI.x == 90)
        {
            fcol = 2.0f;
        }
        else if(mPrintDPI.x == 80)
        {
            fcol = 2.25f;
        }
        else if(mPrintDPI.x == 60)
        {
            fcol = 3.0f;
        }

        // Each pass first swallows a run of blank rows as a feed, then prints one band starting at
        // the first non-blank row, so bands need not align to multiples of the band height.
        while (rows < cArea) {
            // check blank row
            int dskip = 0;
            // The rows < cArea check ends the skip at the image bottom, since isBlankLine reports
            // true beyond it.
            while(isBlankLine(rows) && (rows < cArea)) {
                dskip++;
                rows++;
            }
            if(dskip > 0){
                // use linespace key
                int dskip2 = (int) (dskip*fentity);
                // For example, 600 blank rows in 24-row mode give dskip2 600: two feeds of 255 and
                // one of 90.
                int dcnt_pline = dskip2/255;
                for(int i=0; i<dcnt_pline; i++)
                {
                    // during paper feed, disable Micro-Adjustment(margin set feature)
                    bOutPut[(int) mDwPos + 0] = 0xD;
                    bOutPut[(int) mDwPos + 1] = 0x1b;
                    bOutPut[(int) mDwPos + 2] = 0x4A; // n/180
                    bOutPut[(int) mDwPos + 3] = (byte)255; // so, the max paper feed
                    // range is 255.
                    mDwPos += 4;
                }
                // dlen is reused here as the remainder, after its earlier use for the vertical
                // offset.
                dlen=dskip2%255;
                if(dlen>0 || dlen<0)
                {
                    bOutPut[(int) mDwPos + 0] = 0xD;
                    bOutPut[(int) mDwPos + 1] = 0x1b;
                    bOutPut[(int) mDwPos + 2] = 0x4A; // n/180
                    bOutPut[(int) mDwPos + 3] = (byte)dlen; // so, the max paper feed
                    // range is 255.
                    mDwPos += 4;
                }

            }

            // Trailing blank rows have already been fed, so the loop ends without printing an
            // empty band.
            if (rows >= cArea) {
                break;
            }

            // setting printer left-most coordinate
            if(mvwidth>0)
            {
                // Sent before every printed band rather than once, because each band ends with a
                // carriage return.
                bOutPut[(int) mDwPos + 0] = 0x1B;
                bOutPut[(int) mDwPos + 1] = 0x24; // ESC/P-"$" setting printer
                // coordinate
                bOutPut[(int) mDwPos + 2] = (byte) (mvwidth % 256); // lsb
                bOutPut[(int) mDwPos + 3] = (byte) (mvwidth / 256); // msb
                mDwPos += 4;
            }


            // a line of raster data, by bytes, high at front
            if(mPickPointPerCol == 0x8)
            {
                // rows moves by a full 8 even when fewer rows remain; the outer loop condition
                // then ends the walk.
                bytes = get8Rows(rows);
                if(bytes == null)
                {
                    return false;
                }
                rows += 8;//goto next 8 rows

                // *********process bmp data at here( rows, mwidth): *********
                // 8-bit column data
                eightPointPerCol(bytes, bOutPut,fcol);
            }
            else if(mPickPointPerCol == 24)//24bit format
            {
                // A null band fails the whole conversion, so RemixBmpInLQ returns null instead of
                // partial data.
                bytes = get24Rows(rows);
                if(bytes == null)
                {
                    return false;
                }
                rows += 24;//goto next 24 rows

                // *********process bmp data at here( rows, mwidth): *********
                // 24-bit column data
                twentyfourPointPerCol(bytes, bOutPut,fcol);
            }
            else if(mPickPointPerCol == 0x30)//48bit format
            {
                bytes = get48Rows(rows);
                if(bytes == null)
                {
                    return false;
                }
                rows += 48;//goto next 48 rows

                // *********process bmp data at here( rows, mwidth): *********
                // 48-bit column data
                fortyeightPointPerCol(bytes, bOutPut,fcol);
            }
        }
        // form feed
        bOutPut[(int) mDwPos + 0] = 0x0c;
        mDwPos += 1;

        // no reset
        Log.d("StartDebug", "退出InnerRemixBmpInLQ");
        // Reaching here means every band was fetched; mDwPos now equals the number of command
        // bytes written.
        return true;
    }

    protected void setEscMByDPI()
    {
        // Maps the horizontal and vertical resolution pair to a mode byte and band height; a pair
        // that matches no branch leaves both values as they were, which is 39 and 24 on a fresh
        // instance.
        if(mPrintDPI.x == 60 && mPrintDPI.y == 60)
        {
            ESCM = 0;
            mPickPointPerCol = 8;
        }
        else if(mPrintDPI.x == 120 && mPrintDPI.y == 60)
        {
            ESCM = 1;
            mPickPointPerCol = 8;
        }
        else if(mPrintDPI.x == 240 && mPrintDPI.y == 60)
        {
            ESCM = 3;
            mPickPointPerCol = 8;
        }
        else if(mPrintDPI.x == 80 && mPrintDPI.y == 60)
        {
            ESCM = 4;
            mPickPointPerCol = 8;
        }
        else if(mPrintDPI.x == 90 && mPrintDPI.y == 60)
        {
            ESCM = 6;
            mPickPointPerCol = 8;
        }
        else if(mPrintDPI.x == 60 && mPrintDPI.y == 180)
        {
            ESCM = 32;
            mPickPointPerCol = 24;
        }
        else if(mPrintDPI.x == 120 && mPrintDPI.y == 180)
        {
            ESCM = 33;
            mPickPointPerCol = 24;
        }
        else if(mPrintDPI.x == 90 && mPrintDPI.y == 180)
        {
            ESCM = 38;
            mPickPointPerCol = 24;
        }
        else if(mPrintDPI.x == 180 && mPrintDPI.y == 180)
        {
            ESCM = 39;
            mPickPointPerCol = 24;
        }
        else if(mPrintDPI.x == 360 && mPrintDPI.y == 180)
        {
            ESCM = 40;
            mPickPointPerCol = 24;
        }
        else if(mPrintDPI.x == 180 && mPrintDPI.y == 360)
        {
            ESCM = 71;
            mPickPointPerCol = 0x30;

        }
        else if(mPrintDPI.x == 360 && mPrintDPI.y == 360)
        {
            ESCM = 72;
            mPickPointPerCol = 0x30;
        }
    }

    /**
     * Alternates between runs of all-white columns, sent as a relative move, and runs of inked
     * columns, sent as one bitmap command with one byte per column, then ends the band with a
     * feed.
     */
    private void eightPointPerCol(byte[][] bytes, byte[] bOutPut,float fcol)
    {
        long mwidth = bytes.length;
        long continued_whites = 0;
        long nterms = 0;

        for(long x = 0;x < mwidth;)
        {
            // init
            continued_whites = 0;
            whitespace: {
                while (x < mwidth && bytes[(int) x][0] == 0) {
                    x++;
                    continued_whites++;
                }
            }
            // move right firstly
            long olen = (int)( continued_whites*fcol);
            // The white count is scaled by fcol and truncated, so 3 white columns at fcol 0.75
            // move 2; a zero result emits no move.
            if(olen > 0) {
                bOutPut[(int) mDwPos + 0] = 0x1B;
                bOutPut[(int) mDwPos + 1] = 0x5C;
                bOutPut[(int) mDwPos + 2] = (byte) (olen % 256); // lsb
                bOutPut[(int) mDwPos + 3] = (byte) (olen / 256); // msb
                mDwPos += 4;
            }
            // A band that ends in white columns still sends the move for them before leaving the
            // loop.
            if(x>=mwidth)
                break;

            // next fill line
            nterms = 0;
            points: {
                while (x < mwidth && bytes[(int) x][0] != 0) {
                    x++;
                    nterms++;
                }
            }

            // begin bitmap mode display
            bOutPut[(int) mDwPos + 0] = 0x1B;
            // The column count follows the mode byte as two bytes, low byte first; 300 columns are
            // sent as 44 and 1.
            bOutPut[(int) mDwPos + 1] = 0x2A;
            bOutPut[(int) mDwPos + 2] = ESCM;
            bOutPut[(int) mDwPos + 3] = (byte) (nterms % 256); // lsb
            bOutPut[(int) mDwPos + 4] = (byte) (nterms / 256); // msb

            // bytes to bOutPut, 8-bit.
            mDwPos += 5;
            for(long r=0; r<nterms; r++)
            {
                // The inked run just scanned ends at x, so its first column is x - nterms.
                bOutPut[(int) mDwPos + 0] = bytes[(int) (x - nterms + r)][0];
                mDwPos++;
            }
        }

        // change to new line with above whitespace
        bOutPut[(int) mDwPos + 0] = 0xD;
        // Carriage return, then a fixed feed of 24 units, before the next band's left position is
        // set.
        bOutPut[(int) mDwPos + 1] = 0x1b;
        bOutPut[(int) mDwPos + 2] = 0x4A; // n/180
        bOutPut[(int) mDwPos + 3] = (byte)24; // so, the max paper feed
        // range is 255.
        mDwPos += 4;
    }


    /**
     * Same run-length scheme as eightPointPerCol, but each column sends three bytes, top rows
     * first.
     */
    private void twentyfourPointPerCol(byte[][] bytes, byte[] bOutPut,float fcol)
    {

        long mwidth = bytes.length;
        long continued_whites = 0;
        long nterms = 0;

        for(long x = 0;x < mwidth;)
        {
            // init
            continued_whites = 0;
            whitespace: {
                // A column counts as white only when all three of its bytes are zero, so a single
                // dot anywhere in 24 rows starts an inked run.
                while (x < mwidth && (bytes[(int) x][0]|bytes[(int) x][1]|bytes[(int) x][2]) == 0) {
                    x++;
                    continued_whites++;
                }
            }
            // move right firstly
            long olen = (int)(continued_whites*fcol);
            if(olen > 0) {
                bOutPut[(int) mDwPos + 0] = 0x1B;
                bOutPut[(int) mDwPos + 1] = 0x5C;
                bOutPut[(int) mDwPos + 2] = (byte) (olen % 256); // lsb
                bOutPut[(int) mDwPos + 3] = (byte) (olen / 256); // msb
                mDwPos += 4;
            }
            if(x>=mwidth)
                break;

            // next fill line
            nterms = 0;
            points: {
                while (x < mwidth && (bytes[(int) x][0]|bytes[(int) x][1]|bytes[(int) x][2]) != 0) {
                    x++;
                    nterms++;
                }
            }

            // begin bitmap mode display
            bOutPut[(int) mDwPos + 0] = 0x1B;
            bOutPut[(int) mDwPos + 1] = 0x2A;
            bOutPut[(int) mDwPos + 2] = ESCM;
            bOutPut[(int) mDwPos + 3] = (byte) (nterms % 256); // lsb
            bOutPut[(int) mDwPos + 4] = (byte) (nterms / 256); // msb

            // bytes to bOutPut, 24-bit.
            mDwPos += 5;
            for(long r=0; r<nterms; r++)
            {
                // Bytes go out in index order 0, 1, 2, the same order get24Rows filled them from
                // the top row down.
                bOutPut[(int) mDwPos + 0] = bytes[(int) (x - nterms + r)][0];
                bOutPut[(int) mDwPos + 1] = bytes[(int) (x - nterms + r)][1];
                bOutPut[(int) mDwPos + 2] = bytes[(int) (x - nterms + r)][2];
                mDwPos+=3;
            }
        }

        // change to new line with above whitespace
        bOutPut[(int) mDwPos + 0] = 0xD;
        bOutPut[(int) mDwPos + 1] = 0x1b;
        bOutPut[(int) mDwPos + 2] = 0x4A; // n/180
        bOutPut[(int) mDwPos + 3] = (byte)24; // so, the max paper feed
        // range is 255.
        mDwPos += 4;
    }

    /**
     * Same run-length scheme again with six bytes per column for 48-row bands; the move and count
     * fields are built exactly as in the 8-row version.
     */
    private void fortyeightPointPerCol(byte[][] bytes, byte[] bOutPut,float fcol)
    {

        long mwidth = bytes.length;
        long continued_whites = 0;
        long nterms = 0;

        for(long x = 0;x < mwidth;)
        {
            // init
            continued_whites = 0;
            whitespace: {
                // A column is white only when all six bytes are zero.
                while (x < mwidth && (bytes[(int) x][0]|bytes[(int) x][1]|bytes[(int) x][2]|bytes[(int) x][3]|bytes[(int) x][4]|bytes[(int) x][5]) == 0) {
                    x++;
                    continued_whites++;
                }
            }
            // move right firstly
            long olen = (int)(continued_whites*fcol);
            if(olen > 0) {
                bOutPut[(int) mDwPos + 0] = 0x1B;
                bOutPut[(int) mDwPos + 1] = 0x5C;
                bOutPut[(int) mDwPos + 2] = (byte) (olen % 256); // lsb
                bOutPut[(int) mDwPos + 3] = (byte) (olen / 256); // msb
                mDwPos += 4;
            }
            if(x>=mwidth)
                break;

            // next fill line
            nterms = 0;
            points: {
                while (x < mwidth && (bytes[(int) x][0]|bytes[(int) x][1]|bytes[(int) x][2]|bytes[(int) x][3]|bytes[(int) x][4]|bytes[(int) x][5]) != 0) {
                    x++;
                    nterms++;
                }
            }

            // begin bitmap mode display
            bOutPut[(int) mDwPos + 0] = 0x1B;
            bOutPut[(int) mDwPos + 1] = 0x2A;
            bOutPut[(int) mDwPos + 2] = ESCM;
            bOutPut[(int) mDwPos + 3] = (byte) (nterms % 256); // lsb
            bOutPut[(int) mDwPos + 4] = (byte) (nterms / 256); // msb

            // bytes to bOutPut, 48-bit.
            mDwPos += 5;
            for(long r=0; r<nterms; r++)
            {
                // Six bytes per column are copied in index order, so the cursor advances by 6 for
                // each column.
                bOutPut[(int) mDwPos + 0] = bytes[(int) (x - nterms + r)][0];
                bOutPut[(int) mDwPos + 1] = bytes[(int) (x - nterms + r)][1];
                bOutPut[(int) mDwPos + 2] = bytes[(int) (x - nterms + r)][2];
                bOutPut[(int) mDwPos + 3] = bytes[(int) (x - nterms + r)][3];
                bOutPut[(int) mDwPos + 4] = bytes[(int) (x - nterms + r)][4];
                bOutPut[(int) mDwPos + 5] = bytes[(int) (x - nterms + r)][5];
                mDwPos+=6;
            }
        }

        // change to new line with above whitespace
        bOutPut[(int) mDwPos + 0] = 0xD;
        bOutPut[(int) mDwPos + 1] = 0x1b;
        bOutPut[(int) mDwPos + 2] = 0x4A; // n/180
        bOutPut[(int) mDwPos + 3] = (byte)24; // so, the max paper feed
        // range is 255.
        mDwPos += 4;
    }

}
