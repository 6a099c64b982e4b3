/*
 * Drives a handheld Bluetooth label printer. Each connection call shows a progress dialog, then
 * works on one background thread. It checks the Bluetooth adapter and takes the printer name and
 * address from saved settings or from bonded devices. It then picks a print routine by a substring
 * of the printer name. Outcomes return as Handler message codes, whose cases on the handler's
 * thread dismiss the dialog, show toasts or dialogs, open settings screens and run OnCallback. The
 * worker thread, the handler and the printer SDK callbacks all share the printer fields, the three
 * label fields and the two flags. close() belongs in page teardown.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.gengcon.www.jcprintersdk.callback.PrintCallback;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.main.Activity.PrinterSettingActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 处理手持打印机的连接
 * 包含
 * 连接蓝牙设备
 * 检测打印机状态
 * 打印货号条码
 */
public class Printer_Hh {

    private Context context; //上下文
    /**
     * Shown at the start of each connection call and dismissed by message cases 0, 1, 1001, 1002,
     * 1003 and 1004, but not by 20001.
     */
    private ProgressDialog waitingDialogCustom;
    private BluetoothAdapter myBluetoothAdapter; //蓝牙适配器
    /**
     * Set true once printerName matches a known model; when false, message 1001 sends the user to
     * the system Bluetooth settings instead of reporting a print error.
     */
    private boolean isPrinterConnection = false; //是否连接打印机
    private String printerName;//打印机名称
    /**
     * Read by print() and by message 20001; list printing overwrites them once per item, so
     * afterwards they hold the last item tried.
     */
    private String strHjh, strWlgs, strYjhm; //货号内容
    private String BDAddress; //蓝牙设备地址
    private MessageDialog msgDialog;
    private ConfirmDialog cfDialog; //如果未设置打印机，提示设置打印机
    /**
     * Result of the latest print attempt; false while isPrinterConnection is true makes message
     * 1001 show the printer-status error dialog.
     */
    private boolean pringtFlag = false; //打印成功标志
    private OnCallback onCallback; //回调接口
    private OnCancelCallback onCancelCallback; //点击取消回调
    /**
     * B3S list printing only: printCount is the list size and printNum counts finished pages and
     * is also the index of the next map to print.
     */
    private int printCount = 0;//打印数量
    private int printNum = 0;//实际打印数量


    public Printer_Hh(Context context) {
        this.context = context;
        msgDialog = new MessageDialog(context);
        // The dialog must exist before connection() can show it.
        createWaitingDialogCustom();
        printerName = "";
    }

    /**
     * One thread runs connection calls one after another, because they all write the same fields.
     */
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor(); // 创建一个可重用固定线程集合
    /**
     * Cleared by close() so a late message 1001 does not open an error dialog on a page that is
     * gone.
     */
    private boolean canShowDialog = true;

    /**
     * 页面销毁调此方法
     */
    public void close() {
        canShowDialog = false;
        // shutdownNow drops queued tasks and interrupts the running one; this object is not
        // reusable after this.
        mThreadPool.shutdownNow();
    }

    /**
     * 连接蓝牙，多货号分次打印
     */
    public void connection(final List<Map<String, String>> maps) {
        // Shown on the caller's thread before the work is queued; every early exit below sends a
        // message whose case dismisses it.
        waitingDialogCustom.show();
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Fetched on each run, so an adapter that appears or turns on later is picked up
                // on the next call.
                myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                //检查是否有蓝牙适配器
                if (myBluetoothAdapter == null) {
                    mHandler.sendEmptyMessage(1002);//没有找到蓝牙适配器
                    return;
                }
                //如果没有启用蓝牙
                if (myBluetoothAdapter.isEnabled() == false) {
                    //启动蓝牙
                    mHandler.sendEmptyMessage(1003);
                    // Message 1003 only asks the system to enable Bluetooth; nothing retries, so
                    // the caller must call connection again.
                    return;
                }
                // All three saved values must be non-empty; if any is missing, connectionOld scans
                // bonded devices and rewrites all three settings.
                if (//是否存在新设置
                        JKUtil.isNotEmptyString(Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_HH)) &&
                                JKUtil.isNotEmptyString(Constant.myYyztPubProperty.getValue(Constant.PRINTER_MAC_HH)) &&
                                JKUtil.isNotEmptyString(Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_HH))) {
                    printerName = Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_HH);
                    BDAddress = Constant.myYyztPubProperty.getValue(Constant.PRINTER_MAC_HH);
                } else {
                    //不存在新设置，从已配对设备中查找
                    connectionOld();
                }

                // printerName is empty only when connectionOld found no printer, and message 0 has
                // then already been sent, so printing is skipped.
                if (JKUtil.isNotEmptyString(printerName)) {

                    //如果是整个打印动作，则连接蓝牙成功后直接打印货号信息
                    print(maps);

                }
            }
        });
    }

    /**
     * 连接蓝牙，打印单个货号
     */
    public void connection(final String wlgs, final String hjh, final String yjhm) {
        // Stored when the task starts, because print() and message 20001 read these fields rather
        // than parameters.
        waitingDialogCustom.show();
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                strHjh = hjh;
                strWlgs = wlgs;
                strYjhm = yjhm;
                myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                //检查是否有蓝牙适配器
                if (myBluetoothAdapter == null) {
                    mHandler.sendEmptyMessage(1002);//没有找到蓝牙适配器
                    return;
                }
                //如果没有启用蓝牙
                if (myBluetoothAdapter.isEnabled() == false) {
                    //启动蓝牙
                    mHandler.sendEmptyMessage(1003);
                    return;
                }
                if (//是否存在新设置
                        JKUtil.isNotEmptyString(Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_HH)) &&
                                JKUtil.isNotEmptyString(Constant.myYyztPubProperty.getValue(Constant.PRINTER_MAC_HH)) &&
                                JKUtil.isNotEmptyString(Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_HH))) {

                    printerName = Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_HH);
                    BDAddress = Constant.myYyztPubProperty.getValue(Constant.PRINTER_MAC_HH);

                } else {
                    //不存在新设置，从已配对设备中查找
                    connectionOld();
                }

                if (JKUtil.isNotEmptyString(printerName)) {

                    //如果是整个打印动作，则连接蓝牙成功后直接打印货号信息
                    print();

                }
            }
        });
    }

    /**
     * 连接蓝牙，如果没有设置打印机，则通过已配对打印机判断
     */
    public void connectionOld() {
        //获取已经配对的设备列表，如果匹配到有打印机，则退出蓝牙配置
        Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();
        // Reset first so a name from an earlier call cannot survive a scan that finds nothing.
        isPrinterConnection = false;
        printerName = "";
        // Devices are checked in set order and the first match wins; each name is tested for
        // "Printer", then "HM-A300", then "B3S", so a device named "B3S Printer" takes the first
        // branch.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                // Devices with no name are skipped, because indexOf on null would throw.
                if (bluetoothDevice.getName() == null) continue;
                if (bluetoothDevice.getName().indexOf("Printer") != -1) {

                    isPrinterConnection = true;
                    BDAddress = bluetoothDevice.getAddress();
                    printerName = bluetoothDevice.getName();


                    // Saving name, MAC and a default paper size means the next connection takes
                    // the saved-settings path and skips this scan.
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_HH, printerName);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_HH, BDAddress);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, "50mmX35mm");

                    break;
                } else if (bluetoothDevice.getName().indexOf("HM-A300") != -1) {

                    isPrinterConnection = true;
                    BDAddress = bluetoothDevice.getAddress();
                    printerName = bluetoothDevice.getName();

                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_HH, printerName);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_HH, BDAddress);
                    // Because the HM-A300 default is not "60mmX40mm", print() rather than
                    // print_60_40 is used until the setting is changed.
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, "40mmX30mm");
                    break;

                } else if (bluetoothDevice.getName().indexOf("B3S") != -1) {
                    isPrinterConnection = true;
                    BDAddress = bluetoothDevice.getAddress();
                    printerName = bluetoothDevice.getName();

                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_HH, printerName);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_HH, BDAddress);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, "60mmX40mm");
                    break;
                }
            }

            // With no match, message 0 offers the settings page. printerName stays "", so the
            // caller skips printing.
            if (!isPrinterConnection) {
                mHandler.sendEmptyMessage(0);
                return;
            }

        } else {
            // With no bonded devices at all, the same "go to settings" prompt is shown.
            mHandler.sendEmptyMessage(0);
            return;
        }
    }

    /**
     * Prints every map, each supplying keys hjh, wlgs and yjhm. pringtFlag starts true, so an
     * empty list reports success; a name matching no model leaves isPrinterConnection false and
     * message 1001 opens Bluetooth settings.
     */
    private void print(List<Map<String, String>> maps) {
        isPrinterConnection = false;
        pringtFlag = true;
        if (printerName.contains("Printer")) {
            isPrinterConnection = true;

            //如果是整个打印动作，则连接蓝牙成功后直接打印货号信息
            for (int i = 0; i < maps.size(); i++) {
                strHjh = maps.get(i).get("hjh");
                strWlgs = maps.get(i).get("wlgs");
                strYjhm = maps.get(i).get("yjhm");

                // Stops at the first failing label; the labels before it have already been
                // printed.
                pringtFlag = MyGprinter.printHjhTsc(BDAddress, strHjh, strWlgs, strYjhm);

                if (!pringtFlag) {
                    break;
                }
            }
        } else if (printerName.contains("HM-A300")) {
            isPrinterConnection = true;

            // One connection serves the whole list; the per-label print results are not checked,
            // and disConnection runs whether or not the connection succeeded.
            HMA300_Hh hma300Hh = new HMA300_Hh();
            pringtFlag = hma300Hh.connection(context, BDAddress);
            if (pringtFlag) {
                for (int i = 0; i < maps.size(); i++) {
                    strHjh = maps.get(i).get("hjh");
                    strWlgs = maps.get(i).get("wlgs");
                    strYjhm = maps.get(i).get("yjhm");

                    // Uses print_60_40 only when the saved paper size is exactly "60mmX40mm"; any
                    // other value uses print.
                    if (Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_HH).equals("60mmX40mm")) {
                        hma300Hh.print_60_40(strHjh, strWlgs, strYjhm);
                    } else {
                        hma300Hh.print(strHjh, strWlgs, strYjhm);
                    }
                }
            }
            hma300Hh.disConnection();
        } else if (printerName.contains("B3S")) {
            isPrinterConnection = true;

            // B3S printing is asynchronous: JcPrinter prints one page and its completion callback
            // starts the next.
            printCount = maps.size();
            printNum = 0;
            JcPrinter(maps);
        }

        // For B3S this is sent right after the first page is handed over, so it reports the first
        // connection result and OnCallback may run before later pages finish; later failures send
        // 1001 again.
        mHandler.sendEmptyMessage(1001);

    }

    /**
     * Opens a fresh JCPrinter connection for each page. With 3 maps: page 0 prints, completion
     * sets printNum to 1, page 1 prints, printNum becomes 2, page 2 prints, printNum becomes 3 and
     * the chain stops.
     */
    private void JcPrinter(final List<Map<String, String>> maps) {
        final JCPrinter jcPrinter = new JCPrinter(context, BDAddress);
        jcPrinter.initPrint(new PrintCallback() {
            @Override//打印页完成回调
            public void onPrintPageCompleted() {
                // The connection is closed before the next page opens its own.
                jcPrinter.closePrinter();
                ++printNum;
                if (printCount > printNum) {
                    JcPrinter(maps);
                }
            }

            @Override//打印界面传入的异常回调
            public void onAbnormalResponse(int i) {
                // Codes of 8 and above skip closePrinter.
                if (i < 8) {
                    jcPrinter.closePrinter();
                }
                pringtFlag = false;
                // printNum is not advanced here, so the series ends at the failing page.
                mHandler.sendEmptyMessage(1001);
            }

            @Override//打印页码接收超时
            public void onPageNumberReceivingTimeout() {
            }

            @Override//当前页打印进度
            public void onPrintProgress(int i) {
            }
        });
        if (jcPrinter.connectPrinter() == 0) {
            pringtFlag = true;


            // printNum selects the map for this page.
            strHjh = maps.get(printNum).get("hjh");
            strWlgs = maps.get(printNum).get("wlgs");
            strYjhm = maps.get(printNum).get("yjhm");
            jcPrinter.print(strHjh, strWlgs, strYjhm);
        } else {
            pringtFlag = false;
            // A failed first connect is reported by the 1001 that print(maps) sends after this
            // returns; later pages run from the callback, so they must report here.
            if (printNum > 0) {
                mHandler.sendEmptyMessage(1001);
            }
        }

    }

    /**
     * Prints the single label held in the fields. pringtFlag starts false, so only a successful
     * print path makes message 1001 skip the error dialog.
     */
    private void print() {
        isPrinterConnection = false;
        pringtFlag = false;
        if (printerName.contains("Printer")) {
            isPrinterConnection = true;

            //如果是整个打印动作，则连接蓝牙成功后直接打印货号信息
            pringtFlag = MyGprinter.printHjhTsc(BDAddress, strHjh, strWlgs, strYjhm);
        } else if (printerName.contains("HM-A300")) {
            isPrinterConnection = true;

            HMA300_Hh hma300Hh = new HMA300_Hh();
            pringtFlag = hma300Hh.connection(context, BDAddress);
            if (pringtFlag) {
                if (Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_HH).equals("60mmX40mm")) {
                    hma300Hh.print_60_40(strHjh, strWlgs, strYjhm);
                } else {
                    hma300Hh.print(strHjh, strWlgs, strYjhm);
                }
            }
            hma300Hh.disConnection();
        } else if (printerName.contains("B3S")) {
            // This branch leaves both flags false, but 20001 is queued before the 1001 below and
            // the handler processes them in order. So 20001 sets isPrinterConnection and tries to
            // print first, and 1001 then sees that result.
            mHandler.sendEmptyMessage(20001);
        }

        mHandler.sendEmptyMessage(1001);
    }

    /**
     * Bound to the Looper of the thread that constructs this object, which must have one; all UI
     * work from the worker thread and SDK callbacks goes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0://未配置打印机
                    // The confirm button opens PrinterSettingActivity; the cancel button only
                    // notifies onCancelCallback if one is set.
                    cfDialog = new ConfirmDialog(context, "提示", "未设置打印机，是否前往设置？", true);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            //进入打印机设置界面
                            Intent intent = new Intent(context, PrinterSettingActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
                        @Override
                        public void onclick() {
                            if (onCancelCallback != null) {
                                onCancelCallback.setEvent();
                            }
                        }
                    });
                    cfDialog.show();

                    waitingDialogCustom.dismiss();

                    break;
                case 1://错误的货号信息
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "错误的货号信息", Toast.LENGTH_LONG).show();
                    break;

                case 1001://1001执行回调动作
                    waitingDialogCustom.dismiss();

                    // Not connected: open the system Bluetooth settings. NEW_TASK lets this start
                    // from a non-Activity context, and a missing settings screen is only logged.
                    if (!isPrinterConnection) {
                        Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();//显示通知未连接打印机

                        //显示没有连接打印机，调用系统搜索打印机页面
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                    } else {
                        if (!pringtFlag) {
                            try {
                                // BadTokenException is caught because the dialog's window token
                                // may be gone when this message arrives late.
                                if (canShowDialog)
                                    msgDialog.ShowErrDialog("请检查打印机状态");
                            } catch (WindowManager.BadTokenException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    // Runs on every 1001, success or failure, so for B3S list printing it can run
                    // more than once per job.
                    if (onCallback != null) {
                        onCallback.setEvent();
                    }
                    break;
                case 1002://1002没有找到蓝牙适配器
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();//显示通知

                    break;
                case 1003://1003开启蓝牙
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "请打开蓝牙，连接蓝牙打印机。", Toast.LENGTH_LONG).show();//显示通知未连接打印机

                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    ((Activity) context).startActivityForResult(enableBtIntent, 20);
                    break;
                // Same as the not-connected branch of 1001, but without running OnCallback.
                case 1004:
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();//显示通知未连接打印机

                    //显示没有连接打印机，调用系统搜索打印机页面
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                    break;

                // Runs the B3S connect and print on the handler's thread, using the label fields
                // stored by connection().
                case 20001:
                    isPrinterConnection = true;

                    final JCPrinter jcPrinter = new JCPrinter(context, BDAddress);

                    PrintCallback printCallback = new PrintCallback() {
                        @Override//打印页完成回调
                        public void onPrintPageCompleted() {
                            // Single-label job: completion only closes the connection and sends no
                            // further message.
                            jcPrinter.closePrinter();
                        }

                        @Override//打印页码接收超时
                        public void onPageNumberReceivingTimeout() {
                            // A timeout sends 1001 again, this time with pringtFlag false.
                            pringtFlag = false;
                            mHandler.sendEmptyMessage(1001);
                        }

                        @Override//打印界面传入的异常回调
                        public void onAbnormalResponse(int i) {
                            if (i < 8) {
                                // Codes below 8 end the job with endJob; higher codes leave it
                                // open, then report failure.
                                jcPrinter.endJob();
                            }
                            pringtFlag = false;
                            mHandler.sendEmptyMessage(1001);
                        }

                        @Override//当前页打印进度
                        public void onPrintProgress(int i) {
                        }
                    };
                    try {
                        //连接打印机进行打印
                        jcPrinter.initPrint(printCallback);
                        // A nonzero return leaves pringtFlag false from print(), so the 1001
                        // queued next shows the error dialog.
                        if (jcPrinter.connectPrinter() == 0) {
                            pringtFlag = true;
                            jcPrinter.print(strHjh, strWlgs, strYjhm);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception during setup counts as a failed print for the 1001 that
                        // follows.
                        pringtFlag = false;
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Run after every message 1001, whatever the outcome.
     */
    public interface OnCallback {
        void setEvent();
    }

    /**
     * Run only when the user declines the "no printer set" prompt.
     */
    public interface OnCancelCallback {
        void setEvent();
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    public void setOnCancelCallback(OnCancelCallback onCancelCallback) {
        this.onCancelCallback = onCancelCallback;
    }


    private void createWaitingDialogCustom() {
        waitingDialogCustom = new ProgressDialog(context);
        waitingDialogCustom.setTitle("提示");
        waitingDialogCustom.setMessage("打印中...");
        // Back can cancel the dialog, which only hides it; background work continues, and a touch
        // outside does not cancel it.
        waitingDialogCustom.setIndeterminate(false);
        waitingDialogCustom.setCancelable(true);
        waitingDialogCustom.setCanceledOnTouchOutside(false);
    }

}
