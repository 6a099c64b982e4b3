/*
 * BluetoothUtil calls this to hand over an opened BluetoothDev or to report closing.
 */
package cn.com.quadarix.printer.bt;

interface BluetoothDevListener {
    public void openDevice(BluetoothDev dev);
    public void closeDevice();
}
