/*
 * Prints a DyInfo record on a paired Bluetooth printer, choosing a driver by the printer's name.
 * connection() reads the adapter and bonded devices on the caller's thread, shows a progress
 * dialog and queues a job on a one-thread pool. The job checks Bluetooth and takes the printer
 * name and address from stored settings. If any of the three stored values is empty, it takes them
 * from the first bonded device whose name matches a known model instead, then calls print().
 * print() picks a driver and a label layout from the stored paper size and reports through
 * mHandler, which dismisses the dialog and shows toasts, dialogs or settings screens. printerName,
 * BDAddress, deviceM22 and pringtFlag carry state between these steps.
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
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.xbydy.XbyDy;
import com.welvotec.yjdtzt.yyztlib.main.Activity.PrinterSettingActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.qr386Y.print.PrintPP_CPCL;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Printer_Md {

    /**
     * One worker thread, so jobs from repeated connection() calls run one after another and never
     * overlap on the shared fields below; after close() shuts it down, execute() in connection()
     * throws RejectedExecutionException.
     */
    private ExecutorService mThreadPool = Executors.newFixedThreadPool(1); // 创建有固定大小的线程池

    private Context context;
    private MessageDialog msgDialog;
    private BluetoothAdapter myBluetoothAdapter;
    /**
     * Set only for START-M22 printers, whose driver takes the device object instead of the
     * address; it is not cleared when a new job starts, so a device found by an earlier job stays
     * in place.
     */
    private BluetoothDevice deviceM22;
    private Set<BluetoothDevice> pairedDevices;
    private ProgressDialog waitingDialogCustom;
    private ConfirmDialog cfDialog;// 提示框
    /**
     * MAC handed to every driver except StartPrinter; filled from stored settings or from the
     * matched bonded device.
     */
    private String BDAddress = "";
    private boolean isPrinterConnection = false; // 是否有连接的打印机
    /**
     * Outcome of the last print(), reset to false at the start of each job and passed to the
     * handler as arg1 (1 for true, 0 for false).
     */
    private boolean pringtFlag = false;
    /**
     * Cleared by close() so a result that arrives after the owner is done does not try to show the
     * error dialog.
     */
    private boolean canShowDialog = true;
    private DyInfo info;
    private String printerName;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs Printer_Md; that thread must have a Looper, and all dialogs and toasts below run
     * on it while the worker only posts messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by connectionOld() when no bonded device matches a known model; confirming
                // opens PrinterSettingActivity so a printer can be chosen and stored.
                case 0:// 没有设置打印机
                    cfDialog = new ConfirmDialog(context, "提示", "未设置打印机，是否前往设置？", true);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            Intent intent = new Intent(context, PrinterSettingActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    cfDialog.show();
                    waitingDialogCustom.dismiss();
                    break;
                case 1001:
                    // Dismissed before the result check so the dialog closes on success and
                    // failure alike.
                    waitingDialogCustom.dismiss();
                    // arg1 is 0 when the printer branch failed to connect or when no
                    // branch matched the name.
                    if (msg.arg1 == 0) {
                        // BadTokenException is caught because the dialog may be shown after its
                        // window's token is no longer valid; the result is then only logged.
                        try {
                            if (canShowDialog) {
                                msgDialog.ShowErrDialog("请检查打印机状态");
                            }
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1002:// 蓝牙不存在
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                    break;
                case 1003:// 蓝牙没有打开
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "请打开蓝牙，连接蓝牙打印机。", Toast.LENGTH_LONG).show();
                    Intent enb = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    ((Activity) context).startActivityForResult(enb, 20);
                    break;
                case 1004:// 蓝牙没有连接
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                    // The system Bluetooth settings screen may not start on every device, so any
                    // failure to open it is only logged.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // Unlike the other cases, this one leaves the waiting dialog showing.
                    Toast.makeText(context, "打印机连接失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Builds both dialogs up front so connection() can show the waiting dialog at once.
     */
    public Printer_Md(Context context) {
        this.context = context;
        msgDialog = new MessageDialog(context);
        createWaitingDialogCustom();
    }

    /**
     * Afterwards no error dialog is shown for a pending result, the running job is interrupted,
     * which cuts short the KM202 wait in print(), and no new job may be queued.
     */
    public void close() {
        canShowDialog = false;
        mThreadPool.shutdownNow();
    }

    /**
     * The adapter and bonded set are read on the calling thread, while the result flags are reset
     * for this job and the checks and printing run on the pool.
     */
    public void connection(final DyInfo info) {
        // Read on the calling thread before the job is queued; when the adapter is null,
        // pairedDevices keeps its earlier value, but the job stops at the null check before using
        // it.
        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (myBluetoothAdapter != null) {
            pairedDevices = myBluetoothAdapter.getBondedDevices();
        }
        // Shown before queuing; each job that completes sends one of messages 0, 1001, 1002 or
        // 1003, and each of those handler cases dismisses it.
        waitingDialogCustom.show();
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Reset on the worker so a job never sees the previous job's printerName or
                // result; deviceM22 and BDAddress are not reset here.
                Printer_Md.this.info = info;
                isPrinterConnection = false;
                pringtFlag = false;
                printerName = null;
                if (myBluetoothAdapter == null) {
                    // 蓝牙不存在
                    mHandler.sendEmptyMessage(1002);
                    return;
                } else {
                    if (!myBluetoothAdapter.isEnabled()) {
                        // 蓝牙没有打开
                        mHandler.sendEmptyMessage(1003);
                        return;
                    }
                }
                // 读取选择的打印机名
                if (!JKUtil.isNotEmptyString(Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_MD))
                        || !JKUtil.isNotEmptyString(Constant.myYyztPubProperty.getValue(Constant.PRINTER_MAC_MD))
                        || !JKUtil.isNotEmptyString(Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_MD))) {
                    // Any one empty value sends the job through the bonded-device scan, which
                    // rewrites all three settings; e.g. name and MAC stored but paper size empty
                    // means connectionOld() runs and stores a new name and MAC too.
                    connectionOld();
                } else {
                    // With all three settings present the stored address is used; the loop below
                    // only looks for a START-M22 and takes the first bonded one, whatever the
                    // stored MAC is.
                    printerName = Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_MD);
                    BDAddress = Constant.myYyztPubProperty.getValue(Constant.PRINTER_MAC_MD);
                    for (BluetoothDevice device : pairedDevices) {
                        if (device.getName() != null && device.getName().indexOf("START-M22") != -1) {
                            deviceM22 = device;
                            break;
                        }
                    }
                }
                // printerName is still null here only when connectionOld() found no match, in
                // which case message 0 was already sent and nothing is printed.
                if (JKUtil.isNotEmptyString(printerName)) {
                    print();
                }
            }
        });
    }

    /**
     * Runs on the worker inside connection() and needs pairedDevices to be non-null. The first
     * bonded device whose name contains any listed model string ends the scan; within one name the
     * branches are tested top to bottom, so a name holding both QR-386Y and QR-386A takes the
     * QR-386Y branch. A match stores its name, its MAC and the three-part paper size.
     */
    public void connectionOld() {
        // 查找打印机
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (device.getName() == null) continue;
                if (device.getName().indexOf("QR-386Y") != -1) {
                    isPrinterConnection = true;
                    BDAddress = device.getAddress();
                    printerName = device.getName();
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, printerName);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, BDAddress);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                    break;
                } else if (device.getName().indexOf("QR-386A") != -1) {
                    isPrinterConnection = true;
                    BDAddress = device.getAddress();
                    printerName = device.getName();
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, printerName);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, BDAddress);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                    break;
                } else if (device.getName().indexOf("UPN80") != -1) {
                    isPrinterConnection = true;
                    BDAddress = device.getAddress();
                    printerName = device.getName();
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, printerName);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, BDAddress);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                    break;
                } else if (device.getName().indexOf("N41") != -1 || device.getName().indexOf("KM118") != -1) {
                    isPrinterConnection = true;
                    BDAddress = device.getAddress();
                    printerName = device.getName();
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, printerName);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, BDAddress);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                    break;
                } else if (device.getName().indexOf("QR-488BT") != -1) {
                    isPrinterConnection = true;
                    BDAddress = device.getAddress();
                    printerName = device.getName();
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, printerName);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, BDAddress);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                    break;
                } else if (device.getName().indexOf("KM202") != -1) {
                    isPrinterConnection = true;
                    BDAddress = device.getAddress();
                    printerName = device.getName();
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, printerName);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, BDAddress);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                    break;
                } else if (device.getName().indexOf("START-M22") != -1) {
                    // Kept as the device object because print() passes it to StartPrinter instead
                    // of the address.
                    deviceM22 = device;
                    isPrinterConnection = true;
                    BDAddress = device.getAddress();
                    printerName = device.getName();
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, printerName);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, BDAddress);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                } else if (device.getName().indexOf("HM-A300") != -1) {
                    isPrinterConnection = true;
                    BDAddress = device.getAddress();
                    printerName = device.getName();
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, printerName);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, BDAddress);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                } else if (device.getName().indexOf("BMA3") != -1) {
                    isPrinterConnection = true;
                    BDAddress = device.getAddress();
                    printerName = device.getName();
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, printerName);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, BDAddress);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                } else {
                    continue;
                }
                // Reached only from the START-M22, HM-A300 and BMA3 branches, which have no break
                // of their own; unmatched names take the continue above, so the loop still stops
                // at the first match.
                break;
            }
            // The flag was reset at the start of the job, so it is true here only if this scan
            // matched.
            if (!isPrinterConnection) {
                mHandler.sendEmptyMessage(0);
                return;
            }
        } else {
            // 没有已配对的蓝牙设备
            mHandler.sendEmptyMessage(0);
            return;
        }
    }

    /**
     * Runs on the worker. printerName is tested with contains in the same order as
     * connectionOld(). For most drivers the paper size picks the layout: the 130 mm one-part size
     * gives the 75_129 layout, the 100 mm one-part size gives 75_99, and anything else gives the
     * full three-part layout.
     */
    private void print() {
        // Key is given as a literal string, with the three-part size passed as the value to use
        // when the stored one is empty.
        String paperSize = JKUtil.replaceEmptysString(Constant.myYyztPubProperty.getValue("PRINTER_PAPERSIZE_MD"),
                "75mmX212mm（三联单）");
        if (printerName.contains("QR-386Y")) {
            PrintPP_CPCL prt = new PrintPP_CPCL();
            prt.connect(BDAddress);
            com.welvotec.yjdtzt.yyztlib.daiji.dayin.PrintLabel386Y label = new PrintLabel386Y();
            if (paperSize.equals("75mmX130mm（一联单）")) {
                label.Lable_75_129(prt, context, info);
            } else if (paperSize.equals("75mmX100mm（一联单）")) {
                label.Lable_75_99(prt, context, info);
            } else {
                label.Lable(prt, context, info);
            }
            prt.disconnect();
            // For this branch and the next five the flag becomes true once the driver calls
            // return, with no connection result; START-M22, HM-A300 and BMA3 instead take it from
            // their connection() call.
            pringtFlag = true;
        } else if (printerName.contains("QR-386A")) {
            com.qr.print.PrintPP_CPCL prt = new com.qr.print.PrintPP_CPCL();
            prt.connect(BDAddress);
            com.welvotec.yjdtzt.yyztlib.daiji.dayin.PrintLabel111 label = new PrintLabel111();
            if (paperSize.equals("75mmX130mm（一联单）")) {
                label.Lable_75_129(prt, context, info);
            } else if (paperSize.equals("75mmX100mm（一联单）")) {
                label.Lable_75_99(prt, context, info);
            } else {
                label.Lable(prt, context, info);
            }
            prt.disconnect();
            pringtFlag = true;
        } else if (printerName.contains("UPN80")) {
            // XbyDy takes the layout as a number: 2 for the 130 mm size, 1 for 100 mm, 3
            // otherwise; e.g. a stored 75mmX100mm（一联单） prints with print(info, 1).
            XbyDy xbydy = new XbyDy(context, BDAddress);
            if (paperSize.equals("75mmX130mm（一联单）")) {
                xbydy.print(info, 2);
            } else if (paperSize.equals("75mmX100mm（一联单）")) {
                xbydy.print(info, 1);
            } else {
                xbydy.print(info, 3);
            }
            xbydy.disConnect();
            pringtFlag = true;
        } else if (printerName.contains("N41") || printerName.contains("KM118")) {
            N41BT n41bt = new N41BT();
            // This driver is given the MAC prefixed with "Bluetooth," instead of the bare address.
            n41bt.connect("Bluetooth," + BDAddress);
            n41bt.print(context, info);
            n41bt.diconnect();
            pringtFlag = true;
        } else if (printerName.contains("QR-488BT")) {
            QR488BT qr488BT = new QR488BT();
            qr488BT.connect(BDAddress);
            qr488BT.print(context, info);
            qr488BT.disconnect();
            pringtFlag = true;
        } else if (printerName.contains("KM202")) {
            KM202BT km202BT = new KM202BT();
            km202BT.connect(BDAddress);
            km202BT.print(context, info);
            // Waits two seconds between print and disconnect; an interrupt from close() ends the
            // wait early and disconnect still runs.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            km202BT.disconnect();
            pringtFlag = true;
        } else if (printerName.contains("START-M22")) {
            // deviceM22 comes from the bonded-device search in connection() or connectionOld();
            // without it the job reports failure.
            if (deviceM22 != null) {
                StartPrinter printer = new StartPrinter(context, deviceM22);
                // Here the flag is the connection result, so a failed connect skips printing and
                // the handler receives arg1 0.
                pringtFlag = printer.connection();
                if (pringtFlag) {
                    if (paperSize.equals("75mmX130mm（一联单）")) {
                        printer.print_75_129(info);
                    } else if (paperSize.equals("75mmX100mm（一联单）")) {
                        printer.print_75_99(info);
                    } else {
                        printer.print(info);
                    }

                }
            } else {
                pringtFlag = false;
            }
        } else if (printerName.contains("HM-A300")) {
            HMA300 hmA300 = new HMA300(context, BDAddress, info);
            pringtFlag = hmA300.connection();
            if (pringtFlag) {
                if (paperSize.equals("75mmX130mm（一联单）")) {
                    hmA300.print_75_129();
                } else if (paperSize.equals("75mmX100mm（一联单）")) {
                    hmA300.print_75_99();
                } else {
                    hmA300.print();
                }
            }
            // Called whether or not connection() succeeded.
            hmA300.disConnection();
        } else if (printerName.contains("BMA3")) {
            // BMA3 re-reads the paper size with the 100 mm one-part size as the empty-value
            // default and maps sizes differently: the three-part size goes to print(), the 130 mm
            // size to print_75_129(), anything else to print_75_99(); e.g. an empty stored size
            // becomes 75mmX100mm（一联单） and prints with print_75_99().
            paperSize = JKUtil.replaceEmptysString(Constant.myYyztPubProperty.getValue("PRINTER_PAPERSIZE_MD"),
                    "75mmX100mm（一联单）");
            HMA300YZ hma300 = new HMA300YZ(context, BDAddress, info);
            pringtFlag = hma300.connection();
            if (pringtFlag) {
                if (paperSize.equals("75mmX130mm（一联单）")) {
                    hma300.print_75_129();
                } else if (paperSize.equals("75mmX212mm（三联单）")) {
                    hma300.print();
                } else {
                    hma300.print_75_99();
                }
            }
            hma300.disConnection();
        }
        // Sent on every path through print(). The handler shows the error only when the flag it
        // carries is false.
        mHandler.obtainMessage(1001, pringtFlag ? 1 : 0, 0).sendToTarget();
    }

    /**
     * Cancelable with the back key but not by touching outside; no cancel listener is set, so
     * cancelling only hides the dialog while the queued or running job goes on and its result
     * message still arrives.
     */
    private void createWaitingDialogCustom() {
        // 自定义加载提示框,提示框以外的区域不让点击
        waitingDialogCustom = new ProgressDialog(context);
        waitingDialogCustom.setTitle("提示");
        waitingDialogCustom.setMessage("打印中...");
        waitingDialogCustom.setIndeterminate(false);
        waitingDialogCustom.setCancelable(true);
        // 重要，提示框以外的区域是否可以点击，false表示不可以点击
        waitingDialogCustom.setCanceledOnTouchOutside(false);

    }
}
