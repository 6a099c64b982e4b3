/*
 * Callback through which UsbPrinterUtil hands a successfully opened UsbDev to its owner.
 */
package cn.com.quadarix.printer.usb;

interface UsbDevListener
{
	void openDevice(UsbDev usbDev);
}
