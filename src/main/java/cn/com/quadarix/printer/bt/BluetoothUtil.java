/*
 * Finds Bluetooth printers and opens an RFCOMM socket to the one the user picks, reporting
 * progress through a PrinterListener and handing the connected socket to a BluetoothDevListener.
 * One shared instance registers a single broadcast receiver for discovery, bonding and
 * adapter-state events. innerFindDevice fills mDeviceList with bonded devices and starts
 * discovery, and the receiver adds unbonded devices found later; both go through addDevice.
 * openDevice works on its own daemon thread: a bonded device is connected at once, while an
 * unbonded one is paired by reflection and connected when the receiver sees the bond complete.
 */
package cn.com.quadarix.printer.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.DeviceType;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterType;
import cn.com.quadarix.printer.ThreadPoolUtil;
import cn.com.quadarix.printer.Utils;
import cn.com.quadarix.printer.verify.SVerify;
import cn.com.quadarix.printer.verify.SVerifyFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

class BluetoothUtil {

	private static String TAG = "BluetoothUtil";
	/**
	 * addDevice compares this with getMajorDeviceClass(); outside debug builds only devices whose
	 * major class equals it are kept.
	 */
	public static final int gBluetoothPrintID = 1536;
	protected BluetoothDevListener mBluetoothDevListener;
	private Context mContext;
	/**
	 * Registered in the constructor and unregistered in finalize, so it lives as long as the
	 * singleton.
	 */
	protected   BluetoothReceiver mReceiver = null; 
	protected static String gCONTENT_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	protected static final boolean verifyFlag = false;
	/**
	 * Built once at class load from gCONTENT_UUID; connectDevice uses it for every RFCOMM socket.
	 */
	public static UUID gUUID = UUID.fromString(gCONTENT_UUID);
	 /**
	  * innerFindDevice clears and refills this list, and the receiver also adds to it; addDevice
	  * skips entries already present by DeviceInfo.equals.
	  */
	 protected List<DeviceInfo> mDeviceList = new ArrayList<DeviceInfo>();
	protected PrinterListener mPrinterListener;
	/**
	 * Holds the latest open attempt so openDevice can refuse a second one while the first is still
	 * running.
	 */
	protected Thread mOpenDeviceThread; 
	protected SVerify mSVerify;
	
	private static BluetoothUtil gSelf = null ;
	private BluetoothUtil(Context context)
	{
		// The application context is kept when there is one, so the receiver registration and
		// toasts outlive the caller's activity.
		if( context.getApplicationContext() == null)
		{
			mContext = context;
		}
		else
		{
			mContext = context.getApplicationContext();
		}
		
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mReceiver = new BluetoothReceiver();
		// Registered without a Handler, so onReceive runs on the main thread and dispatches on the
		// action string.
		mContext.registerReceiver(mReceiver, filter);
       
       
        mSVerify = SVerifyFactory.producerVerify(context, DeviceType.Bluetooth);
		
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
		if( mReceiver != null )
		{
			mContext.unregisterReceiver(mReceiver);
		}
	}
	
	/**
	 * Lazy singleton: only the context from the first call is used, and later calls ignore their
	 * argument.
	 */
	public static BluetoothUtil getInstace(Context context)
	{
		if( gSelf == null )
		{
			gSelf = new BluetoothUtil(context);
		}
		
		return gSelf;
	}
	
	public  boolean openBluetooth() {

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean ret = true ;
		// enable() only requests that the adapter turn on; true means the request was accepted,
		// not that the adapter is ready.
		if( !bluetoothAdapter.isEnabled() )
		{
			ret = bluetoothAdapter.enable();
		}
		return ret;
	}
	
	public void setPrinterListener(PrinterListener printerListener)
	{
		mPrinterListener = printerListener;
	}
	
	public void setBluetoothDevListener(BluetoothDevListener blueToothListener)
	{
		mBluetoothDevListener = blueToothListener;
	}
	
	
	
	protected boolean   innerFindDevice()
	{
		Log.d("StartWirelessPrint", "innerFindDevice");
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		
		// Clearing first makes each scan start from empty, so findPrinter fires again for every
		// device, bonded ones included.
		mDeviceList.clear();
		Log.d("StartWirelessPrint", "find device size is "+mDeviceList.size());
		 // If there are paired devices
        if (pairedDevices.size() > 0) {
            
            // Bonded devices are listed at once with pair set to true, named by address when the
            // name is null.
            for (BluetoothDevice device : pairedDevices) {
            	
            	DeviceInfo deviceInfo = new DeviceInfo();
            	if( device.getName() != null)
            	{
            		deviceInfo.setDeviceName( device.getName());
            	}
            	else
            	{
            		deviceInfo.setDeviceName( device.getAddress());
            	}
            	
            	deviceInfo.setDeviceObject(device);
            	deviceInfo.setPair(true);
            	addDevice(deviceInfo);
                
            }
        }
        
		// Any running discovery is cancelled so startDiscovery begins a fresh scan; its return
		// value becomes this method's result.
		if( bluetoothAdapter.isDiscovering())
		{
			bluetoothAdapter.cancelDiscovery();
		}
		Log.d(TAG, "bluetoothAdapter.startDiscovery");
		return  bluetoothAdapter.startDiscovery();
	}
	
	public boolean findDevice()
	{
		return innerFindDevice();
	}
	
	
	/**
	 * Returns true when no discovery was running, otherwise whatever cancelDiscovery reports.
	 */
	public boolean stopfindDevice()
	{
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if( bluetoothAdapter.isDiscovering() )
		{
			return bluetoothAdapter.cancelDiscovery();
		}
		else
		{
			return true;
		}
	}
	
	public  void addDevice(DeviceInfo device)
	 {
		try
		{
		if( !mDeviceList.contains(device) )
		{
			// In release builds a device whose major class differs from gBluetoothPrintID is
			// dropped silently, with no findPrinter callback; debug builds keep every device.
			if( !Utils.isDebugModel(mContext))
			{
				Log.d("StartDebug", "this is Release Mode");
				BluetoothDevice temp = (BluetoothDevice)device.getDeviceObject();
				
				if(temp.getBluetoothClass().getMajorDeviceClass() != gBluetoothPrintID )
				{
					return;
				}
			}
			mDeviceList.add(device);
			
			if( mPrinterListener != null )
			{
				// Each accepted device is reported with code 0; the end of discovery is reported
				// separately with -1 and a null device.
				mPrinterListener.findPrinter(PrinterType.printToBlueTooth, 0, device);
			}
		}
		}
		catch(Exception e)
		{
			// Exceptions are only printed; if the listener throws, the device stays in the list.
			e.printStackTrace();
		}
	 }
	
	public void openDevice(final DeviceInfo deviceinfo, final String bluetoothPin)
	{
		// Only one open attempt runs at a time: a live thread gets a toast asking the user to
		// wait, and a finished one is discarded.
		if( mOpenDeviceThread != null )
		{
			if( mOpenDeviceThread.isAlive() )
			{
				Toast.makeText(mContext, "蓝牙正在连接，请稍后", Toast.LENGTH_SHORT).show();
				return;
			}
			else
			{
				mOpenDeviceThread = null;
			}
				
		}
		
		stopfindDevice();
		mOpenDeviceThread = new Thread(new Runnable() {
			
			
			
			@Override
			public void run() {
				
				BluetoothDevice mBluetoothDevice = (BluetoothDevice)deviceinfo.getDeviceObject();
				// The bond state picks the path: BOND_NONE starts pairing and leaves the
				// connection to the receiver's BOND_BONDED event, BOND_BONDING does nothing
				// because that event still arrives, and BOND_BONDED connects directly.
				int isBond = mBluetoothDevice.getBondState();
				
				
				switch(isBond)
				{
				case BluetoothDevice.BOND_NONE:
					{
						try{
							
							// autoBond catches its own errors, so a failure to set the PIN does
							// not stop createBond from running.
							BluetoothUtil.autoBond(mBluetoothDevice.getClass(), mBluetoothDevice, bluetoothPin);
			                
			                // If the reflective createBond returns false, it is invoked once more
			                // on BluetoothDevice.class and that second result is ignored.
			                if(!BluetoothUtil.createBond(mBluetoothDevice.getClass(),mBluetoothDevice))
			                {
			                	Class<BluetoothDevice> clas = BluetoothDevice.class;
		                        Method createBondMethod = clas.getMethod("createBond");
		                        createBondMethod.invoke(mBluetoothDevice);
			                }
						}
						catch(Exception e)
						{
							e.printStackTrace();
							Log.d("StartDebug", "配对设备出错");
							if( mPrinterListener != null )
							{
								// Pairing errors reach the listener as openPrinter with -1.
								mPrinterListener.openPrinter(PrinterType.printToBlueTooth, -1);
							}
						}
					}break;
				case BluetoothDevice.BOND_BONDING:
					{
						
					}break;
					
				case BluetoothDevice.BOND_BONDED:
					{
						connectDevice(mBluetoothDevice);
					}break;
				}
				
			}
		});
		
		mOpenDeviceThread.setDaemon(true);
		mOpenDeviceThread.start();
		
		
		
		
	}
	
	private void connectDevice(final BluetoothDevice device)
	{  
		
			// Connecting blocks, so the work is queued on the shared pool; both openDevice's
			// thread and the receiver reach this method.
			ThreadPoolUtil.getInstance().pushRunnable(new Runnable() {
				
				@Override
				public void run() {
					try
					{
					
					BluetoothDev bDev = new BluetoothDev(mContext);
					BluetoothSocket bluetoothSocket = device.createRfcommSocketToServiceRecord(gUUID);
					
					try
					{
						bluetoothSocket.connect();
					}
					catch(Exception connectError)
					{
						// On connect failure the socket is closed before rethrowing, so the outer
						// catch reports the error; errors while closing are only printed.
						try
						{
							bluetoothSocket.close();
						}
						catch(Exception closeError)
						{
							closeError.printStackTrace();
						}
						throw connectError;
					}
					// On success the socket is not closed here but passed on inside BluetoothDev
					// to the dev listener.
					bDev.mBluetoothDevice = device;
					bDev.mDevSocket = bluetoothSocket;
					
					if( mBluetoothDevListener != null)
					{
						// The dev listener gets the device before openPrinter reports code 0, so
						// the socket is already handed over when the printer listener hears of
						// success.
						mBluetoothDevListener.openDevice(bDev);
					}
					
					if(mPrinterListener != null )
					{
						mPrinterListener.openPrinter(PrinterType.printToBlueTooth, 0);
					}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Log.d("StartDebug", "连接设备出错");
						// A failure notifies both listeners: openPrinter with -1 and openDevice
						// with null.
						if( mPrinterListener != null )
						{
							mPrinterListener.openPrinter(PrinterType.printToBlueTooth, -1);
						}
						if( mBluetoothDevListener != null)
						{
							mBluetoothDevListener.openDevice(null);
						}
					}
					
				}
			});
	}
	
	public List<DeviceInfo> getDevices()
	{
		// Returns the live list, not a copy, so it changes while scanning goes on.
		return mDeviceList;
	}
	
	public DeviceInfo getDevice(int position)
	{
		// An out-of-range position gives null instead of throwing.
		if( position < 0 || position >= mDeviceList.size())
		{
			return null;
		}
		
		return mDeviceList.get(position);
	}
	
	public boolean closeBluetooth()
	{
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean ret = true ;
		if( bluetoothAdapter.isEnabled() )
		{
			// disable() only requests the change; true means the request was accepted.
			ret = bluetoothAdapter.disable();
		}
		return ret;
	}
	
	/**
	 * Sets the pairing PIN through setPin(byte[]), found by reflection, using the PIN's bytes in
	 * the platform default charset. The call's result is ignored and every exception is printed
	 * and swallowed, so this always returns true.
	 */
	public static boolean autoBond(Class btClass, BluetoothDevice device, String strPin) throws Exception 
    {
        try 
        {
            @SuppressWarnings("unchecked")
           final String setPinMethodName = "setPin";
			Method autoBondMethod = btClass.getMethod( setPinMethodName, byte[].class);
            Boolean result = (Boolean) autoBondMethod.invoke(device, strPin.getBytes());    
            
            
            
        }

        catch (SecurityException e) 
        {
        	e.printStackTrace();
        	
        }
        catch (IllegalArgumentException e)
        {
        	
            e.printStackTrace();
        }
        catch (Exception e)
        {
        	
        	e.printStackTrace();
        }
        return true;
       
    }

    // 与设备配对
    public static boolean createBond(Class btClass, BluetoothDevice device) throws Exception
    {
        // A missing method raises NoSuchMethodException to the caller; otherwise the Boolean the
        // call returns is unboxed and returned.
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    // 取消设备配对
    public static boolean removeBond(Class btClass, BluetoothDevice device) throws Exception
    {
        // Same reflective pattern as createBond, calling removeBond.
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    public static boolean cancelPairingUserInput(Class btClass, BluetoothDevice device)
            throws Exception
    {
        // Same reflective pattern, calling cancelPairingUserInput.
        Method cancelPairingUserInputMethod = btClass.getMethod("cancelPairingUserInput");
        Boolean returnValue = (Boolean) cancelPairingUserInputMethod.invoke(device);
        return returnValue.booleanValue();
    }

    public static boolean cancelBondProcess(Class btClass, BluetoothDevice device)
            throws Exception
    {
        // Same reflective pattern, calling cancelBondProcess.
        Method cancelBondProcessMethod = btClass.getMethod("cancelBondProcess");
        Boolean returnValue = (Boolean) cancelBondProcessMethod.invoke(device);
        return returnValue.booleanValue();
    }

    /**
     * Logs each public method name with its index and each public field name of the class;
     * exceptions are only printed.
     */
    public static void printAllInform( Class clsShow) 
    {
        try 
        {
            
            Method[] hideMethod = clsShow.getMethods();
            
            int i = 0;
            for(; i < hideMethod.length; i++)
            {
            	Log.e("method name", hideMethod[i].getName() + ";and the i is:" + i);
            }
            
            Field[] allFields = clsShow.getFields();
            
            for(i = 0; i < allFields.length; i++)
            {
                Log.e("Field name", allFields[i].getName());
            }
        } 
        catch (SecurityException e)
        {
        	e.printStackTrace();
        }
        catch (IllegalArgumentException e) 
        {        	
            e.printStackTrace();
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
    }
	

	private class BluetoothReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v(TAG, "onReceive");
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are skipped here because innerFindDevice has already listed them.
				if( device.getBondState() != BluetoothDevice.BOND_BONDED )
				{
					DeviceInfo deviceInfo = new DeviceInfo();
					if( device.getName() == null)
					{
						deviceInfo.setDeviceName(device.getAddress());
					}
					else
					{
						deviceInfo.setDeviceName(device.getName());
					}
					deviceInfo.setPair(false);
					deviceInfo.setDeviceObject(device);
					addDevice(deviceInfo);
				}
				

			} 
			else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
			{
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Fires for any device whose bond state changes, not only the one being opened;
				// BOND_BONDED connects it and BOND_NONE is reported as open failure -1.
				switch(device.getBondState())
				{
				case BluetoothDevice.BOND_BONDING:
					{
						Log.d(TAG, "蓝牙设备正在配对");
					}break;
				case BluetoothDevice.BOND_BONDED:
					{
						Log.d(TAG, "蓝牙设备完成配对");
						connectDevice(device);
						
					}
					break;
				case BluetoothDevice.BOND_NONE:
					{
						Log.d(TAG, "蓝牙设备取消配对");
						if( mPrinterListener != null)
						{
							mPrinterListener.openPrinter(PrinterType.printToBlueTooth, -1);
						}
					}break;
				}
				
			}
			else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				Log.v(TAG, "start discovery");
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				Log.d(TAG, "disconvery end");
				if(mPrinterListener != null)
				{
					// A -1 code with a null device tells the listener that discovery has ended.
					mPrinterListener.findPrinter(PrinterType.printToBlueTooth, -1, null);
				}
				
			}
			else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
			{
				// The default of 1000 matches no case, so a missing extra does nothing; only
				// STATE_OFF is handled, by closing the device through the dev listener.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1000);
				switch(state)
				{
				case BluetoothAdapter.STATE_OFF:
				{
					if( mBluetoothDevListener != null)
					{
						mBluetoothDevListener.closeDevice();
					}
				}
				}
			}
			
			
		}
	}

	
}
