/*
 * Wraps one RFCOMM socket to a Bluetooth printer. The public device field must be set from outside
 * before TryBlueToothSocket can open the socket; writeDevice and readDevice then use that socket.
 * When either one fails while the link is down, it reports a disconnect to the
 * PrinterStatusListener. IsConnect clears the socket field whenever the link is not usable, and
 * closeDevice clears both the socket and the device.
 */
package cn.com.quadarix.printer.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import cn.com.quadarix.printer.PrinterDev;
import cn.com.quadarix.printer.PrinterStatusListener;
import cn.com.quadarix.printer.PrinterType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class BluetoothDev implements PrinterDev {
    @Override
    protected void finalize() throws Throwable{
        // Closes the socket when the object is collected, in case closeDevice was never called.
        closeDevice();
        super.finalize();
    }

    public BluetoothDev(Context context){
        mContext = context;
    }

    /**
     * 关闭之前的打开的设备
     * @return  返回是否正常关闭
     */
    public boolean closeDevice(){

        // Nothing to close; the result is true on every path through this method.
        if(this.mDevSocket == null ) {
            return true;
        }

        //退出之前 关闭连接
        try {
            if(IsConnect()){
                mDevSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Clearing both fields in finally leaves the object disconnected even when close
            // throws, so TryBlueToothSocket then needs mBluetoothDevice set again.
            mDevSocket = null;
            mBluetoothDevice = null;
        }

        return true;
    }

    /**
     * 检查设备是否连接
     * @return 连接则返回true 否则false
     */
    public boolean IsConnect(){
        boolean bReturn;
        try {
            if(mBluetoothDevice == null) {
                throw (new Exception());
            }
            // A null socket makes the close call throw as well, so that case also ends in the
            // catch below and returns false.
            if ((mDevSocket == null) || (!mDevSocket.isConnected())){
                mDevSocket.close();
                throw (new Exception());
            }
            bReturn = true;
        }catch (Exception ex){
            ex.printStackTrace();
            bReturn = false;
            // Dropping the socket here makes the next TryBlueToothSocket create a fresh one.
            mDevSocket = null;
        }

        return  bReturn;
    }

    public void setPrinterStatusListener(PrinterStatusListener listener) {
        mPrinterStatusListener = listener;
    }

    /**
     * Keeps a live connection; otherwise opens a new RFCOMM socket with the shared UUID. Any
     * throwable returns false.
     */
    public boolean TryBlueToothSocket(){
        try {
            if (!IsConnect()) {
                // With mBluetoothDevice null this call throws, and the Throwable branch returns
                // false.
                mDevSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(BluetoothUtil.gUUID);
                mDevSocket.connect();
            }
            return (true);
        } catch (IOException e) {
            e.printStackTrace();
            return (false);
        } catch (Throwable e) {
            e.printStackTrace();
            return (false);
        }
    }

    @Override
    public int writeDevice(byte[] data,int writeSize) {
        final int MAX_SIZE = 4096;
        try {
            OutputStream outputStream = mDevSocket.getOutputStream();
            if (writeSize <= MAX_SIZE) {
                outputStream.write(data, 0, writeSize);
            }else{
                // Writes in blocks of at most 4096 bytes. For writeSize 10000, count is 2 and
                // offset is 1808, giving 4096-byte writes at 0 and 4096, then 1808 bytes at 8192.
                int count = writeSize / MAX_SIZE;
                int offset = writeSize % MAX_SIZE;
                for(int i = 0 ; i < count ; i++){
                    outputStream.write(data,i*MAX_SIZE,MAX_SIZE);
                }
                outputStream.write(data,count*MAX_SIZE,offset);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // -1 reports failure even when some blocks were already sent.
            writeSize = -1;
            /* 如果状态还是断开 则进入回调**/
            if (!IsConnect() && mPrinterStatusListener != null){
                mPrinterStatusListener.disconnect(PrinterType.printToBlueTooth, 0);
            }
        }
        return writeSize;
    }

    @Override
    public byte[] readDevice() {
        byte tempReadBuffer[] = null;
        try {
            InputStream inputStream = mDevSocket.getInputStream();
            int rxCount = 0;
            int availableBytes = 0;
            // Polls up to maxTimeout times, 250 ms apart; with 16 it waits about four seconds for
            // data before giving up.
            while (true) {
                availableBytes = inputStream.available();
                if (availableBytes != 0 || rxCount >= maxTimeout) {
                    break;
                }
                rxCount++;
                Thread.sleep(250);
            }
            // Reads only the bytes already available; the result stays null when nothing arrived
            // in time or the read failed.
            if (availableBytes > 0) {
                byte readBuffer[] = new byte[availableBytes];
                inputStream.read(readBuffer);
                tempReadBuffer = readBuffer;
            }
        } catch (Exception e) {
            e.printStackTrace();
            /* 如果状态还是断开 则进入回调**/
            if (!IsConnect() && mPrinterStatusListener != null){
                mPrinterStatusListener.disconnect(PrinterType.printToBlueTooth, 0);
            }
        }
        return tempReadBuffer;
    }

    public byte getStatus() {
        return -1;
    }


    /*===========================================================
     *                         Our Attribute                     *
    ===========================================================*/

    public BluetoothSocket mDevSocket;
    public BluetoothDevice mBluetoothDevice;
    /**
     * Number of 250 ms polls readDevice makes before returning null.
     */
    private int maxTimeout = 16;            /*The count of the wait read data.*/

    private PrinterStatusListener mPrinterStatusListener;

    private Context mContext;
}
