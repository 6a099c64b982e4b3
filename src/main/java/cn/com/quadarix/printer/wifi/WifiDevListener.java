/*
 * Package-private callback interface whose one method receives a WifiDev.
 */
package cn.com.quadarix.printer.wifi;

interface WifiDevListener {
    public void  openDevice(WifiDev dev);
}
