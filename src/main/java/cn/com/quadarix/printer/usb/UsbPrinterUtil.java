/*
 * Finds, lists and opens USB printers as a single instance bound to the application context. The
 * constructor registers a receiver for attach, detach and the app's own permission action. Attach
 * and detach rebuild the device list, and a granted permission opens the device. findDevice lists,
 * and openDevice opens, only devices with vendor id 7107 and product id 3 or 337.
 * openDevice(DeviceInfo) opens at once when permission is held, otherwise it requests permission
 * and the broadcast finishes the open. Results go to the PrinterListener, and the opened UsbDev
 * goes to the UsbDevListener.
 */
package cn.com.quadarix.printer.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.DeviceType;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterStatusListener;
import cn.com.quadarix.printer.PrinterType;
import cn.com.quadarix.printer.verify.SVerify;
import cn.com.quadarix.printer.verify.SVerifyFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UsbPrinterUtil
{
	private static UsbPrinterUtil mSelf = null;

	/**
	 * Cleared and refilled by each findDevice; getDevices returns this list itself, so callers see
	 * later changes.
	 */
	private List<DeviceInfo> mlistUsbDev = new ArrayList<DeviceInfo>();

	private UsbManager mUsbManager;
	private PendingIntent mPi;
	private PrinterListener mPrinterListener = null;
	private UsbDevListener mUsbDevListener = null;
	private PrinterStatusListener mPrinterStatusListener;

	private Context mContext;

	protected final static boolean verifyFlagUsb = false;
	private static final String ACTION_USB_PERMISSION = "cn.com.quadarix.printer.USB_PERMISSION";
	private static final String TAG = "UsbPrinterUtil";
	protected SVerify mSVerify;

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();

		mContext.unregisterReceiver(mUsbReceiver);
	}

	/**
	 * Uses the application context when one exists, so the long-lived receiver is not tied to a
	 * shorter-lived context.
	 */
	private UsbPrinterUtil(Context context)
	{
		if (context.getApplicationContext() == null)
			this.mContext = context;
		else
			this.mContext = context.getApplicationContext();

		mUsbManager = (UsbManager) this.mContext
				.getSystemService(Context.USB_SERVICE);

		IntentFilter filter = new IntentFilter(
				UsbPrinterUtil.ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		// Registered once per process because the instance is a singleton; finalize unregisters
		// it.
		this.mContext.registerReceiver(mUsbReceiver, filter);

		mSVerify = SVerifyFactory.producerVerify(context, DeviceType.Bluetooth);
	}

	public static UsbPrinterUtil getInstance(Context context)
	{
		if (mSelf == null)
		{
			mSelf = new UsbPrinterUtil(context);
		}

		return mSelf;
	}

	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Permission answers arrive through the PendingIntent built in openDevice(DeviceInfo);
			// a grant opens the device straight away, a denial only logs.
			if (ACTION_USB_PERMISSION.equals(action))
			{
				synchronized (this)
				{
					UsbDevice device = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
					{
						Log.d("DEV", "得到访问权限\r\n");
						openDevice(device);
					} else
					{
						Log.d("DEV", "申请权限被拒绝，无法发送树\r\n");
					}
				}
			} else if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED))
			{
				Log.d("StartIPrint", "检测到USB接入");
				findDevice();
			} else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED))
			{
				Log.d("StartIPrint", "检测到USB拔出");
				findDevice();
			}
		}
	};

	
	/**
	 * Returns true even when nothing is found; the vendor and product filter lives in
	 * addDevice(UsbDevice).
	 */
	public boolean findDevice()
	{
		mlistUsbDev.clear();
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		Log.d("Dev", "寻找到" + deviceList.size() + "个设备\r\n");
		if (deviceList.size() > 0)
		{
			Iterator<Map.Entry<String, UsbDevice>> it = deviceList.entrySet()
					.iterator();
			while (it.hasNext())
			{
				Map.Entry<String, UsbDevice> entry = it.next();
				UsbDevice device = entry.getValue();

				addDevice(device);
			}
		}
		return true;
	}

	/**
	 * Appends without a duplicate check and notifies the listener once per added device.
	 */
	public void addDevice(DeviceInfo dev)
	{
		this.mlistUsbDev.add(dev);
		if (mPrinterListener != null)
		{
			mPrinterListener.findPrinter(PrinterType.printToUsb, 0, dev);
		}
	}
	
	/**
	 * Non-matching devices are skipped without notice; product ids 337 and 3 get different display
	 * names.
	 */
	public void addDevice(UsbDevice dev)
	{
		if(dev.getVendorId()==7107&&(dev.getProductId() == 3||dev.getProductId()==337))
		{
			DeviceInfo deviceInfo = new DeviceInfo();
			if(dev.getProductId()==337)
			{
				deviceInfo.setDeviceName("实达读磁卡设备");
			}
			else
			{
				deviceInfo.setDeviceName("实达打印设备");
			}
			deviceInfo.setDeviceObject(dev);
			this.addDevice(deviceInfo);
		}
	}

	
	public List<DeviceInfo> getDevices()
	{
		return this.mlistUsbDev;
	}

	
	/**
	 * Any index outside the list, negative ones included, yields null.
	 */
	public DeviceInfo getDevice(int index)
	{
		if (index < this.mlistUsbDev.size() && index >= 0)
			return this.mlistUsbDev.get(index);
		return null;
	}

	public void setPrinterListener(PrinterListener printerListener)
	{
		this.mPrinterListener = printerListener;
	}

	public void setPrinterStatusListener(PrinterStatusListener printStatus)
	{
		this.mPrinterStatusListener = printStatus;
	}

	public void setUsbDevListener(UsbDevListener usbDevListener)
	{
		this.mUsbDevListener = usbDevListener;
	}

	
	public boolean hasPermission(UsbDevice device)
	{
		return mUsbManager.hasPermission(device);
	}

	public void requestPermission(UsbDevice device, PendingIntent pi)
	{
		mUsbManager.requestPermission(device, pi);
	}

	/**
	 * Uses the first interface that has an OUT endpoint and can be claimed. Endpoints are reset
	 * for each interface tried. Reports -1 to the printer listener for a failure or an
	 * unsupported device. On success it reports 0, then hands the UsbDev to mUsbDevListener.
	 */
	private void openDevice(UsbDevice device)
	{
		if(device.getVendorId()==7107&&(device.getProductId() == 3||device.getProductId()==337))
		{
			UsbDev temp = new UsbDev();
			
			for (int j = 0; j < device.getInterfaceCount(); j++)
			{
				UsbInterface usbInterface = device.getInterface(j);
				if (usbInterface != null)
				{
					temp.mUsbInputPoint = null;
					temp.mUsbOutputpoint = null;
					for (int i = 0; i < usbInterface.getEndpointCount(); i++)
					{
						UsbEndpoint ep = usbInterface.getEndpoint(i);
						if (ep.getDirection() == UsbConstants.USB_DIR_IN)
						{
							temp.mUsbInputPoint = ep;
						} else if (ep.getDirection() == UsbConstants.USB_DIR_OUT)
						{
							temp.mUsbOutputpoint = ep;
						}
					}
					
					if (temp.mUsbOutputpoint != null)
					{
						// A new connection is opened for each candidate interface and is closed
						// again if the claim fails, before the next interface is tried.
						UsbDeviceConnection usbDeviceConnection = mUsbManager
								.openDevice(device);
						if (usbDeviceConnection != null)
						{
							temp.mIsConnect = usbDeviceConnection.claimInterface(
									usbInterface, true);

							// Device, connection and interface are stored only on a successful
							// claim, so finalize has them to release later.
							if (temp.mIsConnect)
							{
								temp.setUsbDevice(device);
								temp.setUsbDeviceConnection(usbDeviceConnection);
								temp.setUsbInterface(usbInterface);
							}
							else
							{
								usbDeviceConnection.close();
							}
						}
					}
				}

				// Stops at the first claimed interface so its endpoints stay in temp.
				if (temp.mIsConnect)
					break;
			}
			
			if (temp.mIsConnect == false)
			{
				if (mPrinterListener != null)
				{
					mPrinterListener.openPrinter(PrinterType.printToUsb, -1);
				}
			}
			else
			{
				if (mPrinterListener != null)
				{
					mPrinterListener.openPrinter(PrinterType.printToUsb, 0);
				}
				
				if (this.mUsbDevListener != null)
				{
					this.mUsbDevListener.openDevice(temp);
				}
			}
		}
		else
		{
			if (mPrinterListener != null)
			{
				mPrinterListener.openPrinter(PrinterType.printToUsb, -1);
			}
		}
	}
	

	
	/**
	 * The DeviceInfo must wrap a UsbDevice for the cast to succeed. Without permission, the open
	 * is deferred to mUsbReceiver, so the listeners fire only after the user grants access and not
	 * at all on denial.
	 */
	public void openDevice(DeviceInfo deviceInfo)
	{
		// 没有权限时先向系统申请USB访问权限
		UsbDevice device = (UsbDevice) deviceInfo.getDeviceObject();
		if (this.hasPermission(device))
		{
			openDevice(device);
		}
		else
		{
			mPi = PendingIntent.getBroadcast(mContext, 0, new Intent(
					UsbPrinterUtil.ACTION_USB_PERMISSION), 0);

			this.requestPermission(device, mPi);
		}
	}
}
