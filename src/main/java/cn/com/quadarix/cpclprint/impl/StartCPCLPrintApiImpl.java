/*
 * Implements the CPCL printer API over a Bluetooth printer, as one process-wide instance holding
 * the application context. Discovery and connection both register this object as the printer's
 * listener. findPrinter passes found devices to the caller's callback. openPrinter sets the
 * volatile flag that START_printerConnect polls for about 30 seconds. Once connected, page
 * commands are built as CPCL text lines, encoded in GB18030 and written by sendCommand; power,
 * status and paper-type calls write fixed byte frames and read the reply. mCmdList's size counts
 * writes that failed since the last PrintAreaSize, and the listener variants of Print and PoPrint
 * report success only when it is zero.
 */
package cn.com.quadarix.cpclprint.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;

import cn.com.quadarix.commonprint.FindDevCallBack;
import cn.com.quadarix.corelib.Printer.PrinterTarget;
import cn.com.quadarix.cpclprint.IPrintLinstener;
import cn.com.quadarix.cpclprint.StartCPCLPrintApi;
import cn.com.quadarix.driver.PageConfig;
import cn.com.quadarix.driver.PrintSimulate;
import cn.com.quadarix.parse.Parse;
import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.Printer;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterType;
import cn.com.quadarix.printer.bt.BluetoothPrinter;
import cn.com.quadarix.startprint.priv.StartPrintUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StartCPCLPrintApiImpl implements StartCPCLPrintApi, PrinterListener {

    /**
     * Always the application context, since getInstance passes getApplicationContext, so the
     * singleton does not hold an Activity.
     */
    private Context mContext = null;
    /**
     * Printer used by every command; set by START_printerConnect and set to null by
     * START_printerDisconnect, whether or not the close succeeds.
     */
    private Printer mPrinter;
    /**
     * Printer used only for discovery, so stopping a search does not depend on mPrinter.
     */
    private Printer tempPrinter;
    /**
     * Connection state shared with openPrinter: -1 while waiting, 0 once opened, -2 on failure. It
     * is volatile so the polling loop sees the value the callback writes.
     */
    private volatile int flag = -1;
    /**
     * Each write appends an entry and each successful write removes the oldest one, so the size
     * equals the number of failed writes since the last clear.
     */
    private List<String> mCmdList = new ArrayList<>();

    private FindDevCallBack findDevCallBack;
    /**
     * Stored by the listener variants of Print and PoPrint and called straight after the print
     * command is sent.
     */
    private IPrintLinstener linstener = null;

    private StartCPCLPrintApiImpl(Context context) {
        mContext = context;
    }

    private static volatile StartCPCLPrintApiImpl mStartCPCLPrintApiImpl;

    /**
     * Double-checked locking on the volatile field creates one instance. The context passed on
     * later calls is ignored.
     */
    public static StartCPCLPrintApiImpl getInstance(Context context) {
        if (mStartCPCLPrintApiImpl == null) {
            synchronized (StartCPCLPrintApiImpl.class) { //线程锁
                if (mStartCPCLPrintApiImpl == null) {
                    mStartCPCLPrintApiImpl = new StartCPCLPrintApiImpl(context.getApplicationContext());
                }
            }
        }
        return mStartCPCLPrintApiImpl;
    }

    @Override
    public boolean START_isConnectting() {
        if (mPrinter == null) {
            return false;
        } else {
            return mPrinter.IsConnect();
        }
    }

    @Override
    public void START_findPrinter(FindDevCallBack findDevCallBack) {
        tempPrinter = BluetoothPrinter.getInstance(mContext);
        this.findDevCallBack = findDevCallBack;
        tempPrinter.setPrinterListener(this);
        tempPrinter.initDevice();
        tempPrinter.findDevice();
    }

    @Override
    public void START_stopFindPrinter() {
        if (tempPrinter != null)
            tempPrinter.stopfindDevice();
    }

    @Override
    public String[] START_printerConnect(Object obj) {
        String[] result = new String[2];

        // Resets flag so a 0 left from an earlier connection is not read as success before
        // openPrinter reports again.
        flag = -1;
        mPrinter = BluetoothPrinter.getInstance(mContext);

        mPrinter.setPrinterListener(this);
        mPrinter.initDevice();
        DeviceInfo deviceinfo = new DeviceInfo();
        deviceinfo.setDeviceObject(obj);
        mPrinter.openDevice(deviceinfo);

        // 等待openPrinter回调，最多约30秒
        int initTimeCount = 0;
        boolean isOver = false;
        do {
            // Success is checked before each sleep. A success that arrives during the 60th sleep
            // is missed and the call reports a timeout. An interrupt ends the wait as a failure
            // and leaves the thread's interrupt flag set.
            if (flag == 0) {
                isOver = true;
                result[0] = String.valueOf(0);
                result[1] = "连接成功！";
                // Applied only on success, so a failed connect leaves PrinterTarget's earlier
                // settings in place.
                PrinterTarget.getInstance().setSelPageSize(PageConfig.CPCLPaper);
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.EPOSCPCLCG);
                break;
            }
            initTimeCount++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
            if (initTimeCount >= 60) {
                break;
            }
            // Checked after the sleep, so a reported failure ends the wait within about 500 ms.
            // For a Bluetooth Result of 1, openPrinter has already closed the device, and the
            // disconnect below then finds mPrinter null.
            if (flag == -2) {
                break;
            }
        } while (isOver == false);
        // A timeout or an interrupt returns -1 and a reported failure returns -2. Either way the
        // device is closed first.
        if (isOver == false) {
            START_printerDisconnect();
            result[0] = String.valueOf(flag);
            result[1] = "连接失败！";
        }
        return result;
    }

    @Override
    public String[] START_printerDisconnect() {
        String[] result = new String[2];
        if (mPrinter != null) {
            if (mPrinter.closeDevice()) {
                result[0] = String.valueOf(0);
                result[1] = "关闭设备成功！";
                mPrinter = null;
            } else {
                result[0] = String.valueOf(-1);
                result[1] = "关闭设备失败";
                mPrinter = null;
            }
        } else {
            result[0] = String.valueOf(-2);
            result[1] = "设备已断开";
        }
        return result;
    }

    @Override
    public int START_WriteData(byte[] cmd) {
        return mPrinter.writeDevice(cmd, cmd.length);
    }

    @Override
    public byte[] START_ReadData() {
        return mPrinter.readDevice();
    }

    @Override
    public void setSelf() {

    }

    @Override
    public int Prefeed(String lens) {
        return 0;
    }

    @Override
    public int Postfeed(String lens) {
        return 0;
    }

    @Override
    public int Contrast(String contrast) {
        String tone;
        switch (contrast) {
            case "1":
                tone = "10";
                break;
            case "2":
                tone = "29";
                break;
            case "3":
                tone = "49";
                break;
            case "4":
                tone = "69";
                break;
            case "5":
                tone = "89";
                break;
            case "6":
                tone = "109";
                break;
            case "7":
                tone = "129";
                break;
            case "8":
                tone = "149";
                break;
            case "9":
                tone = "169";
                break;
            case "10":
                tone = "179";
                break;
            case "11":
                tone = "199";
                break;
            case "12":
                tone = "199";
                break;
            case "13":
                tone = "200";
                break;
            default:
                tone = "109";
                break;
        }
        return sendCommand("TONE " + tone + "\r\n");
    }

    @Override
    public int SetSp(String speed) {
        return 0;
    }

    @Override
    public int PageWidth(String width) {
        // For example, "576" sends "PW 576\r\n".
        return sendCommand("PW " + width + "\r\n");
    }

    @Override
    public int PrintAreaSize(String width, String height, String sensorType, String gap, String side) {
        // Clearing here means a failure on an earlier page does not make the next Print(listener)
        // report false.
        mCmdList.clear();
        // The five arguments follow "!" in the given order, separated by single spaces.
        return sendCommand("! " + width + " " + height + " " + sensorType + " " + gap + " " + side + "\r\n");
    }

    @Override
    public int Power() {
        byte[] powerCmd = new byte[9];
        powerCmd[0] = 0x1B;
        powerCmd[1] = 0x7C;
        powerCmd[2] = 0x00;
        powerCmd[3] = 0x04;
        powerCmd[4] = 0x00;
        powerCmd[5] = 0x56;
        powerCmd[6] = (byte) 0xA9;
        powerCmd[7] = (byte) 0x2B;
        powerCmd[8] = 0x05;
        int nRet = -1;
        try {
            nRet = mPrinter.writeDevice(powerCmd, powerCmd.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] recvData = null;
        if (nRet > 0) {
            recvData = mPrinter.readDevice();
        }
        if (recvData != null) {
            // The byte is sign-extended, so a reply byte of 0x90 returns -112.
            return recvData[0];
        }
        return -1;
    }


    @Override
    public int PrinterStatus() {
        byte[] statusCmd = new byte[9];
        statusCmd[0] = 0x1B;
        statusCmd[1] = 0x7C;
        statusCmd[2] = 0x00;
        statusCmd[3] = 0x04;
        statusCmd[4] = 0x00;
        statusCmd[5] = 0x56;
        statusCmd[6] = (byte) 0xA9;
        statusCmd[7] = (byte) 0x2B;
        statusCmd[8] = 0x04;
        int nRet = -1;
        try {
            nRet = mPrinter.writeDevice(statusCmd, statusCmd.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] recvData = null;
        if (nRet > 0) {
            recvData = mPrinter.readDevice();
        }
        if (recvData != null) {
            return recvData[0];
        }
        return -1;
    }

    @Override
    public int Form() {
        return sendCommand("FORM\r\n");
    }

    @Override
    public int Print() {
        return sendCommand("PRINT\r\n");
    }

    @Override
    public int Print(IPrintLinstener linstener) {
        this.linstener = linstener;
        int ret = sendCommand("PRINT\r\n");
        if (mCmdList.size() == 0) {
            this.linstener.printFinish(true);
        } else {
            this.linstener.printFinish(false);
        }
        return ret;
    }

    @Override
    public int PrintImage(int typ, int mode, Point size, String file) {
        int ret = -1;

        try (FileInputStream in = new FileInputStream(new File(file))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ret = PrintImage(typ, mode, size, bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int PrintImage(int typ, int mode, Point size, Bitmap bitmap) {
        int ret = -1;
        mCmdList.add("PrintImage");
        try {
            PrinterTarget.getInstance().setSelPageSize(size);
            Parse parse = new Parse(mContext, bitmap);
            ret = StartPrintUtil.printCPCLParse(mContext, mPrinter, parse, typ, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ret > 0) {
            mCmdList.remove(0);
        }
        return ret;
    }

    @Override
    public int PrintGzipBitmap(int x_offset, int y_offset, Point size, Bitmap image) {
        int ret = -1;
        mCmdList.add("PrintImage");
        try {
            PrinterTarget.getInstance().setSelPageSize(size);
            Parse parse = new Parse(mContext, image);
            ret = StartPrintUtil.printCPCLZ64Parse(mContext, mPrinter, parse, x_offset, y_offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ret > 0) {
            mCmdList.remove(0);
        }
        return ret;

    }

    @Override
    public int PrintImage(int x_offset, int y_offset, Bitmap image, int width) {
        // 颜色值小于该阈值的像素打印为黑点
        int threshold = width > 0 ? width : 3092271;
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // Rows are padded to whole bytes; a width of 100 gives 99 / 8 + 1 = 13 bytes per row.
        int nWidthByte = (imageWidth - 1) / 8 + 1;
        byte[] data = new byte[nWidthByte * imageHeight];

        int yp = 0;
        int startRow = 0;
        int index = 0;
        int startIndex = 0;
        while (yp < imageHeight) {
            for (int xp = 0; xp < imageWidth; xp++) {
                index = yp * nWidthByte + xp / 8;
                // Alpha is masked off, so the pixel is compared as a 24-bit RGB integer. Pixel x
                // sets bit 0x80 >> (x % 8) of byte x / 8; for example, x = 9 sets 0x40 in byte 1.
                int p = image.getPixel(xp, yp) & 0x00FFFFFF;
                if (p < threshold) {
                    data[index] |= (0x80 >> (xp % 8));
                } else {
                    data[index] &= (~(0x80 >> (xp % 8)));
                }
            }
            yp++;
            // Rows gathered since the last send; the loop sends once byteHeight * nWidthByte
            // reaches 1024 or the last row is done. With 13-byte rows, 78 rows (1014 bytes) wait
            // and 79 rows (1027 bytes) are sent, so a 200-row image goes out as 79, 79 and 42
            // rows.
            int byteHeight = yp - startRow;
            // 每次发送不超过约1024字节的行数据，最后一行时发送剩余部分
            if (byteHeight * nWidthByte < 1024 && yp != imageHeight) {
                continue;
            }
            // index is the last byte of row yp - 1, so the slice holds exactly byteHeight *
            // nWidthByte bytes. The y position moves down by startRow for each chunk.
            sendCommand("EG " + nWidthByte + " " + byteHeight + " " + x_offset + " " + (y_offset + startRow) + " "
                    + printHexString(getByte(data, startIndex, index - startIndex + 1)) + "\r\n");
            startRow = yp;
            startIndex = index + 1;
        }

        return 0;
    }

    @Override
    public int PrintPdf(String file, Point size) {
        int ret = -1;
        try {
            PrinterTarget.getInstance().setSelPageSize(size);
            Parse parse = new Parse(mContext, file);
            ret = StartPrintUtil.printParse(mContext, mPrinter, parse, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int Text(String mode, String x_begin, String y_begin, String fontType, String lenght, String txt) {
        // mode is sent as the command word, followed by the other five fields separated by spaces.
        return sendCommand(mode + " " + x_begin + " " + y_begin + " " + fontType + " " + lenght + " " + txt + "\r\n");
    }

    @Override
    public int SetBold(String width) {
        return sendCommand("SETBOLD " + width + "\r\n");
    }

    @Override
    public int PoPrint() {
        return sendCommand("POPRINT\r\n");
    }

    @Override
    public int PoPrint(IPrintLinstener linstener) {
        this.linstener = linstener;
        int ret = sendCommand("POPRINT\r\n");
        if (mCmdList.size() == 0) {
            this.linstener.printFinish(true);
        } else {
            this.linstener.printFinish(false);
        }
        return ret;
    }

    @Override
    public int Note(String content) {
        // Sends content on one line after the "; " prefix.
        return sendCommand("; " + content + "\r\n");
    }

    @Override
    public int SetMag(String x, String y) {
        return sendCommand("SETMAG " + x + " " + y + "\r\n");
    }

    @Override
    public int Align(String mode) {
        return sendCommand(mode + "\r\n");
    }

    @Override
    public int Abort() {
        return sendCommand("ABORT\r\n");
    }

    @Override
    public int Barcode(String barcode, String type, String d, String height, String position, String txt, String text, boolean b, String x, String y, String size, String txt_str) {
        String cmd = barcode + " " + type + " " + d + " " + height + " " + position + " " + txt + " " + text + " " + txt_str + "\r\n";
        if (b) {
            cmd = "BARCODE-TEXT " + x + " " + y + " " + size + "\r\n" + cmd + "BARCODE-TEXT OFF\r\n";
        }
        return sendCommand(cmd);
    }

    @Override
    public int PrintQR(String start, String x_begin, String y_begin, String h, String w, String qr_str) {
        return sendCommand(start + " QR " + x_begin + " " + y_begin + " M " + h + " U " + w + "\r\n" +
                "MA," + qr_str + "\r\n" + "ENDQR\r\n");
    }

    @Override
    public int DotTedLine(String width, String height) {
        return sendCommand("DOTTEDLINE " + width + " " + height + "\r\n");
    }

    @Override
    public int PrintPDF417(String arg, String x, String y, String h, String c, String s, String pdf_width, String pdf_height) {
        return sendCommand(arg + " PDF-417 " + x + " " + y + " XD " + h + " YD " + c + " C " + s + " S " + pdf_width + "\r\n" + pdf_height + "\r\n" + "ENDPDF\r\n");
    }

    @Override
    public int Box(String arg, String x_begin, String y_begin, String x_end, String y_end) {
        return sendCommand("BOX " + arg + " " + x_begin + " " + y_begin + " " + x_end + " " + y_end + "\r\n");
    }

    @Override
    public int Line(String arg, String x_begin, String y_begin, String x_end, String y_end) {
        return sendCommand("LINE " + arg + " " + x_begin + " " + y_begin + " " + x_end + " " + y_end + "\r\n");
    }

    @Override
    public int QueryEds() {
        byte[] queryEPC = new byte[11];
        queryEPC[0] = 0x1B;
        queryEPC[1] = 0x7C;
        queryEPC[2] = 0x00;
        queryEPC[3] = 0x06;
        queryEPC[4] = 0x00;
        queryEPC[5] = (byte) 0xA1;
        queryEPC[6] = (byte) 0x5E;
        queryEPC[7] = (byte) 0x50;
        queryEPC[8] = (byte) 0x41;
        queryEPC[9] = 0x00;
        queryEPC[10] = 0x05;

        int WRet = -1;
        try {
            WRet = mPrinter.writeDevice(queryEPC, queryEPC.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] recvData = null;
        if (WRet > 0) {
            byte[] temp;
            while ((temp = mPrinter.readDevice()) != null) {
                recvData = mergeByte(recvData, temp);
            }
        }
        Log.e("recvData","QueryEds: "+(recvData == null ? -1 : recvData[10]));
        if (recvData != null) {
            return recvData[10];
        }
        return -1;
    }

    @Override
    public boolean setPaperType(int paperType) {
        byte[] setEPCGAP = null;
        switch (paperType) {
            case 1:
                setEPCGAP = new byte[11];
                setEPCGAP[0] = 0x1B;
                setEPCGAP[1] = 0x7C;
                setEPCGAP[2] = 0x00;
                setEPCGAP[3] = 0x06;
                setEPCGAP[4] = 0x00;
                setEPCGAP[5] = (byte) 0xA1;
                setEPCGAP[6] = (byte) 0x5E;
                setEPCGAP[7] = (byte) 0x50;
                setEPCGAP[8] = (byte) 0x31;
                setEPCGAP[9] = 0x05;
                setEPCGAP[10] = 0x01;
                break;
            case 2:
                setEPCGAP = new byte[11];
                setEPCGAP[0] = 0x1B;
                setEPCGAP[1] = 0x7C;
                setEPCGAP[2] = 0x00;
                setEPCGAP[3] = 0x06;
                setEPCGAP[4] = 0x00;
                setEPCGAP[5] = (byte) 0xA1;
                setEPCGAP[6] = (byte) 0x5E;
                setEPCGAP[7] = (byte) 0x50;
                setEPCGAP[8] = (byte) 0x31;
                setEPCGAP[9] = 0x05;
                setEPCGAP[10] = 0x02;
                break;
            case 3:
                setEPCGAP = new byte[11];
                setEPCGAP[0] = 0x1B;
                setEPCGAP[1] = 0x7C;
                setEPCGAP[2] = 0x00;
                setEPCGAP[3] = 0x06;
                setEPCGAP[4] = 0x00;
                setEPCGAP[5] = (byte) 0xA1;
                setEPCGAP[6] = (byte) 0x5E;
                setEPCGAP[7] = (byte) 0x50;
                setEPCGAP[8] = (byte) 0x31;
                setEPCGAP[9] = 0x05;
                setEPCGAP[10] = 0x03;
                break;
            case 4:
                setEPCGAP = new byte[11];
                setEPCGAP[0] = 0x1B;
                setEPCGAP[1] = 0x7C;
                setEPCGAP[2] = 0x00;
                setEPCGAP[3] = 0x06;
                setEPCGAP[4] = 0x00;
                setEPCGAP[5] = (byte) 0xA1;
                setEPCGAP[6] = (byte) 0x5E;
                setEPCGAP[7] = (byte) 0x50;
                setEPCGAP[8] = (byte) 0x31;
                setEPCGAP[9] = 0x05;
                setEPCGAP[10] = 0x04;
                break;
            default:
                setEPCGAP = new byte[11];
                setEPCGAP[0] = 0x1B;
                setEPCGAP[1] = 0x7C;
                setEPCGAP[2] = 0x00;
                setEPCGAP[3] = 0x06;
                setEPCGAP[4] = 0x00;
                setEPCGAP[5] = (byte) 0xA1;
                setEPCGAP[6] = (byte) 0x5E;
                setEPCGAP[7] = (byte) 0x50;
                setEPCGAP[8] = (byte) 0x31;
                setEPCGAP[9] = 0x05;
                setEPCGAP[10] = 0x01;
                break;
        }
        int WRet = -1;
        try {
            WRet = mPrinter.writeDevice(setEPCGAP, setEPCGAP.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return WRet > 0 && QueryEds() == paperType;
    }

    /**
     * When a is null, b itself is returned, not a copy. Otherwise a new array holds a's bytes
     * followed by b's.
     */
    private byte[] mergeByte(byte[] a, byte[] b) {
        if (a == null) {
            return b;
        } else {
            byte[] c = new byte[a.length + b.length];
            System.arraycopy(a, 0, c, 0, a.length);
            System.arraycopy(b, 0, c, a.length, b.length);
            return c;
        }

    }

    /**
     * The entry is added before writing, and a success removes the oldest entry rather than this
     * one. The list's size therefore stays equal to the number of failed writes. An encoding error
     * or a null mPrinter is caught, returns -1 and leaves the entry counted as a failure.
     */
    private int sendCommand(String cmd) {
        Log.d("START", cmd);
        int ret = -1;
        mCmdList.add(cmd);
        try {
            byte[] cmdByte = cmd.getBytes("gb18030");
            ret = mPrinter.writeDevice(cmdByte, cmdByte.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ret > 0) {
            if (mCmdList.size() > 0) {
                mCmdList.remove(0);
            }
        }
        return ret;
    }

    /**
     * @Description: byte数组转16进制
     */
    private String printHexString(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result += hex;
        }
        return result;
    }

    /**
     * Copies length bytes starting at start. A range past the end of Buf throws
     * ArrayIndexOutOfBoundsException.
     */
    private byte[] getByte(byte[] Buf, int start, int length) {
        byte[] Data = new byte[length];
        for (int i = 0; i < length; i++) {
            Data[i] = Buf[start + i];
        }
        return Data;
    }

    @Override
    public void findPrinter(PrinterType devType, int result,
                            DeviceInfo deviceInfo) {
        switch (devType) {
            case printToBlueTooth:
                if (findDevCallBack != null) {
                    findDevCallBack.findDev(0, result, deviceInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void openPrinter(PrinterType devType, int Result) {
        if (devType.equals(PrinterType.printToBlueTooth)) {
            // For Bluetooth, a Result of 1 closes the device, and so sets mPrinter to null, before
            // flag is set to -2.
            if (Result == 1) {
                START_printerDisconnect();
            }
        }
        // Any non-negative Result sets flag to 0, which the connect loop reads as success, except
        // a Bluetooth Result of 1, which closes the device and sets flag to -2.
        if (Result < 0 || (devType.equals(PrinterType.printToBlueTooth) && Result == 1)) {
            flag = -2;
        } else {
            flag = 0;
        }
    }
}
