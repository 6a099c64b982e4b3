/*
 * Public USB printer entry point. Discovery, listeners and opening are delegated to the
 * UsbPrinterUtil singleton, while I/O goes to the UsbDev that UsbPrinterUtil hands back through a
 * UsbDevListener. Until that callback runs, mUsbDev is null and the I/O methods return -1, false,
 * an empty string or an empty array. openDevice must come before any I/O; when permission has to
 * be requested, the device arrives later on the permission broadcast.
 */
package cn.com.quadarix.printer.usb;

import android.content.Context;

import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.Printer;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterStatusListener;

import java.util.List;

public class UsbPrinter extends Printer
{
	private static UsbPrinter mSelf = null;
	private UsbDev mUsbDev = null;
	private Context mContext = null;

	public UsbPrinter(Context context)
	{
		this.mContext = context.getApplicationContext();
	}

	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	/**
	 * Creates the shared instance on first call; contexts passed to later calls are ignored.
	 */
	public static UsbPrinter getInstance(Context context)
	{
		if (mSelf == null)
			mSelf = new UsbPrinter(context);
		return mSelf;
	}

	
	public boolean findDevice()
	{
		UsbPrinterUtil.getInstance(this.mContext).findDevice();
		return true;
	}

	
	public void addDevice(DeviceInfo dev)
	{
		UsbPrinterUtil.getInstance(this.mContext).addDevice(dev);
	}

	
	public List<DeviceInfo> getDevices()
	{
		return UsbPrinterUtil.getInstance(this.mContext).getDevices();
	}

	
	public DeviceInfo getDevice(int index)
	{
		return UsbPrinterUtil.getInstance(this.mContext).getDevice(index);
	}

	
	public boolean stopfindDevice()
	{
		return true;
	}

	public boolean initDevice()
	{
		return true;
	}

	
	public boolean dinitDevice()
	{
		return true;
	}

	
	public void setPrinterListener(PrinterListener listener)
	{
		UsbPrinterUtil.getInstance(this.mContext).setPrinterListener(listener);
	}

	
	public void setPrinterStatusListener(PrinterStatusListener listener)
	{
		UsbPrinterUtil.getInstance(this.mContext).setPrinterStatusListener(listener);
	}

	
	/**
	 * The callback is installed before opening so a synchronous open can deliver the UsbDev; a
	 * failed open never calls it and leaves the previous mUsbDev in place.
	 */
	public void openDevice(DeviceInfo deviceInfo)
	{
		UsbPrinterUtil.getInstance(this.mContext).setUsbDevListener(
				new UsbDevListener()
				{
					public void openDevice(UsbDev usbDev)
					{
						mUsbDev = usbDev;
					}
				});

		UsbPrinterUtil.getInstance(this.mContext).openDevice(deviceInfo);
	}

	
	public boolean IsConnect()
	{
		if (this.mUsbDev != null)
		{
			return this.mUsbDev.IsConnect();
		}
		return false;
	}

	public String getUsbPrintName()
	{
		if (this.mUsbDev != null)
		{
			return this.mUsbDev.getUsbPrinterName();
		} else
			return "";
	}
	
	public byte getStatus()
	{
		if (this.mUsbDev != null)
		{
			return this.mUsbDev.getStatus();
		}
		return -1;
	}

	public int writeDevice(byte[] buff, int len)
	{
		if (this.mUsbDev != null)
		{
			return this.mUsbDev.writeDevice(buff, len);
		}
		return -1;
	}

	
	public byte[] readDevice()
	{
		if (this.mUsbDev != null)
		{
			return this.mUsbDev.readDevice();
		}
		return new byte[0];
	}

	
	/**
	 * Releases and closes through UsbDev.finalize, then drops the reference. With no open device,
	 * the NullPointerException is caught and printed, and true is returned in every case.
	 */
	public boolean closeDevice()
	{
		try
		{
			mUsbDev.finalize();
			mUsbDev = null;
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return true;
	}

}
