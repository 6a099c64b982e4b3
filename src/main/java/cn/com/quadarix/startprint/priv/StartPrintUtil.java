/*
 * Turns parsed document pages and plain text into printer byte streams, and sends a few status,
 * feed and card-read commands to a Printer. The page methods share one flow. Each reads DPI, page
 * size, copies, page range and page settings from the PrinterTarget singleton, renders each page
 * in the range as a bitmap through Parse, and converts it with a new DriverLayer. The valid bytes
 * are then cut, reshaped, compressed or split into blocks before writeDevice. Each page method
 * calls parse.countPages() before asking for any page bitmap, and several paths copy the current
 * page's bytes to a file that is replaced each time. Query methods write a command and read the
 * reply with readDevice, and two of them poll again up to ten times.
 */
package cn.com.quadarix.startprint.priv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Base64;
import android.util.Log;

import cn.com.quadarix.corelib.Printer.PrinterTarget;
import cn.com.quadarix.cpclprint.utils.CRCUtils;
import cn.com.quadarix.cpclprint.utils.ZLibUtils;
import cn.com.quadarix.driver.DriverLayer;
import cn.com.quadarix.driver.PageConfig;
import cn.com.quadarix.parse.Parse;
import cn.com.quadarix.printer.Printer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;

/**
 * Only static methods and no fields, so nothing is kept between calls.
 */
public class StartPrintUtil {

    /**
     * Passes isLong as true, so by default the text ends with three trailing bytes instead of one.
     */
    public static int PrintString(Printer printer, String sRule, String sText, int width, int align)
            throws UnsupportedEncodingException {
        return PrintString(printer, sRule, sText, width, align, true);
    }

    /**
     * Sends two writes. The first holds the positioning bytes built for the printer family that
     * sRule matches, and the second holds the encoded text plus its terminator. The return value
     * is the result of the last write that ran.
     */
    public static int PrintString(Printer printer, String sRule, String sText, int width, int align, boolean isLong)
            throws UnsupportedEncodingException {
        byte[] result = new byte[1024];
        int align_conversation = 0;
        int recv = 0;
        // Converts the absolute offset with integer math, for example align 500 gives 500*180/254
        // = 354. The sign of align only picks the command byte in the LQ builder.
        long align_distance = Math.abs(align) * 180 / 254;
        // Counts the full 255-unit steps needed, for example 354 / 255 = 1, and the builders emit
        // the remainder 99 as a separate step.
        int align_offset = (int) align_distance / 255;
        // The first marker selects the LQ byte layout and the second marker selects the OKI
        // layout. When neither matches, align_conversation stays 0 and the first write sends no
        // bytes.
        int align_tmp = sRule.indexOf("");
        if (align_tmp != -1) {
            align_conversation = calculateLQOffset(width, align, result, align_distance, align_offset, align_conversation);

        } else {
            align_tmp = sRule.indexOf("");
            if (align_tmp != -1) {
                align_conversation = calculateOKIOffset(width, align, result, align_distance, align_offset, align_conversation);
            }
        }
        // Only the first align_conversation bytes of the 1024-byte buffer are valid, so that count
        // is passed as the length.
        recv = printer.writeDevice(result, align_conversation);
        // A negative result from the positioning write skips the text and is returned as is.
        if (recv >= 0) {
            byte[] align_byte = sText.getBytes("");
            byte[] align_dest = new byte[align_byte.length + 1];
            System.arraycopy(align_byte, 0, align_dest, 0, align_byte.length);
            align_dest[align_byte.length] = 0x0A;
            // When isLong is set, the one-byte ending is replaced by a three-byte ending, so the
            // text is sent with exactly one of the two endings.
            if (isLong) {
                align_dest = new byte[align_byte.length + 3];
                System.arraycopy(align_byte, 0, align_dest, 0, align_byte.length);
                align_dest[align_byte.length] = 0x0D;
                align_dest[align_byte.length + 1] = 0x0A;
                align_dest[align_byte.length + 2] = 0x0C;
            }
            recv = printer.writeDevice(align_dest, align_dest.length);
        }
        // Either the positioning write's negative result or the text write's result.
        return recv;
    }

    /**
     * Appends 4-byte steps to result, starting at align_conversation, and returns the new fill
     * length. A positive align uses 0x4A as the third byte and zero or negative uses 0x6A.
     * Example: align -500 gives one 0xFF step and one step of 99 with 0x6A, which is 8 bytes, then
     * a horizontal field if width is positive. A very large align needs more steps than 1024 bytes
     * hold and throws ArrayIndexOutOfBoundsException.
     */
    private static int calculateLQOffset(int width, int align, byte[] result, long align_distance, int align_offset, int align_conversation) {
        if (align > 0) {
            for (int i = 0; i < align_offset; i++) {
                result[align_conversation + 0] = 0x0D;
                result[align_conversation + 1] = 0x1B;
                result[align_conversation + 2] = 0x4A;
                result[align_conversation + 3] = (byte) 0xff;
                align_conversation += 4;
            }
            // Keeps only what the full steps did not cover. A zero remainder adds no step, so an
            // exact multiple of 255 produces only full steps.
            align_distance = align_distance % 255;
            if (align_distance > 0 || align_distance < 0) {
                result[align_conversation + 0] = 0x0D;
                result[align_conversation + 1] = 0x1B;
                result[align_conversation + 2] = 0x4A;
                result[align_conversation + 3] = (byte) align_distance;
                align_conversation += 4;
            }
        } else {
            for (int i = 0; i < align_offset; i++) {
                result[align_conversation + 0] = 0x0D;
                result[align_conversation + 1] = 0x1B;
                result[align_conversation + 2] = 0x6A;
                result[align_conversation + 3] = (byte) 0xff;
                align_conversation += 4;
            }
            align_distance = align_distance % 255;
            if (align_distance > 0 || align_distance < 0) {
                result[align_conversation + 0] = 0x0D;
                result[align_conversation + 1] = 0x1B;
                result[align_conversation + 2] = 0x6A;
                result[align_conversation + 3] = (byte) align_distance;
                align_conversation += 4;
            }
        }
        // Reuses align_distance for the horizontal field, with its own scale: width 1000 gives
        // 1000*60/254 = 236. Zero or negative widths add nothing.
        align_distance = width * 60 / 254;
        if (align_distance > 0) {
            result[align_conversation + 0] = 0x1B;
            result[align_conversation + 1] = 0x24;
            // Low byte first, then high byte. For 300 that is 44 then 1.
            result[align_conversation + 2] = (byte) (align_distance % 256);
            result[align_conversation + 3] = (byte) (align_distance / 256);
            align_conversation += 4;
        }
        return align_conversation;
    }

    /**
     * Like the LQ builder but with 5-byte steps. Only a positive align emits vertical steps, so
     * zero or negative adds no vertical bytes. Returns the new fill length.
     */
    private static int calculateOKIOffset(int width, int align, byte[] result, long align_distance, int align_offset, int align_conversation) {
        if (align > 0) {
            for (int i = 0; i < align_offset; i++) {
                result[align_conversation + 0] = 0x0D;
                result[align_conversation + 1] = 0x1B;
                result[align_conversation + 2] = 0x25;
                result[align_conversation + 3] = 0x35;
                result[align_conversation + 4] = (byte) 0xff;
                align_conversation += 5;
            }
            align_distance = align_distance % 255;
            if (align_distance > 0 || align_distance < 0) {
                result[align_conversation + 0] = 0x0D;
                result[align_conversation + 1] = 0x1B;
                result[align_conversation + 2] = 0x25;
                result[align_conversation + 3] = 0x35;
                result[align_conversation + 4] = (byte) align_distance;
                align_conversation += 5;
            }
        }

        // Horizontal scale here is 180/254, so width 1000 gives 708.
        align_distance = width * 180 / 254;
        if (align_distance > 0) {
            result[align_conversation + 0] = 0x1B;
            result[align_conversation + 1] = 0x25;
            result[align_conversation + 2] = 0x33;
            // High byte first, unlike the LQ layout. For 708 that is 2 then 196.
            result[align_conversation + 3] = (byte) (align_distance / 256);
            result[align_conversation + 4] = (byte) (align_distance % 256);
            align_conversation += 5;
        }
        return align_conversation;
    }

    /**
     * Prints every copy of every page in the selected range. The page is rendered at the selected
     * size and then converted with the given offsets. Returns only the last write's result, or 0
     * when printer is null, in which case the file dump still happens.
     */
    public static int printParse(Context context, Printer printer, Parse parse, int align, int align_conversation) {
        parse.countPages();

        DriverLayer mRemix = new DriverLayer();
        Point dpi = PrinterTarget.getInstance().getmPrinterDPI();
        Point pageSize = PrinterTarget.getInstance().getSelPageSize();
        // Treats page size as millimetres and turns it into dots, for example 80 mm at 203 dpi
        // gives (int)(80/25.4*203) = 639.
        Point mBitmapSize = new Point((int) (pageSize.x / 25.4 * (double) dpi.x), (int) (pageSize.y / 25.4 * (double) dpi.y));

        int copies = PrinterTarget.getInstance().getPrintPart();
        int recv = 0;
        Point pageRange = PrinterTarget.getInstance().getPrintRange();
        PageConfig pageConfig = PrinterTarget.getInstance().getSelPageConfig();
        // The whole range repeats for each copy, so copies 2 with pages 1..3 sends 1,2,3,1,2,3.
        // Zero or negative copies sends nothing and returns 0.
        for (; copies > 0; copies--) {
            // The range is 1-based and inclusive, while getPageBitmap is indexed from 0. Range
            // (2,3) visits j = 1 and 2.
            for (int j = pageRange.x - 1; j < pageRange.y; j++) {
                byte[] bmp = mRemix.RemixBmp(align, align_conversation, parse.getPageBitmap(j, mBitmapSize),
                        dpi,pageConfig,PrinterTarget.getInstance().getPrintSimulate());

                Log.d("StartDebug", String.valueOf(mRemix.getValidDataLength()));
                // The false flag recreates the file each page, so after the loop it holds only the
                // last page of the last copy.
                createFileWithByte(context, ByteUtil.subBytes(bmp, 0, (int) mRemix.getValidDataLength()), false);
                byte[] newbuf = ByteUtil.subBytes(bmp, 0, (int) mRemix.getValidDataLength());
                if (printer != null) {
                    recv = printer.writeDevice(newbuf, (int) mRemix.getValidDataLength());
                    Log.e("StartDebug", recv + "");
                }
            }
        }
        return recv;
    }

    /**
     * Variant that renders a 20 mm taller page, crops each page to the top 90 percent of that area
     * and scales it by Figure_proportion. It writes without trimming the buffer and makes no file
     * dump.
     */
    public static int printParse(Context context, Printer printer, Parse parse, int align, int align_conversation, int Figure_proportion) {

        parse.countPages();

        DriverLayer mRemix = new DriverLayer();
        Point dpi = PrinterTarget.getInstance().getmPrinterDPI();
        Point pageSize = PrinterTarget.getInstance().getSelPageSize();
        // Changes the Point returned by getSelPageSize directly instead of a copy, before
        // converting to dots.
        pageSize.y = pageSize.y + 20;
        Point mBitmapSize = new Point((int) ((pageSize.x) / 25.4 * (double) dpi.x), (int) ((pageSize.y) / 25.4 * (double) dpi.y));

        int copies = PrinterTarget.getInstance().getPrintPart();
        int recv = 0;
        Point pageRange = PrinterTarget.getInstance().getPrintRange();
        PageConfig pageConfig = PrinterTarget.getInstance().getSelPageConfig();
        for (; copies > 0; copies--) {
            for (int j = pageRange.x - 1; j < pageRange.y; j++) {

                // The RectF is fractional: the full width and the top 0.9 of the height.
                byte[] bmp = mRemix.RemixBmp(align, align_conversation, parse.getPrintBitmap(j, mBitmapSize, new RectF(0f, 0f, 1f, 0.9f), Figure_proportion),
                        dpi,pageConfig,PrinterTarget.getInstance().getPrintSimulate());


                Log.d("StartDebug", String.valueOf(mRemix.getValidDataLength()));

                if (printer != null) {
                    // Passes the whole buffer with the valid length, so bytes past that length are
                    // not sent.
                    recv = printer.writeDevice(bmp, (int) mRemix.getValidDataLength());
                }
            }
        }
        return recv;
    }

    /**
     * Produces CPCL page data. The page is converted with zero offsets, then the stream is trimmed
     * to its start marker, an offset line in dots is put in place of a 7-byte marker, and
     * everything from the end marker on is removed.
     */
    public static int printCPCLParse(Context context, Printer printer, Parse parse, int align, int align_conversation) {
        parse.countPages();

        DriverLayer mRemix = new DriverLayer();
        Point dpi = PrinterTarget.getInstance().getmPrinterDPI();
        Point pageSize = PrinterTarget.getInstance().getSelPageSize();
        Point mBitmapSize = new Point((int) (pageSize.x / 25.4 * (double) dpi.x), (int) (pageSize.y / 25.4 * (double) dpi.y));

        int copies = PrinterTarget.getInstance().getPrintPart();
        int recv = 0;
        Point pageRange = PrinterTarget.getInstance().getPrintRange();
        PageConfig pageConfig = PrinterTarget.getInstance().getSelPageConfig();
        for (; copies > 0; copies--) {
            for (int j = pageRange.x - 1; j < pageRange.y; j++) {
                // Zero offsets here because the offset is written into the command text further
                // down instead of into the bitmap.
                byte[] bmp = mRemix.RemixBmp(0, 0, parse.getPageBitmap(j, mBitmapSize),
                        dpi,pageConfig,PrinterTarget.getInstance().getPrintSimulate());

                Log.d("StartDebug", String.valueOf(mRemix.getValidDataLength()));
                byte[] newbufSub = ByteUtil.subBytes(bmp, 0, (int) mRemix.getValidDataLength());
                // Drops any bytes before the start marker. If the marker is absent, the buffer is
                // kept whole.
                int index = ByteUtil.getByteIndexOf(newbufSub,  new byte []{},0,newbufSub.length);
                if(index!=-1)
                {
                    newbufSub=ByteUtil.subBytes(newbufSub,index,newbufSub.length-index);
                }
                index = ByteUtil.getByteIndexOf(newbufSub,  new byte []{},0,newbufSub.length);
                if(index!=-1)
                {
                    // replace the 7-byte marker with the print offset in dots
                    int xx=(int)(align/ 25.4 * (double) dpi.x);
                    // Millimetres to dots per axis, for example align_conversation 5 at 203 dpi
                    // gives (int)(5/25.4*203) = 39.
                    int yy=(int)(align_conversation/ 25.4 * (double) dpi.y);
                    byte[] xx_yy=(" "+xx+" "+yy+" \r\n").getBytes();
                    byte[] buffbush= ByteUtil.byteMerger(ByteUtil.subBytes(newbufSub,0,index),xx_yy);
                    // Skips the 7 marker bytes, then joins prefix, offset line and tail, so the
                    // result grows by the offset line length minus 7.
                    newbufSub=ByteUtil.subBytes(newbufSub, index+7,newbufSub.length-index-7);
                    newbufSub=ByteUtil.byteMerger(buffbush,newbufSub);

                }

                // Truncation happens after the offset edit, so the end marker is searched in the
                // edited bytes.
                index = ByteUtil.getByteIndexOf(newbufSub,  new byte []{},0,newbufSub.length);
                if(index!=-1)
                {
                    newbufSub=ByteUtil.subBytes(newbufSub,0,index);

                }

                // Dumps the final CPCL bytes, which replace any earlier page in the file.
                createFileWithByte(context, ByteUtil.subBytes(newbufSub, 0, newbufSub.length), false);
                if (printer != null) {
                    recv = printer.writeDevice(newbufSub, newbufSub.length);
                    Log.e("StartDebug", recv + "");
                }
            }
        }
        return recv;
    }


    /**
     * Builds a compressed CPCL page. The trimmed page bytes are zlib-compressed and
     * Base64-encoded, followed by a CRC16-XMODEM checksum, and the whole is sent as one string.
     * The bitmap size here is page size times 8, not the DPI formula used elsewhere.
     */
    public static int printCPCLZ64Parse(Context context, Printer printer, Parse parse, int align, int align_conversation) {

        parse.countPages();

        DriverLayer mRemix = new DriverLayer();
        Point dpi = PrinterTarget.getInstance().getmPrinterDPI();
        Point pageSize = PrinterTarget.getInstance().getSelPageSize();
        // For example a 60 by 40 page gives a 480 by 320 bitmap, with no DPI scaling.
        Point mBitmapSize = new Point((pageSize.x) * 8, pageSize.y * 8);

        int copies = PrinterTarget.getInstance().getPrintPart();
        int recv = 0;
        Point pageRange = PrinterTarget.getInstance().getPrintRange();
        PageConfig pageConfig = PrinterTarget.getInstance().getSelPageConfig();
        for (; copies > 0; copies--) {
            for (int j = pageRange.x - 1; j < pageRange.y; j++) {
                byte[] bmp = mRemix.RemixBmp(0, 0, parse.getPageBitmap(j, mBitmapSize),
                        dpi,pageConfig,PrinterTarget.getInstance().getPrintSimulate());

                Log.d("StartDebug", String.valueOf(mRemix.getValidDataLength()));
                byte[] newbufSub = ByteUtil.subBytes(bmp, 0, (int) mRemix.getValidDataLength());
                // Same start-marker trim as the plain CPCL path.
                int index = ByteUtil.getByteIndexOf(newbufSub,  new byte []{},0,newbufSub.length);
                if(index!=-1)
                {
                    newbufSub=ByteUtil.subBytes(newbufSub,index,newbufSub.length-index);
                }
                index = ByteUtil.getByteIndexOf(newbufSub,  new byte []{},0,newbufSub.length);
                if(index!=-1)
                {

                    // Drops a second marker and its 2 bytes, keeping only what follows.
                    newbufSub=ByteUtil.subBytes(newbufSub,index+2,newbufSub.length-index-2);
                }
                index =  ByteUtil.getByteIndexOf(newbufSub,  new byte []{},0,newbufSub.length);
                if(index!=-1)
                {
                    newbufSub=ByteUtil.subBytes(newbufSub,0,index);

                }
                // Both header sizes use the same value, x*y*8, for example 60*40*8 = 19200.
                // Neither is measured from the data.
                int uncompressed=pageSize.x*pageSize.y*8;
                int compressed=pageSize.x*pageSize.y*8;
                int destwid=pageSize.x;

                // The header is filled from offsets, both sizes and width. These offsets go into
                // the header because RemixBmp received zeros.
                String heards=String.format("",align,align_conversation,uncompressed,compressed,destwid);
                Log.e("heards","heards = "+heards);
                // Newlines inserted by Base64.DEFAULT are removed so the payload is one line.
                String encode = Base64.encodeToString(ZLibUtils.compress(newbufSub),Base64.DEFAULT).replace("\n","");
                // The checksum covers the Base64 text bytes, not the raw or compressed page bytes.
                int checkSum=CRCUtils.CRC16_XMODEM(encode.getBytes());
                // Sends header, Base64 body and formatted checksum in that order.
                String data= new StringBuffer().append(heards).append(encode).append(String.format("",checkSum)).toString();
                createFileWithByte(context, ByteUtil.subBytes(data.getBytes(), 0,data.getBytes().length), false);
                if (printer != null) {
                    recv = printer.writeDevice(data.getBytes(), data.getBytes().length);
                    Log.e("StartDebug", recv + "");
                }
            }
        }
        return recv;
    }



    /**
     * Converts each page with the given offsets and, when isAddZPL is true, appends extra bytes
     * after the valid data. The file dump is taken before that append, so it never holds the added
     * bytes.
     */
    public static int printZPLParse(Context context, Printer printer, Parse parse, int align, int align_conversation,boolean isAddZPL) {
        parse.countPages();

        DriverLayer mRemix = new DriverLayer();
        Point dpi = PrinterTarget.getInstance().getmPrinterDPI();
        Point pageSize = PrinterTarget.getInstance().getSelPageSize();
        Point mBitmapSize = new Point((int) (pageSize.x / 25.4 * (double) dpi.x), (int) (pageSize.y / 25.4 * (double) dpi.y));

        int copies = PrinterTarget.getInstance().getPrintPart();
        int recv = 0;
        Point pageRange = PrinterTarget.getInstance().getPrintRange();
        PageConfig pageConfig = PrinterTarget.getInstance().getSelPageConfig();
        for (; copies > 0; copies--) {
            for (int j = pageRange.x - 1; j < pageRange.y; j++) {
                byte[] bmp = mRemix.RemixBmp(align, align_conversation, parse.getPageBitmap(j, mBitmapSize),
                        dpi,pageConfig,PrinterTarget.getInstance().getPrintSimulate());
                Log.d("StartDebug", String.valueOf(mRemix.getValidDataLength()));
                createFileWithByte(context, ByteUtil.subBytes(bmp, 0, (int) mRemix.getValidDataLength()), false);
                byte[] newbuf;
                // The appended bytes come from a fixed string and do not depend on the page.
                if(isAddZPL) {
                    newbuf = ByteUtil.byteMerger(ByteUtil.subBytes(bmp, 0, (int) mRemix.getValidDataLength()), "".getBytes());
                }
                else
                {
                    newbuf = ByteUtil.subBytes(bmp, 0, (int) mRemix.getValidDataLength());

                }
                if (printer != null) {
                    recv = printer.writeDevice(newbuf, newbuf.length);
                    Log.e("StartDebug", recv + "");
                }
            }
        }
        return recv;
    }

    /**
     * Same page loop as printParse, but a positive blockSize sends each page in writes of at most
     * blockSize bytes. Returns the result of the last write only, so earlier write failures are
     * not reported.
     */
    public static int sendPrintParse(Context context, Printer printer, Parse parse, int align, int align_conversation,int blockSize) {
        parse.countPages();

        DriverLayer mRemix = new DriverLayer();
        Point dpi = PrinterTarget.getInstance().getmPrinterDPI();
        Point pageSize = PrinterTarget.getInstance().getSelPageSize();
        Point mBitmapSize = new Point((int) (pageSize.x / 25.4 * (double) dpi.x), (int) (pageSize.y / 25.4 * (double) dpi.y));

        int copies = PrinterTarget.getInstance().getPrintPart();
        int recv = 0;
        Point pageRange = PrinterTarget.getInstance().getPrintRange();
        PageConfig pageConfig = PrinterTarget.getInstance().getSelPageConfig();
        for (; copies > 0; copies--) {
            for (int j = pageRange.x - 1; j < pageRange.y; j++) {
                byte[] bmp = mRemix.RemixBmp(align, align_conversation, parse.getPageBitmap(j, mBitmapSize),
                        dpi,pageConfig,PrinterTarget.getInstance().getPrintSimulate());

                byte[] newbuf= ByteUtil.subBytes(bmp, 0, (int) mRemix.getValidDataLength());
                if (printer != null) {
                    if(blockSize>0) {
                        // 2500 bytes with blockSize 1024 gives count 2 and bufSize 452, so the
                        // writes are 1024, 1024, 452.
                        int count = newbuf.length/blockSize;
                        int bufSize=newbuf.length%blockSize;
                        Log.e("StartDebug","count: "+count+" bufSize:"+bufSize);
                        int i=0;
                        for(i=0;i<count;i++)
                        {
                            byte[] buf =ByteUtil.subBytes(newbuf,i*blockSize,blockSize);
                            recv = printer.writeDevice(buf, buf.length);
                            Log.e("StartDebug:j="+i, recv + "");
                        }
                        // A zero remainder adds no empty final write.
                        if(bufSize>0)
                        {
                            byte[] buf =ByteUtil.subBytes(newbuf,count*blockSize,bufSize);
                            recv = printer.writeDevice(buf, buf.length);
                            Log.e("StartDebug:count="+count, recv + "");

                        }

                    }
                    else {
                        // Zero or negative blockSize sends the trimmed buffer in one write.
                        recv = printer.writeDevice(newbuf, (int) mRemix.getValidDataLength());
                        Log.e("StartDebug", recv + "");
                    }
                }
            }
        }
        return recv;
    }

    /**
     * Returns a new rotated bitmap with filtering on, or null for null input. For 90 or 270
     * degrees, Bitmap.createBitmap sizes the result to the rotated bounds, so width and height
     * swap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }




    /**
     *查询介质类型
     * @return 0 全票 1 半票 2 断票 3 未知
     */
    public static int queryMediumState(Printer printer) {

        byte[] szFulltoBlank = {};//全票
        byte[] szNullBlank = {};
        byte[] szFulltoNull = {}; //断票
        byte[] typeInfo = {};
        // Three timestamps split the log into write time and read time. The first two are taken
        // back to back.
        Date start_read = new Date();
        Date end_read = new Date();
        printer.writeDevice(typeInfo, typeInfo.length);
        Date end_write = new Date();
        byte[] TypePRI = printer.readDevice();
        Date end_read2 = new Date();
        long readInterval = end_read.getTime() - start_read.getTime();
        long writeInterval = end_write.getTime() - end_read.getTime();
        long readInterval2 = end_read2.getTime() - end_write.getTime();
        Log.d("interval", "queryMediumState:  firstRead" + readInterval);
        Log.d("interval", "queryMediumState:  write" + writeInterval);
        Log.d("interval", "queryMediumState:  second Read" + readInterval2);
        // The reply must equal a whole expected response byte for byte. A partial or longer reply
        // falls through to 3.
        if (Arrays.equals(szFulltoBlank, TypePRI)) {
            return 0;
        } else if (Arrays.equals(szNullBlank, TypePRI)) {
            return 1;
        } else if (Arrays.equals(szFulltoNull, TypePRI)) {
            return 2;
        }
        return 3;
    }

    /**
     * 出纸
     */
    public static int paperOut(Printer printer) {
        // Sends a single byte and returns writeDevice's result unchanged.
        return printer.writeDevice(new byte[] { 12 }, 1);
    }

    /**
     * 恢复份纸
     */
    public static void unRollPaper(Printer printer) {
        byte[] command = {
                0x1B, 0x4F
        };
        // The write result is ignored, so a failed send cannot be seen by the caller.
        printer.writeDevice(command, command.length);
    }

    /**
     * Sends one of two fixed commands chosen by the flag. A null Boolean throws
     * NullPointerException on unboxing.
     */
    public static void allowPaperFeed(Printer printer, Boolean isforbid) {
        byte[] command;
        if (isforbid) {
            command = new byte[]{};
        } else {
            command = new byte[]{};
        }
        printer.writeDevice(command, command.length);
    }

    /**
     * 查询纸状态：状态字节为0x42时返回1，否则返回-1
     */
    public static int isPaper(Printer printer) {
        //查询纸
        byte[] command = {
        };
        printer.writeDevice(command, command.length);
        Date start_read = new Date();
        byte[] newbuf = printer.readDevice();
        Date end_read = new Date();
        long interval = end_read.getTime() - start_read.getTime();
        Log.d("interval", "isPaper: isPaper " + interval);
        Log.d("interval", byte2hex(newbuf));
        try {
            // The status is the fourth reply byte. A reply shorter than 4 bytes throws, is caught,
            // and ends as -1.
            if (newbuf[3] == 0x42) {
                return 1;
            } else if (newbuf[3] == 0x40) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 读磁道信息
     */
    public static String readMagnetic(Printer printer) {
        //读磁
        byte[] commandSS = {
                0x1B, 0x5D
        };

        // One read right after the command, then up to 10 more reads one second apart while the
        // reply is empty, so the wait is about 10 seconds at most.
        printer.writeDevice(commandSS, commandSS.length);
        Date start_read = new Date();
        byte[] newbuf = printer.readDevice();
        int i = 0;
        while (i < 10 && newbuf.length == 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            newbuf = printer.readDevice();
            i++;
        }
        Date end_read = new Date();
        long interval = end_read.getTime() - start_read.getTime();
        Log.d("interval", "readMagnetic: interval " + interval);
        // Returns the reply as spaced hex text. An empty reply after all retries gives an empty
        // string.
        return byte2hex(newbuf);
    }

    /**
     * 方法说明：将byte数组转换为字符串 返回类型：字符串
     */
    public static final String byte2hex(byte[] b) {

        if (b == null) {
            throw new IllegalArgumentException("Argument b ( byte array ) is null! ");
        }
        String hs = "";
        String stmp = "";

        // Masks with 0xFF so negative bytes become 0..255. Each byte is padded to two digits and
        // followed by a space, so {0x0A, (byte)0xFF} gives "0A FF ", with a trailing space.
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0XFF); // 整数转成十六进制表示
            if (stmp.length() == 1) {
                hs += ("0" + stmp + " ");
            } else {
                hs += (stmp + " ");
            }
        }
        return hs.toUpperCase();
    }

    /**
     * 读卡号
     */
    public static byte[] readUID(Printer printer) {
        byte[] commandSS = {
        };

        printer.writeDevice(commandSS, commandSS.length);
        Date start_read = new Date();
        byte[] newbuf = printer.readDevice();
        int i = 0;
        // Same polling as readMagnetic: up to 10 extra reads one second apart while the reply is
        // empty.
        while (i < 10 && newbuf.length == 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            newbuf = printer.readDevice();
            i++;
        }
        Date end_read = new Date();
        long interval = end_read.getTime() - start_read.getTime();
        Log.d("interval", "readUID: interval " + interval);
        // Returns an empty array instead of null.
        return newbuf == null ? new byte[0] : newbuf;
    }

    /**
     * Writes bytes to image.prn in the app's "start" external files directory. Append mode seeks
     * to the current end and writes. Otherwise the file is deleted, recreated and fully rewritten.
     * I/O errors are only printed, so a caller never learns of a failed dump.
     */
    public static void createFileWithByte(Context context, byte[] bytes, boolean isAppend) {

        // getExternalFilesDir can return null when external storage is unavailable, and then this
        // line throws NullPointerException before any try block.
        String dirPath = context.getExternalFilesDir("start").getAbsoluteFile() + "/";

        Log.d("", "path: " + dirPath);

        File file = new File(dirPath, "image.prn");

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        RandomAccessFile raf = null;

        if (isAppend) {
            try {
                // The end of the file is read after opening, so the new bytes always go after the
                // existing content.
                raf = new RandomAccessFile(file, "");
                long fileLength = file.length();
                raf.seek(fileLength);
                raf.write(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                try {
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return;
        }

        try {
            // Deleting first means a shorter new dump leaves no stale bytes from an earlier,
            // longer one.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            // Each close has its own try, so a failure closing one stream still lets the others be
            // closed.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }


}
