/*
 * Prints a small shipping label through the JCAPI label-printer SDK on paper of one of two sizes.
 * The caller builds it with a printer address, then calls initPrint (which obtains the SDK
 * instance and stores the print callback), connectPrinter, print, and finally closePrinter. print
 * reads the configured paper size and hands off to one of two layout methods. Each layout method
 * opens a job and a page, draws the shortened carrier name, today's date, the code in filenum
 * (whole or split) and a barcode, then commits the job with the stored callback. mJCAPI stays null
 * until initPrint runs, so every other method depends on that call coming first.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

import android.content.Context;
import android.graphics.Typeface;

import com.gengcon.www.jcprintersdk.JCAPI;
import com.gengcon.www.jcprintersdk.callback.Callback;
import com.gengcon.www.jcprintersdk.callback.PrintCallback;
import com.gengcon.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;

import java.text.SimpleDateFormat;

/**
 * @Description: 标签打印机SDK的封装
 */
public class JCPrinter {
    private Context mContext;
    /**
     * Set only by initPrint; connectPrinter, endJob, closePrinter and both layout methods call it
     * without a null check.
     */
    private JCAPI mJCAPI = null;
    /**
     * Passed to commitJob at the end of both layout methods, so print results go to whatever
     * callback initPrint received.
     */
    private PrintCallback mPrintCallback = null;
    private UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback;
    private String mDeviceAddress;

    public JCPrinter(Context mContext, String address) {
        this.mContext = mContext;
        this.mDeviceAddress = address;
    }

    //连接打印机前必须初始化
    public void initPrint(PrintCallback callback) {
        // JCAPI.getInstance takes a Callback, so one is built here, but its connection, heartbeat,
        // battery, paper and cover events are all ignored.
        Callback printBaseCallback = new Callback() {

            @Override
            public void onDisConnect() {
            }

            @Override
            public void onHeartDisConnect() {
            }

            @Override
            public void onConnectSuccess(String address, int status) {
            }

            @Override
            public void onElectricityChange(int ele) {
            }

            @Override
            public void onPaperStatus(int status) {
            }

            @Override
            public void onCoverStatus(int status) {
            }
        };
        // Stored rather than used here because it is needed only later, when a job is committed.
        mPrintCallback = callback;
        upDateDeviceSoftWareCallback = new UpDateDeviceSoftWareCallback() {
            @Override
            public void onUpdateAbnormal(int status) {
            }

            @Override
            public void onUpgradeProgress(String progress) {
            }

            @Override
            public void onUpgradeSuccess() {
            }
        };
        // 初始化
        mJCAPI = JCAPI.getInstance(printBaseCallback);
    }

    //连接打印机
    public int connectPrinter() {
        // Opens the printer at the address given to the constructor and passes the SDK's int
        // result back unchanged; the caller must interpret it.
        return mJCAPI.openPrinterByAddress(mDeviceAddress);
    }

    //结束打印任务
    public boolean endJob() {
        // Ends the current job and leaves the connection open, unlike closePrinter.
        return mJCAPI.endJob();
    }

    //结束打印任务后关闭打印机
    public void closePrinter() {
        // Any open job is ended first; the printer is closed whether or not endJob succeeds.
        mJCAPI.endJob();
        mJCAPI.close();
    }

    //打印的方法：不同的标签纸都要调用此方法
    //如果没有单独的条形码，则物流单号作为条形码
    public void print(String filenum, String wlgsname, String bartext) {
        // The setting is compared by exact string, so any value other than the two known sizes
        // prints nothing. The value is dereferenced directly, so a null setting would throw.
        if (Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_HH).equals("60mmX40mm")) {
            printLabel_60_40(filenum, wlgsname, bartext);
        }else if(Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_HH).equals("40mmX30mm")){
            printLabel_40_30(filenum, wlgsname, bartext);
        }
    }

    //***********打印标签纸 60mmX40mm********************************
    public void printLabel_60_40(String filenum, String wlgsname, String bartext) {
        // The layout origin is (0,0); each drawing call adds its own offset to x and y.
        int x=0;
        int y=0;
        //开始绘制
        mJCAPI.startJob(60, 40, 0);
        mJCAPI.startPage();

        //********************物流公司名称*******************************
        String orgname = setWlgs(wlgsname);
        // The carrier name goes in the top-left area after setWlgs shortens it to fit.
        mJCAPI.drawText(orgname, 1, 1, 24, 8, 6, 0, 1, (byte) 0, 0, 0, true, "");

        //********************日期*******************************
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd");
        // Today's date as two-digit year/month/day, drawn to the right of the carrier name.
        CharSequence nows = simpleDateFormat.format(System.currentTimeMillis());
        mJCAPI.drawText(nows + "", 32, 1, 36, 8, 6, 0, 1, (byte) 0, 0, 0, true, Typeface.DEFAULT_BOLD);

        //*********************三段码*********************************
        if (Constant.myYyztPubProperty.getValue(Constant.PRINTER_STYLE_HH).equals("1")) {
            //整体显示
            if (filenum.length() > 11) {
                // Longer codes get a smaller seventh argument so they fit the 58-wide box: more
                // than 11 characters uses 8, 9 to 11 uses 10, otherwise 14. For example,
                // "12-3-45-678" has 11 characters and takes the 10 branch.
                mJCAPI.drawText(filenum, x, y + 8, 58, 16, 8, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
            }else if (filenum.length() > 8) {
                mJCAPI.drawText(filenum, x, y + 8, 58, 16, 10, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
            }else {
                mJCAPI.drawText(filenum, x, y + 8, 58, 16, 14, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
            }
        }else {
            //分两段显示：前几段小字，最后一段大字
            switch (JKUtil.getKeyCount(filenum, "-")) {
                // The cases depend on what JKUtil.getKeyCount returns. Case 2 parses filenum as
                // three dash-separated parts and case 3 as four, each drawing the leading parts
                // small and the last part large.
                case 1:
                    mJCAPI.drawText(filenum, x, y + 8, 60, 16, 14, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
                    break;
                case 2:
                    // Trace for "5-12-3": the first dash is at 1, giving text1 "5", padded to "5
                    // ". The next dash is at 4, giving text2 "12". text12 becomes "5 -12-" and
                    // text3 is "3". Padding one-character parts to two keeps the small prefix a
                    // steady width.
                    String text1 = filenum.substring(0, filenum.indexOf("-"));
                    if (text1.length() < 2) {
                        text1 = text1 + " ";
                    }
                    String text2 = filenum.substring(filenum.indexOf("-") + 1, filenum.indexOf("-", filenum.indexOf("-") + 1));
                    if (text2.length() < 2) {
                        text2 = text2 + " ";
                    }
                    String text12 = text1 + "-" + text2 + "-";
                    String text3 = filenum.substring(filenum.lastIndexOf("-") + 1);

                    // The prefix fills the left box (x+1, width 30) and the last part the right
                    // box (x+30, width 28), with a larger seventh argument.
                    mJCAPI.drawText(text12, x+1, y + 8, 30, 16, 6, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
                    mJCAPI.drawText(text3, x+30, y + 8, 28, 16, 11, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
                    break;
                case 3:
                    String text4 = filenum.substring(0, filenum.indexOf("-"));
                    if (text4.length() < 2) {
                        text4 = text4 + " ";
                    }
                    String text5 = filenum.substring(filenum.indexOf("-") + 1, filenum.indexOf("-", filenum.indexOf("-") + 1));
                    if (text5.length() < 2) {
                        text5 = text5 + " ";
                    }
                    // text6 is the part between the second-to-last and the last dash. For
                    // "1-23-4-56", the dashes are at 1, 4 and 6, so text6 = substring(5,6) = "4",
                    // padded to "4 ". text45 becomes "1 -23-4 -" and text7 is "56".
                    String text6 = filenum.substring(filenum.lastIndexOf("-", filenum.lastIndexOf("-") - 1) + 1, filenum.lastIndexOf("-"));
                    if (text6.length() < 2) {
                        text6 = text6 + " ";
                    }
                    String text45 = text4 + "-" + text5 + "-" + text6 + "-";
                    String text7 = filenum.substring(filenum.lastIndexOf("-") + 1);

                    mJCAPI.drawText(text45, x, y + 8, 30, 16, 6, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
                    mJCAPI.drawText(text7, x+30, y + 8, 28, 16, 11, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
                    break;
                // Any other result draws no code text at all; the barcode below is still drawn.
                default:
            }
        }


        //*********************条形码*********************************
        if (JKUtil.isNotEmptyString(bartext)) {
            // Barcode data is bartext when it is non-empty, otherwise filenum itself.
            mJCAPI.drawBarCode(bartext, 20, x+1, 25, 56, 12, 3.0, 4.0, 0, 0);
        }else {
            mJCAPI.drawBarCode(filenum, 20, x+1, 25, 56, 12, 3.0, 4.0, 0, 0);
        }


        mJCAPI.endPage();
        // The page must be ended before commitJob; the outcome is reported to mPrintCallback from
        // initPrint.
        mJCAPI.commitJob(1, 1, 8, mPrintCallback);
    }

    //***********打印标签纸 40mmX30mm********************************
    public void printLabel_40_30(String filenum, String wlgsname, String bartext) {
        int x=0;
        int y=0;
        //开始绘制
        mJCAPI.startJob(40, 30, 0);
        // The job dimensions 40 and 30 match the "40mmX30mm" setting that selects this method.
        mJCAPI.startPage();

        //********************物流公司名称*******************************
        String orgname = setWlgs(wlgsname);
        // On the narrower label the name box shrinks to width 20 and the date takes the remaining
        // space to its right.
        mJCAPI.drawText(orgname, x+1, y, 20, 6, 5, 0, 1, (byte) 0, 0, 0, true, "");

        //********************日期*******************************
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd");
        CharSequence nows = simpleDateFormat.format(System.currentTimeMillis());
        mJCAPI.drawText(nows + "", x+20, y, 17, 6, 3, 0, 1, (byte) 0, 2, 0, true, "");

        //*********************三段码*********************************
        if (Constant.myYyztPubProperty.getValue(Constant.PRINTER_STYLE_HH).equals("1")) {
            //整体显示
            if (filenum.length() > 11) {
                // Same length thresholds as the larger label (more than 11, 9 to 11, otherwise),
                // with values 5, 6 and 8 for the smaller 38-wide box.
                mJCAPI.drawText(filenum, x, y + 6, 38, 10, 5, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
            }else if (filenum.length() > 8) {
                mJCAPI.drawText(filenum, x, y + 6, 38, 10, 6, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
            }else {
                mJCAPI.drawText(filenum, x, y + 6, 38, 10, 8, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
            }
        }else {
            //分两段显示：前几段小字，最后一段大字
            switch (JKUtil.getKeyCount(filenum, "-")) {
                case 1:
                    mJCAPI.drawText(filenum, x, y + 6, 38, 10, 8, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
                    break;
                case 2:
                    String text1 = filenum.substring(0, filenum.indexOf("-"));
                    if (text1.length() < 2) {
                        text1 = text1 + " ";
                    }
                    String text2 = filenum.substring(filenum.indexOf("-") + 1, filenum.indexOf("-", filenum.indexOf("-") + 1));
                    if (text2.length() < 2) {
                        text2 = text2 + " ";
                    }
                    String text12 = text1 + "-" + text2 + "-";
                    String text3 = filenum.substring(filenum.lastIndexOf("-") + 1);

                    mJCAPI.drawText(text12, x, y + 6, 20, 10, 4, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
                    // The last part's box is placed by its length so it always ends at 37. One
                    // character uses x+25 with width 12, two or three use x+22 with width 15, and
                    // four or more use x+20 with width 17.
                    if (text3.length() == 1) {
                        mJCAPI.drawText(text3, x+25, y + 6, 12, 10, 8, 0, 1, (byte) 0, 0, 0, true, Typeface.DEFAULT_BOLD);
                    }else if (text3.length() < 4) {
                        mJCAPI.drawText(text3, x+22, y + 6, 15, 10, 8, 0, 1, (byte) 0, 0, 0, true, Typeface.DEFAULT_BOLD);
                    }else {
                        mJCAPI.drawText(text3, x+20, y + 6, 17, 10, 8, 0, 1, (byte) 0, 0, 0, true, Typeface.DEFAULT_BOLD);
                    }
                    break;
                case 3:
                    String text4 = filenum.substring(0, filenum.indexOf("-"));
                    if (text4.length() < 2) {
                        text4 = text4 + " ";
                    }
                    String text5 = filenum.substring(filenum.indexOf("-") + 1, filenum.indexOf("-", filenum.indexOf("-") + 1));
                    if (text5.length() < 2) {
                        text5 = text5 + " ";
                    }
                    // Same parsing as the 60x40 layout; text6 sits between the last two dashes.
                    String text6 = filenum.substring(filenum.lastIndexOf("-", filenum.lastIndexOf("-") - 1) + 1, filenum.lastIndexOf("-"));
                    if (text6.length() < 2) {
                        text6 = text6 + " ";
                    }
                    String text45 = text4 + "-" + text5 + "-" + text6 + "-";
                    String text7 = filenum.substring(filenum.lastIndexOf("-") + 1);

                    mJCAPI.drawText(text45, x, y + 6, 20, 10, 4, 0, 1, (byte) 0, 1, 0, true, Typeface.DEFAULT_BOLD);
                    if (text7.length() == 1) {
                        mJCAPI.drawText(text7, x+25, y + 6, 12, 10, 8, 0, 1, (byte) 0, 0, 0, true, Typeface.DEFAULT_BOLD);
                    }else if (text7.length() < 4) {
                        mJCAPI.drawText(text7, x+22, y + 6, 15, 10, 8, 0, 1, (byte) 0, 0, 0, true, Typeface.DEFAULT_BOLD);
                    }else {
                        mJCAPI.drawText(text7, x+20, y + 6, 17, 10, 8, 0, 1, (byte) 0, 0, 0, true, Typeface.DEFAULT_BOLD);
                    }
                    break;
                default:
            }
        }


        //*********************条形码*********************************
        if (JKUtil.isNotEmptyString(bartext)) {
            // The barcode sits below the code at y+18 and is 36 wide to fit the 40-wide paper.
            mJCAPI.drawBarCode(bartext, 20, x+1, y + 18, 36, 10, 1.0, 1, 0, 0);
        }else {
            mJCAPI.drawBarCode(filenum, 20, x+1, y + 18, 36, 10, 1.0, 1, 0, 0);
        }


        mJCAPI.endPage();
        // Committed with the same callback and arguments as the larger label.
        mJCAPI.commitJob(1, 1, 8, mPrintCallback);
    }




    //考虑标签纸的长宽，统一常见的物流公司名称，过长的名称只取前4个字
    private String setWlgs(String wlgsname) {
        // The checks run in order and a later match overwrites an earlier one. Only the postal
        // small-parcel rule needs an exact match; the others match any name containing the
        // keyword. A null name throws here.
        if (wlgsname.contains("EMS")) {
            wlgsname = "EMS";
        }
        if (wlgsname.contains("飞远")) {
            wlgsname = "飞远";
        }
        if (wlgsname.equals("邮政国内小包")) {
            wlgsname = "国内小包";
        }
        if (wlgsname.contains("贝业")) {
            wlgsname = "贝业";
        }
        if (wlgsname.contains("派易")) {
            wlgsname = "派易";
        }
        if (wlgsname.contains("如风达")) {
            wlgsname = "如风达";
        }
        if (wlgsname.contains("黑猫")) {
            wlgsname = "黑猫";
        }

        // Only names over 6 characters are cut, and they keep their first 4. A 7-character name
        // keeps 4 characters, while names of 5 or 6 characters are left whole.
        if (wlgsname.length() > 6) {
            wlgsname = wlgsname.substring(0, 4);
        }
        return wlgsname;
    }

}
