/*
 * Builds CR-LF terminated text commands for a label printer and streams them to a shared Bluetooth
 * Printer instance created once in init. Each drawing method formats its arguments into one or
 * more command lines and passes them to portSendCmd, which encodes the string as GB18030 and
 * writes the bytes to the device. A page is opened with pageSetup, filled by the line, box, text,
 * barcode, QR and image methods, and emitted with pagePrint. Text methods resend underline, bold,
 * reverse and magnification settings before each draw. putAreaText and textMulti wrap long strings
 * by adding up per-character widths. getPrinterState is the only method that reads a reply back
 * from the device.
 */
package cn.com.quadarix.M22Test;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.com.quadarix.printer.Printer;
import cn.com.quadarix.printer.bt.BluetoothPrinter;

import java.io.UnsupportedEncodingException;

public class STARTPrinter implements iCommonPrinter {

    /**
     * Shared device handle, set only on the first init call; every write and the status read go
     * through it.
     */
    private static Printer mPrinter;

    /**
     * Lazily created single instance returned by init; later init calls return it unchanged and
     * ignore their Context.
     */
    private static STARTPrinter startPrinter=null;

      /**
       * Gates the device write in portSendCmd; it starts true, and when it is false commands are
       * built and logged but not written.
       */
      private   boolean isValidPrinter = true;

    /**
     * Creates the Bluetooth printer and the wrapper together on first use, so mPrinter is non-null
     * whenever an instance has been handed out. There is no locking around the null check.
     */
    public static STARTPrinter init(Context ctx){
        if(startPrinter == null){
           mPrinter = BluetoothPrinter.getInstance(ctx);
            startPrinter = new STARTPrinter();
        }

        return startPrinter;
    }

    @Override
    public boolean bluetootOpen(String bluetoothAddress) {
        return false;
    }

    @Override
    public void bluetoothClose() {
    }

    /**
     *
     * 函数功能： 设置页面高度和宽度
     */
    @Override
    public void pageSetup(int Horizontal, int Vertical) {
        // Vertical is placed in the opening header line as the page height and Horizontal goes
        // into PAGE-WIDTH; e.g. pageSetup(576, 400) sends "! 0 200 200 400 1" then "PAGE-WIDTH
        // 576".
        String AdjustCmd = "! 0 200 200 " + Vertical + " 1\r\n";
        AdjustCmd += "PAGE-WIDTH " + Horizontal + "\r\n";
        portSendCmd(AdjustCmd);
    }

    /**
     *
     * 函数功能 ： 打印数据
     */
    @Override
    public void pagePrint() {
        // Sends only the PRINT keyword; everything drawn since pageSetup has already been
        // streamed, so this just closes the page.
        String printCmd = "PRINT\r\n";
        portSendCmd(printCmd);

    }

    /**
     * 获取打印机状态
     *
     * @return the status of printer
     *         1.其它返回的数据  返回值：-1
     *         2.缺纸 返回值：0
     *         3.高温 返回值：1
     *         4.开盖 返回值：2
     *         5. 其他位错误0x40 返回值： 3
     *         6.打印中 或 正常 返回值：4
     */
    @Override
    public int getPrinterState() {

        // Fixed status request sent as raw bytes, skipping the GB18030 string path.
        byte[] statusCmd = new byte[]{27, 124, 0, 4, 0, 86, -87, 43, 4};  //Request printer status.

        if(portSendCmd(statusCmd) ==false){
            return -1;
        }

        // Only the first byte of the reply is examined; the values 0 to 4 are returned unchanged
        // and anything else becomes -1.
        byte[] ret = mPrinter.readDevice();

        // A null reply means nothing was read and is reported as -1, the same as an unknown code.
        if (ret == null) {
            return -1 ;

        }  else if(ret[0] == 0) // OUT OF PAPER
        {
            return 0;

        }  else if(ret[0] == 1) // HEAD_TOO_HOT
        {
            return 1;

        }  else if(ret[0] == 2)
        {
            return 2;

        }  else if(ret[0] == 3) //  other witch Err 0x40
        {
            return 3;

        } else if(ret[0] == 4) // Printing（Normal）
        {
            return 4;
        }
        return -1;
    }

    /**
     *
     * 函数功能 ： 打印线
     * 参数说明 ：
     * Horizontal：起始点X坐标   Vertical：起始点Y坐标
     * Width：  线宽   Height：线高
     */
    @Override
    public void line(int Horizontal, int Vertical, int Width, int Height, int L_Width){
        String lineData = "LINE " + Horizontal + " " + Vertical + " "
                + Width + " " + Height + " " + L_Width + "\r\n";
        portSendCmd(lineData);
    }

    /**
     *
     * 函数功能 ： 打印文本
     */
    @Override
    public void text(int Horizontal, int Vertical, String content, int size, int direction, boolean isBold, boolean isReverse){
        // Underline is switched off first so a setting left over from an earlier command does not
        // carry into this text.
        String underLineCancel =  "UNDERLINE OFF" + "\r\n";
        portSendCmd(underLineCancel);

        String showText = "TEXT ";
        int textH_mag = 1;
        int FontTy = 24;
        int textV_mag = 2;
        String boldOpt = "SETBOLD 0" + "\r\n";
        String reverseOpt = "REVERSETEXT 0" + "\r\n";

        // direction 0 to 3 chooses the unrotated, 90, 180 or 270 variant of the TEXT verb; any
        // other value falls back to unrotated.
        switch (direction){
            case 0:
                showText = "TEXT ";
                break;
            case 1:
                showText = "TEXT90 ";
                break;
            case 2:
                showText = "TEXT180 ";
                break;
            case 3:
                showText = "TEXT270 ";
                break;
            default:
                showText = "TEXT ";
                break;
        }

        // size is an index into fixed pairs of horizontal and vertical magnification plus a font
        // number (24 or 55); e.g. size 9 gives SETMAG 3 2 with font 55, and an unknown size gives
        // 1 1 with font 24.
        switch (size){
            case 0:
                textH_mag = 1;
                textV_mag = 1;
                FontTy = 55;
                break;
            case 1:
                textH_mag = 1;
                textV_mag = 1;
                FontTy = 24;
                break;
            case 2:
                textH_mag = 2;
                textV_mag = 2;
                FontTy = 55;
                break;
            case 3:
                textH_mag = 2;
                textV_mag = 2;
                FontTy = 24;
                break;
            case 4:
                textH_mag = 4;
                textV_mag = 4;
                FontTy = 55;
                break;
            case 5:
                textH_mag = 3;
                textV_mag = 3;
                FontTy = 24;
                break;
            case 6:
                textH_mag = 4;
                textV_mag = 4;
                FontTy = 24;
                break;
            case 7:
                textH_mag = 2;
                textV_mag = 1;
                FontTy = 55;
                break;
            case 8:
                textH_mag = 2;
                textV_mag = 1;
                FontTy = 24;
                break;
            case 9:
                textH_mag = 3;
                textV_mag = 2;
                FontTy = 55;
                break;

            case 10:
                textH_mag = 4;
                textV_mag = 2;
                FontTy = 55;
                break;
            case 11:
                textH_mag = 3;
                textV_mag = 2;
                FontTy = 24;
                break;
            case 12:
                textH_mag = 4;
                textV_mag = 2;
                FontTy = 24;
                break;

            case 13:
                textH_mag = 4;
                textV_mag = 3;
                FontTy = 24;
                break;
            case 14:
                textH_mag = 1;
                textV_mag = 2;
                FontTy = 55;
                break;
            case 15:
                textH_mag = 1;
                textV_mag = 2;
                FontTy = 24;
                break;
            case 16:
                textH_mag = 2;
                textV_mag = 3;
                FontTy = 55;
                break;
            case 17:
                textH_mag = 2;
                textV_mag = 4;
                FontTy = 55;
                break;
            case 18:
                textH_mag = 2;
                textV_mag = 3;
                FontTy = 24;
                break;
            case 19:
                textH_mag = 2;
                textV_mag = 4;
                FontTy = 24;
                break;
            case 20:
                textH_mag = 3;
                textV_mag = 4;
                FontTy = 24;
                break;
            default:
                textH_mag = 1;
                textV_mag = 1;
                FontTy = 24;
                break;
        }
        if(isBold){
            boldOpt = "SETBOLD 1" + "\r\n";
        }else{
            boldOpt = "SETBOLD 0" + "\r\n";
        }
        // Bold is sent explicitly in both states because the setting is not reset by the text
        // command itself.
        portSendCmd(boldOpt);
        if(isReverse){
            reverseOpt = "REVERSETEXT 1" + "\r\n";
        }else{
            reverseOpt = "REVERSETEXT 0" + "\r\n";
        }
        portSendCmd(reverseOpt);

        // Horizontal factor comes first, then vertical; this is the order the size table filled
        // them in.
        String textConfig = "SETMAG " + textH_mag
                + " " + textV_mag + "\r\n";

        portSendCmd(textConfig);

        // Font number is followed by a fixed 0, then the coordinates and the raw content; e.g.
        // text(10, 20, "Hi", 3, 1, false, false) sends "TEXT90 24 0 10 20 Hi". Content containing
        // CR-LF would split the command line.
        String Text = showText + FontTy + " 0 " + Horizontal + " " + Vertical + " " + content + "\r\n";
        portSendCmd(Text);

        // Reverse is turned off again after drawing so later commands print normally; bold is left
        // as set.
        if(isReverse){
            portSendCmd("REVERSETEXT 0" + "\r\n");
        }
    }

    /**
     *
     * 函数功能 ： 打印矩形
     */
    @Override
    public void box(int Horizontal, int Vertical, int Width, int Height,
                           int L_Width){
        // Same layout as line but with the BOX keyword; the five integers are passed through
        // unchanged.
        String rectData = "BOX " + Horizontal + " " + Vertical + " "
                + Width + " " + Height +" " + L_Width + "\r\n";
        portSendCmd(rectData);
    }

    /**
     *
     * 函数功能 ： 打印1维码
     * 参数说明：
     * Horizontal：起始点X坐标   传入格式：坐标点数
     * Vertical： 起始点Y坐标   传入格式：坐标点数
     * BarType：打印的条形码类型 参数格式如下：
     * 传入值含义如下：
     0-code128 1-CODE39
     * Unit：基本单位。条码最窄的比例单位（条码一位所占的点数）。
     * Height：条码长度  传入格式：坐标点数
     */
    @Override
    public void barcode1D( int Horizontal, int Vertical, int BarType,
                                  String Content,  int Unit,  int Height) {
        // This setup line is sent before every barcode, whichever type is chosen.
        String barCodeOpt = "BT 1 0 0" + "\r\n";
        portSendCmd(barCodeOpt);
        String barType = "128";
        // Only 0 and 1 are distinguished; every other BarType prints as code 128.
        switch(BarType){
            case 0:
                barType = "128";
                break;
            case 1:
                barType = "39";
                break;
            default:
                barType = "128";
                break;
        }
        // Unit is sent minus one and the second width field is fixed at 2; e.g. Unit 3, Height 80
        // at (10, 20) with type 0 becomes "B 128 2 2 80 10 20 <content>".
        String barConfig = "B " + barType + " " + (Unit - 1)
                + " " + 2 + " " + Height + " " + Horizontal + " "
                + Vertical + " " + Content + "\r\n";

        portSendCmd(barConfig);
    }

    /**
     *
     * 函数功能 ： 打印二维码
     * 参数说明 ：
     * Horizontal：起始点X坐标   传入格式：坐标点数
     * Vertical： 起始点Y坐标   传入格式：坐标点数
     * Center: 未使用
     * level： 传入值含义如下：
     0-L
     1-M
     2-Q
     3-H
     * Unit：单位
     */
    @Override
    public void QrCode(  int Horizontal, int Vertical, String Content,
                               int Center,  int level,  int Unit ) {
        // Levels 0 to 2 map to L, M and Q; 3 and every other value, including negatives, map to H.
        String levelStr = "";
        switch (level) {
            case 0:
                levelStr = "L";
                break;
            case 1:
                levelStr = "M";
                break;
            case 2:
                levelStr = "Q";
                break;
            default:
                levelStr = "H";
                break;
        }

        // Three lines are sent in one write: the header with position and Unit, then the level
        // letter with "A," and the content, then ENDQR. Center is not used.
        String QrOpt = "B QR " + Horizontal + " " + Vertical
                +" M 2 U " + Unit + "\r\n" + levelStr + "A,"
                + Content + "\r\n"
                + "ENDQR" + "\r\n";
        portSendCmd(QrOpt);
    }

    /**
     * Renders each byte as two lowercase hex digits; masking with 0xFF keeps negatives positive,
     * so -1 gives "ff" and 5 gives "05" after zero padding.
     */
    private String printHexString(byte[] b){
        String hex="";
        for (int i = 0; i < b.length; i++) {
            String str = Integer.toHexString(b[i] & 0xFF);
            if (str.length() == 1)
                str = "0" + str;

            hex += str;

        }
        return hex;
    }

    /**
     * Copies len bytes starting at index into a new array; index + len must not exceed b.length or
     * Java throws ArrayIndexOutOfBoundsException.
     */
    private byte[] getByte(byte[] b,int index,int len){
        byte[] nb = new byte[len];

        for (int i = 0; i < len; i++) {
            nb[i] = b[index + i];
        }

        return nb;
    }

    /**
     *
     * 函数功能：打印图片
     * 传入值： x y 图片左上角坐标
     * bitmap: 打印图片
     */
    @Override
    public void image(int x, int y, Bitmap bitmap) {

        String picCmd = "";
        int PicWid = bitmap.getWidth();
        int PicHei = bitmap.getHeight();

        // Rounds the width up to whole bytes, one bit per pixel; e.g. a width of 100 gives 99 / 8
        // + 1 = 13 bytes per row.
        int LineBytesWid = (PicWid - 1) / 8 + 1; // bytes per row
        int len = PicHei * LineBytesWid;

        // Java zero-fills the new array, so every bit starts as white.
        byte[] PicBuffer = new byte[len];  // intlize 0x00
        int index = 0;

        int pos_H = 0;
        int pos_L = 0;
        int curLineNo = 0 ;
        int PreLineNo = 0;     // Pre line no

        /*OutPut Page Line Data*/
        for(int i = 0;i < PicHei;i++){

            for(int j = 0; j < PicWid; j++) {
                pos_H = i * LineBytesWid ;
                pos_L = j / 8 ;
                index = pos_H + pos_L;

                int srcPix =  bitmap.getPixel(j, i);
                // Alpha is masked off and the remaining 24-bit RGB value is compared as one
                // integer, so red weighs most; values below the threshold become a set (black)
                // bit.
                if((srcPix&0x00FFFFFF) < (0x2F2F2F)){
                    // Bits are packed most significant first: pixel j uses bit 0x80 >> (j % 8), so
                    // x = 0 is 0x80 and x = 7 is 0x01.
                    PicBuffer[index] |= (0x80 >> (j % 8)) ;
                }else {
                    PicBuffer[index] &= ~(0x80 >> (j % 8));
                }
            }

            // Counts the rows collected since the last flush, including the current one.
            curLineNo = i - PreLineNo + 1;
            // A chunk is flushed once it reaches 1024 bytes or on the last row; e.g. 48 bytes per
            // row gives 21 rows = 1008 bytes (kept), 22 rows = 1056 bytes (flushed).
            if((curLineNo * LineBytesWid >= 1024) || (i == PicHei - 1)) {

                int startIndex = PreLineNo * LineBytesWid;
                // End is exclusive, so the slice covers rows PreLineNo through i in full.
                int endIndex = i * LineBytesWid + LineBytesWid;

                byte[] halfByte = getByte(PicBuffer, startIndex, endIndex - startIndex);

                // Each chunk is positioned at y plus its first row index, so consecutive chunks
                // stack with no gap; its hex text is twice the chunk's byte length.
                picCmd = "EG " + LineBytesWid + " " + curLineNo + " " + x + " " + (y + PreLineNo) + " " //start pos
                        + printHexString(halfByte) + "\r\n"; //CMD
                portSendCmd(picCmd);
                // The next chunk starts on the row after the one just sent. A bitmap of height 0
                // sends nothing.
                PreLineNo = i + 1;
            }
        }
    }

    /**
     *
     * 函数功能：打印指定风格文本，超出一行宽度时换行
     * 传入值： x y 打印坐标
     * string 打印字符串
     * count_singlebyte 一行能容纳多少个英文字符
     * style 字体风格，与 text 的 size 相同
     */
    @Override
    public void putAreaText(int x, int y, String string, int count_singlebyte,
                                   int style, int method, boolean isBold, boolean isReverse) {

        // Unlike text, magnification here comes from the style table and is sent only once;
        // baseLead is the y step between wrapped lines.
        int textH_mag = 2;
        int textV_mag = 3;
        int baseLead = 32;
        String boldOpt = "SETBOLD 0" + "\r\n";
        String underLineCancel = "UNDERLINE OFF" + "\r\n";

        portSendCmd(underLineCancel);


        if(isBold){
            boldOpt = "SETBOLD 1" + "\r\n";
        }else{
            boldOpt = "SETBOLD 0" + "\r\n";
        }
        portSendCmd(boldOpt);
        // These factors are sent now, but each text call below applies its own size table to the
        // same style index and sends its own SETMAG.
        switch (style) {
            case 0:
                textH_mag = 1;
                textV_mag = 1;
                baseLead = 16;
                break;
            case 1:
                textH_mag = 1;
                textV_mag = 1;
                baseLead = 24;
                break;
            case 2:
                textH_mag = 1;
                textV_mag = 1;
                baseLead = 32;
                break;
            case 3:
                textH_mag = 2;
                textV_mag = 2;
                baseLead = 48;
                break;
            case 4:
                textH_mag = 2;
                textV_mag = 2;
                baseLead = 64;
                break;
            case 5:
                textH_mag = 3;
                textV_mag = 3;
                baseLead = 72;
                break;
            case 6:
                textH_mag = 4;
                textV_mag = 4;
                baseLead = 96;
                break;
            case 7:
                textH_mag = 2;
                textV_mag = 1;
                baseLead = 16;
                break;
            case 8:
                textH_mag = 2;
                textV_mag = 1;
                baseLead = 24;
                break;
            case 9:
                textH_mag = 3;
                textV_mag = 2;
                baseLead = 32;
                break;
            case 10:
                textH_mag = 2;
                textV_mag = 1;
                baseLead = 32;
                break;
            case 11:
                textH_mag = 3;
                textV_mag = 2;
                baseLead = 48;
                break;
            case 12:
                textH_mag = 4;
                textV_mag = 2;
                baseLead = 48;
                break;
            case 13:
                textH_mag = 4;
                textV_mag = 3;
                baseLead = 72;
                break;
            case 14:
                textH_mag = 1;
                textV_mag = 2;
                baseLead = 32;
                break;
            case 15:
                textH_mag = 1;
                textV_mag = 2;
                baseLead = 48;
                break;
            case 16:
                textH_mag = 2;
                textV_mag = 3;
                baseLead = 48;
                break;
            case 17:
                textH_mag = 1;
                textV_mag = 2;
                baseLead = 64;
                break;
            case 18:
                textH_mag = 2;
                textV_mag = 3;
                baseLead = 72;
                break;
            case 19:
                textH_mag = 2;
                textV_mag = 4;
                baseLead = 96;
                break;
            case 20:
                textH_mag = 3;
                textV_mag = 4;
                baseLead = 96;
                break;
            default:
                textH_mag = 1;
                textV_mag = 1;
                baseLead = 0;
                break;
        }
        String textConfig = "SETMAG " + textH_mag
                + " " + textV_mag + "\r\n";

        portSendCmd(textConfig);

        // 按单字节宽度累计，超过一行容量时换行打印
        int lineStart = 0;
        // cache counts single-byte widths on the current line; a char above 255 (binary longer
        // than 8 digits) counts as 2.
        int cache = 0;
        // An empty string skips the loop, so only the underline, bold and magnification commands
        // are sent.
        char[] chars = string.toCharArray();
        // Iterates UTF-16 units, so a character outside the BMP counts as two double-width units.
        for (int i = 0; i < string.length(); i++) {
            String binary = Integer.toBinaryString(chars[i]);
            if (binary.length() > 8) {
                cache += 2;
            } else {
                cache += 1;
            }
            // The line breaks only once the total exceeds count_singlebyte; e.g. limit 4 with
            // "ab中c": a=1, b=2, 中=4 (still fits), c=5 breaks, printing "ab中" and starting the next
            // line at "c".
            if (count_singlebyte < cache) {
                // The character that overflowed is excluded and starts the next line; text is
                // called with direction 0, so wrapped text is never rotated.
                text(x, y, string.substring(lineStart, i), style, 0, isBold, isReverse);

                // y is advanced by the style's lead; an unknown style leads 0, so wrapped lines
                // overprint one another.
                y = y + baseLead;
                lineStart = i;
                // The new line's width starts at the overflowing character's own width, not at
                // zero.
                cache = (binary.length() > 8) ? 2 : 1;
            }
            //最后一行
            if (i == string.length() - 1) {
                // The last character always flushes the remaining slice and returns, so the
                // remainder is printed even if nothing wrapped.
                text(x, y, string.substring(lineStart, string.length()), style, 0, isBold, isReverse);
                return;
            }
        }
    }

    /**
     * 函数功能： 打印文本带间距
     */
    @Override
    public  void  textMulti( int Horizontal, int Vertical, String content, int Width,int size, boolean isBold, boolean isReverse ,int spaceV){
        String underLineCancel = "UNDERLINE OFF" + "\r\n";
        int textH_mag = 1;
        int FontTy = 24;
        int textV_mag = 2;
        int baseWidth = 24;
        int Lead = 48;
        // Fixed at 0, so the switch below always picks "TEXT ".
        int direction = 0;
        String showText = "TEXT ";

        switch (direction){
            case 0:
                showText = "TEXT ";
                break;
            case 1:
                showText = "TEXT90 ";
                break;
            case 2:
                showText = "TEXT180 ";
                break;
            case 3:
                showText = "TEXT270 ";
                break;
            default:
                showText = "TEXT ";
                break;
        }

        portSendCmd(underLineCancel);

        String boldOpt = "";
        if(isBold){
            boldOpt = "SETBOLD 1" + "\r\n";
        }else{
            boldOpt = "SETBOLD 0" + "\r\n";
        }
        portSendCmd(boldOpt);

        String reverseOpt = "";
        if(isReverse){
            reverseOpt = "REVERSETEXT 1" + "\r\n";
        }else{
            reverseOpt = "REVERSETEXT 0" + "\r\n";
        }
        portSendCmd(reverseOpt);

        // Besides magnification and font, each size sets baseWidth (the width of a double-width
        // character, halved for single-width ones) and Lead (the y step per wrapped line).
        switch (size){
            case 0:
                textH_mag = 1;
                textV_mag = 1;
                FontTy = 55;
                baseWidth = 16;
                Lead = 16;
                break;
            case 1:
                textH_mag = 1;
                textV_mag = 1;
                FontTy = 24;
                baseWidth = 24;
                Lead = 24;
                break;
            case 2:
                textH_mag = 2;
                textV_mag = 2;
                FontTy = 55;
                baseWidth = 32;
                Lead = 32;
                break;
            case 3:
                textH_mag = 2;
                textV_mag = 2;
                FontTy = 24;
                baseWidth = 48;
                Lead = 48;
                break;
            case 4:
                textH_mag = 4;
                textV_mag = 4;
                FontTy = 55;
                baseWidth = 64;
                Lead = 64;
                break;
            case 5:
                textH_mag = 3;
                textV_mag = 3;
                FontTy = 24;
                baseWidth = 72;
                Lead = 72;
                break;
            case 6:
                textH_mag = 4;
                textV_mag = 4;
                FontTy = 24;
                baseWidth = 96;
                Lead = 96;
                break;
            case 7:
                textH_mag = 1;
                textV_mag = 2;
                FontTy = 55;
                baseWidth = 32;
                Lead = 16;
                break;
            case 8:
                textH_mag = 1;
                textV_mag = 2;
                baseWidth = 48;
                FontTy = 24;
                Lead = 24;
                break;
            case 9:
                textH_mag = 2;
                textV_mag = 3;
                FontTy = 55;
                baseWidth = 48;
                Lead = 32;
                break;
            case 10:
                textH_mag = 2;
                textV_mag = 4;
                FontTy = 55;
                baseWidth = 64;
                Lead = 32;
                break;
            case 11:
                textH_mag = 2;
                textV_mag = 3;
                baseWidth = 72;
                FontTy = 24;
                Lead = 48;
                break;
            case 12:
                textH_mag = 2;
                textV_mag = 4;
                baseWidth = 96;
                FontTy = 24;
                Lead = 48;
                break;
            case 13:
                textH_mag = 3;
                textV_mag = 4;
                FontTy = 24;
                baseWidth = 96;
                Lead = 72;
                break;
            case 14:
                textH_mag = 2;
                textV_mag = 1;
                FontTy = 55;
                baseWidth = 16;
                Lead = 32;
                break;
            case 15:
                textH_mag = 2;
                textV_mag = 1;
                baseWidth = 24;
                FontTy = 24;
                Lead = 48;
                break;
            case 16:
                textH_mag = 3;
                textV_mag = 2;
                FontTy = 55;
                baseWidth = 32;
                Lead = 48;
                break;
            case 17:
                textH_mag = 4;
                textV_mag = 2;
                FontTy = 55;
                baseWidth = 32;
                Lead = 64;
                break;
            case 18:
                textH_mag = 3;
                textV_mag = 2;
                FontTy = 24;
                baseWidth = 48;
                Lead = 72;
                break;
            case 19:
                textH_mag = 4;
                textV_mag = 2;
                FontTy = 24;
                baseWidth = 48;
                Lead = 96;
                break;
            case 20:
                textH_mag = 4;
                textV_mag = 3;
                FontTy = 24;
                baseWidth = 72;
                Lead = 96;
                break;
            default:
                textH_mag = 1;
                textV_mag = 1;
                FontTy = 24;
                baseWidth = 24;
                Lead = 0;
                break;
        }

        // Vertical factor is written first here, the reverse of the order used by text.
        String textConfig = "SETMAG " + textV_mag
                + " " + textH_mag + "\r\n";

        portSendCmd(textConfig);
        int x = Horizontal , y = Vertical, n = content.length(), i = 0;

        String words = "";                                                             //当前行的打印字符

        char[] cs = content.toCharArray();
        int cache = 0;
        String Text ="";

        // Lines are built in words and sent as TEXT commands directly, not through text, so the
        // style commands above apply to every line.
        for(i = 0; i < n; i++) {
            char c = cs[i];
            // 非单字节字符按整宽计算，单字节字符按半宽计算
            if ((char) (byte) c != c) {
                // Only chars 0 to 127 survive the byte round trip unchanged; any other char,
                // including Latin-1 128 to 255, counts as full baseWidth.
                cache += baseWidth;
                // The overflowing character starts the new line; e.g. Width 100, baseWidth 24 and
                // nine ASCII letters: eight reach 96, the ninth gives 108, so eight are sent and
                // "i" starts the next line at y + Lead + spaceV.
                if(cache > Width){
                    Text = showText + FontTy + " 0 " + x + " " + y + " " + words + "\r\n";
                    portSendCmd(Text);
                    y = y + Lead + spaceV;                                                  //一行打印完成处理

                    // If the very first character is already wider than Width, words is still
                    // empty here and a TEXT line with no content is sent before it.
                    words = Character.toString(c);                               //截取剩余字符串
                    cache = baseWidth;
                }else{
                    words += Character.toString(c);                          //未超边界，增加待打印字符串
                }
            } else {
                // Single-width characters use integer half width, so an odd baseWidth rounds down.
                cache += (baseWidth/2);
                if(cache > Width){

                    Text = showText + FontTy + " 0 " + x + " " + y + " " + words + "\r\n";
                    portSendCmd(Text);
                    y = y + Lead + spaceV;

                    words = Character.toString(c);
                    cache = (baseWidth/2);
                }else{
                    words += Character.toString(c);
                }
            }
        }
        //最后一行
        if(!words.equals("")){
            // Sends whatever is left after the loop; empty content sends no TEXT line.
            Text = showText + FontTy + " 0 " + x + " " + y + " " + words + "\r\n";
            portSendCmd(Text);
        }
        // Reverse is cleared after the last line so following commands print normally.
        if(isReverse){
            portSendCmd("REVERSETEXT 0" + "\r\n");
        }
    }

    /**
     * 函数功能：按密度设置等待值后打印文本
     * Density + 3 作为 WAT 值，最大为 11
     * print_mode 同 textMulti 的 size
     * bold 非 0 时文字粗体
     * offsetY 行与行之间附加的像素间距
     */
    @Override
    public void  prn_Canvas_DrawText(  int startX,   int startY,  int xWidth,  String text,  int Density,
                                             int print_mode,  int bold,  int offsetY) {
        // The wait value is Density + 3, capped at 11 with no lower bound; e.g. Density 10 gives
        // 13, sent as 11, and Density -5 sends "WAT -2".
        int waitBase = Density + 3;
        String wait="";
        if(waitBase>11){
            waitBase = 11;
            wait = "WAT " + waitBase + "\r\n";
        }else{
            wait = "WAT " + waitBase + "\r\n";
        }
        portSendCmd(wait);

        //文本渲染
        this.textMulti(startX,startY,text,xWidth,print_mode,(bold!=0),false,offsetY);

        // The wait value is reset to 0 after drawing so it does not affect later commands.
        wait = "WAT 0\r\n";
        portSendCmd(wait);
    }

    private boolean portSendCmd(String str){
        // Every command is logged at error level before the null check, including large hex image
        // chunks.
        Log.e("START",str);
        if(str==null) return false;

        byte sendData[] = null;
        try {
            // GB18030 turns Chinese characters into multi-byte codes and leaves ASCII as single
            // bytes. If the charset is unsupported, false is returned and nothing is sent.
            sendData = str.getBytes("gb18030");
        } catch (UnsupportedEncodingException e) {
            return false;
        }

        return portSendCmd(sendData);
    }

    private boolean portSendCmd(byte [] sendData){
        if(isValidPrinter) {
            // The whole array is written in one call; this overload returns true whether or not
            // the write happened.
            mPrinter.writeDevice(sendData, sendData.length);
        }
        return true;
    }
}
