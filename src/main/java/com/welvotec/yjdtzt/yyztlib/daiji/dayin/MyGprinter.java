/*
 * Prints a cargo-number label on a Bluetooth label printer by one of two routes. printHjhTsc opens
 * a raw BluetoothPort, writes the label and always closes the port. printHjhTscManager sets up a
 * connection entry for an id, opens it on the shared thread pool and waits, then sends the label
 * only if that entry reports a connection. Both routes shorten the mail-type name before passing
 * it to a PrintContent label builder.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.printer.Gprinter.DeviceConnFactoryManager;
import com.welvotec.yjdtzt.yyztlib.printer.Gprinter.PrintContent;
import com.welvotec.yjdtzt.yyztlib.printer.Gprinter.ThreadPool;
import com.gprinter.io.BluetoothPort;
import com.gprinter.io.PortManager;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class MyGprinter {

    /**
     * Static and reassigned from ThreadPool.getInstantiation() on every printHjhTscManager call,
     * so all calls use whatever pool that returns.
     */
    private static ThreadPool threadPool;

    /**
     *  描述: 通过蓝牙打印货号标签
     * @param macAddress 设备的蓝牙地址
     * @param sdata 标签内容
     * @param quhuoma 邮件类型名称
     * @param remark 备注
     * @return 端口是否打开且写入成功
     */
    public static  boolean printHjhTsc(String macAddress ,String sdata,String quhuoma,String remark) {
        // 蓝牙打印端口,之后所有的打印操作都在此对象中进行
        PortManager mPort = new BluetoothPort(macAddress);
        // 打开端口
        boolean open = mPort.openPort();

        String strmailType = quhuoma;
        // 统一邮件类型名称,过长时截取前四个字
        try {
            try {
            // The checks run in order and a later match overwrites an earlier one, so a name
            // containing both EMS and 黑猫 ends up as 黑猫. The exact match for 邮政国内小包 is needed
            // because that name is six characters long and the length cut below would not shorten
            // it.
            if (strmailType.contains("EMS")) {
                strmailType= "EMS";
            }
            if (strmailType.contains("飞远")) {
                strmailType= "飞远";
            }
            if (strmailType.equals("邮政国内小包")) {
                strmailType= "国内小包";
            }
            if (strmailType.contains("贝业")) {
                strmailType= "贝业";
            }
            if (strmailType.contains("派易")) {
                strmailType= "派易";
            }
            if (strmailType.contains("如风达")) {
                strmailType= "如风达";
            }
            if (strmailType.contains("黑猫")) {
                strmailType= "黑猫";
            }
            // Only names longer than six characters are cut, and the first four are kept. A
            // seven-character name prints four; every mapped name above is shorter and passes
            // unchanged.
            if(strmailType.length() > 6){
                strmailType = strmailType.substring(0,4);
            }

            JKUtil.showLog("test","打印货号尺寸：",Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_HH));
            Vector<Byte> datas = null;
            // Any paper-size value other than these two exact strings falls to the default
            // getLabel layout.
            if(Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_HH).equals("60mmX40mm")) {
                datas = PrintContent.getLabel_60_40(sdata, strmailType,remark);
            }else if(Constant.myYyztPubProperty.getValue(Constant.PRINTER_PAPERSIZE_HH).equals("40mmX30mm")){
                datas = PrintContent.getLabel_40_30(sdata, strmailType,remark);
            }else {//默认
                datas = PrintContent.getLabel(sdata, strmailType,remark);
            }

            // 写入数据到打印机
            mPort.writeDataImmediately(datas, 0, datas.size());
            } finally {
                // 最后关闭端口
                mPort.closePort();
            }
        } catch (IOException e) {
            e.printStackTrace();
            open = false;
        }
        // True only if openPort succeeded and no IOException came from writing or closing; the
        // write is attempted even when open is false.
        return open;
    }

    /**
     *  描述: 通过设备连接管理器打印货号标签
     * @param id 设备编号
     * @param macAddress 设备的蓝牙地址
     * @param sdata 标签内容
     * @param quhuoma 邮件类型名称
     * @return 设备已连接并发送数据时为true
     */
    public static  boolean printHjhTscManager(final int id, String macAddress , String sdata ,String quhuoma) {

        new DeviceConnFactoryManager.Build()
                .setId(id)
                //设置连接方式
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                //设置连接的蓝牙mac地址
                .setMacAddress(macAddress)
                .build();
        //打开端口
        threadPool = ThreadPool.getInstantiation();
        // The port is opened inside a task handed to the pool; the caller waits for it, so the
        // connection-state check below reads the state the open left.
        FutureTask<Void> openTask = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
            }
        }, null);
        threadPool.addSerialTask(openTask);
        try {
            // A failed or interrupted open is only printed; control still reaches the connection
            // check, which decides the result.
            openTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager
                .getDeviceConnFactoryManagers()[id].getConnState()) {

            String strmailType = quhuoma;
            // 统一邮件类型名称,过长时截取前四个字
            if (strmailType.contains("EMS")) {
                strmailType= "EMS";
            }
            if (strmailType.contains("飞远")) {
                strmailType= "飞远";
            }
            if(strmailType.length() > 6){
                strmailType = strmailType.substring(0,4);
            }
            Vector<Byte> datas = PrintContent.getLabel(sdata, strmailType,"");
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
            // Closes every managed port after the send, not just the one for id.
            DeviceConnFactoryManager.closeAllPort();
            return true;
        }
        return false;
    }
}
