/*
 * Wraps one claimed USB interface of an opened printer and moves bytes over its endpoints.
 * UsbPrinterUtil.openDevice fills in the connection, interface and endpoints, and sets mIsConnect
 * only after the interface is claimed. Each I/O method checks mIsConnect first and returns -1 or
 * null when it is false. writeDevice splits output into 4096-byte bulk transfers. readDevice
 * drains the IN endpoint by bulk reads or, for product id 337, by queued UsbRequests ended by a
 * zero byte. finalize releases the interface and closes the connection, and UsbPrinter.closeDevice
 * calls it directly.
 */
package cn.com.quadarix.printer.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import cn.com.quadarix.printer.PrinterDev;
import cn.com.quadarix.printer.PrinterStatusListener;
import cn.com.quadarix.printer.PrinterType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class UsbDev implements PrinterDev
{
	/**
	 * Set true by UsbPrinterUtil.openDevice once claimInterface succeeds; cleared by finalize, by
	 * the read watchdog and by a failed write.
	 */
	public boolean mIsConnect = false;
	/**
	 * OUT and IN endpoints of the claimed interface, filled in by UsbPrinterUtil while scanning;
	 * when an interface lists several endpoints in one direction, the last one listed is kept.
	 */
	public UsbEndpoint mUsbOutputpoint = null;
	public UsbEndpoint mUsbInputPoint = null;
	
	private UsbInterface mUsbInterface = null;
	private UsbDevice mUsbDevice = null;
	private UsbDeviceConnection mUsbDeviceConnection = null;
	/**
	 * Given a disconnect callback when a write fails or a read count stays negative; checked for
	 * null before each use.
	 */
	private PrinterStatusListener mPrinterStatusListener;

	public UsbInterface getUsbInterface()
	{
		return mUsbInterface;
	}

	public void setUsbInterface(UsbInterface mUsbInterface)
	{
		this.mUsbInterface = mUsbInterface;
	}

	public UsbDeviceConnection getUsbDeviceConnection()
	{
		return mUsbDeviceConnection;
	}

	public void setUsbDeviceConnection(UsbDeviceConnection mUsbDeviceConnection)
	{
		this.mUsbDeviceConnection = mUsbDeviceConnection;
	}

	public UsbDevice getUsbDevice()
	{
		return mUsbDevice;
	}

	public void setUsbDevice(UsbDevice mUsbDevice)
	{
		this.mUsbDevice = mUsbDevice;
	}

	
	/**
	 * The interface is released before the connection is closed, because releasing needs the open
	 * connection; the flag and endpoints are then cleared so later I/O calls return early.
	 */
	protected void finalize() throws Throwable
	{
		super.finalize();

		if (mUsbDeviceConnection != null&& mUsbInterface!=null)
		{
			mUsbDeviceConnection.releaseInterface(mUsbInterface);
		}

		if (mUsbDeviceConnection != null)
		{
			mUsbDeviceConnection.close();
		}

		mIsConnect = false;
		mUsbOutputpoint = null;
		mUsbInputPoint = null;
	}

	public boolean IsConnect()
	{
		return this.mIsConnect;
	}
	
	/**
	 * Returns UsbDevice.getDeviceName, the system path of the device, or an empty string when not
	 * connected.
	 */
	public String getUsbPrinterName()
	{
		if(IsConnect())
		{
			return this.mUsbDevice.getDeviceName();
		}
		else
		{
			return "";
		}
	}

	/**
	 * A reply whose first byte is 0xFF also reads as -1, the same value used for a disconnected
	 * device or a failed transfer.
	 */
	public byte getStatus()
	{
		if (this.mIsConnect == false)
		{
			return -1;
		} else
		{
			// 0xA1 is a class-type, interface-recipient IN request. Only the first byte of the
			// reply is used, and a failed transfer returns -1.
			byte[] bt = new byte[64];
			if (mUsbDeviceConnection.controlTransfer(0xA1, 0x01, 0, 0, bt, 64, 5000) <= 0)
			{
				return -1;
			}
			return bt[0];
		}
	}

	/**
	 * Opens its own short-lived connection, separate from any UsbDev. For each interface it can
	 * claim, it issues a class IN control request 0x00 for up to 64 bytes, decodes them as GB18030
	 * and keeps the text after "DES:". A later claimed interface overwrites the result of an
	 * earlier one. Returns an empty string when no connection opens or no marker is found.
	 */
	public static String getUsbDes(UsbDevice device, UsbManager usbManager)
	{
		UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(device);
		if (usbDeviceConnection == null)
		{
			Log.e("getUsbDes", "usbDeviceConnection == null ");
			return "";
		}

		String result = "";
		for (int index = 0; index < device.getInterfaceCount(); index++)
		{
			boolean up = usbDeviceConnection.claimInterface(device
					.getInterface(index), true);
			if (up == true)
			{
				byte[] bt = new byte[64];
				int len = usbDeviceConnection.controlTransfer(0xA1, 0x00, 0,
						0, bt, 64, 5000);
				try
				{
					// Math.max turns a failed transfer's negative length into 0, so the reply
					// decodes as an empty string and the result stays empty.
					String str_temp = new String(bt, 0, Math.max(len, 0), "gb18030");
					result = "";
					final String strl = "DES:";
					int index_temp = str_temp.indexOf(strl);
					if (index_temp != -1)
					{
						// Only the received bytes are decoded; the final character of the text is
						// cut off.
						result = str_temp.substring(index_temp + strl.length(),
								str_temp.length() - 1);
					} else
					{
						result = "";
					}

					Log.e("manufacturer:", str_temp);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// Each interface is released before the next one is claimed; the connection is
				// closed only after the loop.
				usbDeviceConnection.releaseInterface(device.getInterface(index));
			}
		}
		usbDeviceConnection.close();
		return result;
	}
	
	/**
	 * Sends the first length bytes of bt. Up to 4096 bytes go in one bulk transfer; longer data
	 * goes as full 4096-byte chunks plus the remainder, e.g. 10000 bytes become 4096, 4096 and
	 * 1808. For an exact multiple such as 8192, a final zero-length transfer is still issued.
	 * Returns the last transfer's result, or -1 when disconnected.
	 */
	public int writeDevice(byte[] bt,   int length)
	{
		int ret = -1;
		if (this.mIsConnect)
		{
			try
			{
				if (length <= 4 * 1024)
				{
					ret = mUsbDeviceConnection.bulkTransfer(this.mUsbOutputpoint,
							bt, length, mWriteTimeOut);
					if (ret < 0)
					{
						throw new Exception();
					}
				} else
				{

					int cnt = length / (4 * 1024);
					int cnt_start = length % (4 * 1024);
					// One reused chunk buffer; bulkTransfer sends from offset 0, so each chunk is
					// copied to the front of it.
					byte[] bt_temp = new byte[(4 * 1024)];
					for (int j = 0; j < cnt; j++)
					{
						for (int i = 0; i < (4 * 1024); i++)
						{
							bt_temp[i] = bt[j * (4 * 1024) + i];
						}

						ret = mUsbDeviceConnection.bulkTransfer(
								this.mUsbOutputpoint, bt_temp, (4 * 1024),
								mWriteTimeOut);

						if (ret < 0)
						{
							throw new Exception();
						}
					}

					for (int m = 0; m < cnt_start; m++)
						bt_temp[m] = bt[cnt * (4 * 1024) + m];

					ret = mUsbDeviceConnection.bulkTransfer(this.mUsbOutputpoint,
							bt_temp, cnt_start, mWriteTimeOut);

					if (ret < 0)
					{
						throw new Exception();
					}
				}
			} catch (Exception e)
			{
				// Any negative transfer result ends here: the connection flag drops and the status
				// listener gets a disconnect, while the negative value is still returned.
				mIsConnect = false;
				e.printStackTrace();
				if (mPrinterStatusListener != null)
				{
					mPrinterStatusListener.disconnect(PrinterType.printToUsb, 0);
				}
			}
		}
		return ret;
	}

	/**
	 * 300 seconds per bulk transfer, so a stalled device can hold writeDevice that long for each
	 * chunk.
	 */
	private static final int mWriteTimeOut = 300 * 1000;
	/**
	 * Queues one max-packet request at a time until a packet holds a 0x00 terminator. A watchdog
	 * thread closes the connection if the read is still running 30 seconds later; it is stopped
	 * when the call returns.
	 */
	private byte[] readFromUsb()
	{
		// 30秒后释放连接，结束阻塞的读取
		Thread watchdog = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(30 * 1000);
				} catch (InterruptedException e1)
				{
					return;
				}

				if (mUsbDeviceConnection != null && mUsbInterface != null)
				{
					mUsbDeviceConnection.releaseInterface(mUsbInterface);
				}

				if (mUsbDeviceConnection != null)
				{
					mUsbDeviceConnection.close();
				}

				mIsConnect = false;
				mUsbOutputpoint = null;
				mUsbInputPoint = null;
			}
		});
		watchdog.start();

		if (mIsConnect)
		{
			List<Byte> list = new ArrayList<Byte>();
			UsbRequest usbRequest;
			do
			{
				// A fresh buffer and request are queued for every packet, sized to the IN
				// endpoint's max packet size.
				final int MAX_BUF_SIZE = mUsbInputPoint.getMaxPacketSize();
				ByteBuffer buffer = ByteBuffer.allocate(MAX_BUF_SIZE);

				usbRequest = new UsbRequest();
				usbRequest.initialize(mUsbDeviceConnection, mUsbInputPoint);
				usbRequest.queue(buffer, MAX_BUF_SIZE);

				if (mUsbDeviceConnection.requestWait() == usbRequest)
				{
					byte[] retData = buffer.array();
					int i = 0;
					boolean isUnicode = false;

					// The skip flag is reset for each packet. Example: bytes 41 01 42 43 00 add 41
					// and 43, then stop at the terminator.
					for (i = 0; i <= retData.length - 1; i++)
					{
						if (retData[i] == 0x00)
							break;

						// 0x01 标记，其后一个字节被跳过
						if (isUnicode == false)
						{
							if (retData[i] == 0x01)
							{
								isUnicode = true;
							} else
							{
								list.add(retData[i]);
							}

						} else
						{
							isUnicode = false;
						}
					}

					// i stops before the array end only when a 0x00 was found, which ends the
					// read; a full packet without one queues another request.
					if (i <= retData.length - 1)
					{
						break;
					}
				} else
				{
					// requestWait returned another request or null, so the read ends with whatever
					// was collected so far.
					Log.e("mUsbDeviceConnection", "readFromUsb: 关闭");
					usbRequest.close();
					break;
				}

			} while (true);

			byte[] retData = new byte[list.size()];
			for (int i = 0; i <= list.size() - 1; i++)
			{
				retData[i] = list.get(i);
			}

			// The watchdog is interrupted on both return paths, so its sleep ends without closing
			// the connection.
			watchdog.interrupt();
			return retData;
		}
		else
		{
			watchdog.interrupt();
			return null;
		}
	}
	
	/**
	 * Product id 337 returns straight from readFromUsb and skips the disconnect check below. Other
	 * devices are drained with 1024-byte bulk reads of 300 ms each until one returns no data. When
	 * disconnected, count stays -1, so the listener gets a disconnect and null is returned.
	 */
	public byte[] readDevice()
	{
		 byte[] bt = null;
		 int count = -1;
		 
		if (this.mIsConnect)
		{
			if (this.mUsbDevice.getProductId() == 337)
			{
				return readFromUsb();
			} else
			{
				List<Byte> list = new ArrayList<Byte>();
				byte[] bt_temp = new byte[1024];

				while (true)
				{
					count = mUsbDeviceConnection.bulkTransfer(
							this.mUsbInputPoint, bt_temp, bt_temp.length, 300);
					if (count > 0)
					{
						for (int i = 0; i < count; i++)
						{
							list.add(bt_temp[i]);
						}
					} else
					{
						break;
					}
				}

				// a timed-out read ends the drain normally
				count = 0;

				// 拷贝list数据到byte[]
				bt = new byte[list.size()];
				for (int i = 0; i < list.size(); i++)
				{
					bt[i] = list.get(i);
				}
			}
		}

		if(count<0)
		{
			if(mPrinterStatusListener!=null)
			{
				mPrinterStatusListener.disconnect(PrinterType.printToUsb, 0);
			}
		}

		return bt;
	}
	
}
