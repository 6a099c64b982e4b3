/*
 * Converts a bitmap into printer data by creating a fresh driver for each call and calling its
 * RemixBmpIn. Overloads without a PageConfig use the first entry of the driver's getAllPageSize
 * and pass it to the matching overload that takes one. Overloads without a weight end up passing
 * 255. After a conversion, mValidLength holds the driver's getDwPos, which getValidDataLength
 * reads back. Failures are caught, and null is returned when no buffer was produced.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.List;

/**
 * Finds the driver by reflection. The class name is cn.com.quadarix.driver plus the PrintSimulate name
 * plus "Driver", so ZPL gives cn.com.quadarix.driver.ZPLDriver. Renaming either side breaks the lookup
 * at run time.
 */
public class DriverLayer {
	
	/**
	 * Not reset on each call, so after a failed conversion it still holds the length from the last
	 * one that succeeded.
	 */
	private long mValidLength = 0;
	
	/**
	 * 分页，只取高度
	 * @param printSimulate 使用模拟类型来选择具体指令集
	 * @return 重排后的数据
	 */
	public byte[] RemixBmp(long dwStartPos, long dwEndPos, Bitmap pBitmap,
			Point DPI, PrintSimulate printSimulate){

		byte[] pOutBuf = null;

		String name = "cn.com.quadarix.driver." + printSimulate.toString() + "Driver";
		PageConfig config = null;
		try {
			Class driverClass = Class.forName(name);  
			// newInstance needs a public no-argument constructor. A missing class or constructor
			// ends in the catch, and null is returned.
			DriverProtocol driver = (DriverProtocol) driverClass.newInstance();
			// An empty page list makes the get(0) below throw, which is caught and gives null.
			List<PageConfig> allPageSize = driver.getAllPageSize();
			//默认获取第一个
			config = allPageSize.get(0);
			// This call creates a second driver instance, because the first one was only used to
			// read the page list.
			pOutBuf = RemixBmp(dwStartPos, dwEndPos, pBitmap, DPI, config,
					printSimulate);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			// errors are swallowed, null is returned
		}
		
        return pOutBuf;
	}
	
    public byte[] RemixBmp(long dwStartPos, long dwEndPos, Bitmap pBitmap, 
    		Point DPI, PageConfig pageConfig, PrintSimulate printSimulate){

    	byte[] pOutBuf = null;
    	
    	String name = "cn.com.quadarix.driver." + printSimulate.toString() + "Driver";
    	try {
			Class driverClass = Class.forName(name);  
			DriverProtocol driver = (DriverProtocol) driverClass.newInstance();
			pOutBuf = driver.RemixBmpIn(dwStartPos, dwEndPos, pBitmap, DPI, pageConfig, 255);
			// Read right after RemixBmpIn on the same instance, because a new driver starts with
			// its position at 0.
			mValidLength = driver.getDwPos();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			// errors are swallowed, the buffer so far is returned
		}
    	
		return pOutBuf;
	}

	
	/**
	 * 不分页
	 */
    public byte[] RemixBmp(Bitmap pBitmap, Point DPI, 
    		PrintSimulate printSimulate){

		byte[] pOutBuf = null;
		
		String name = "cn.com.quadarix.driver." + printSimulate.toString() + "Driver";
		PageConfig config = null;
		try {
			Class driverClass = Class.forName(name);  
			DriverProtocol driver = (DriverProtocol) driverClass.newInstance();
			List<PageConfig> allPageSize = driver.getAllPageSize();
			//默认获取第一个
			config = allPageSize.get(0);
			// No paging here, so both the start and end positions are 0.
			pOutBuf = RemixBmp(0, 0, pBitmap, DPI, config,
					printSimulate);
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Throwable t) {
			t.printStackTrace();
		}
        return pOutBuf;
	}
    
	public byte[] RemixBmp(long dwStartPos, long dwEndPos, Bitmap pBitmap,
			Point DPI, PageConfig pageConfig, PrintSimulate printSimulate,
			int weight) {
		byte[] pOutBuf = null;

		String name = "cn.com.quadarix.driver." + printSimulate.toString() + "Driver";
		try {
			Class driverClass = Class.forName(name);  
			DriverProtocol driver = (DriverProtocol) driverClass.newInstance();
			pOutBuf = driver.RemixBmpIn(dwStartPos, dwEndPos, pBitmap, DPI, pageConfig, weight);
			mValidLength = driver.getDwPos();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			// errors are swallowed, the buffer so far is returned
		}
		
		return pOutBuf;
	}
	
	public byte[] RemixBmp(Bitmap pBitmap, Point DPI,
			PrintSimulate printSimulate, int weight) {
		byte[] pOutBuf = null;
					
		String name = "cn.com.quadarix.driver." + printSimulate.toString() + "Driver";
		PageConfig config = null;
		try {
			Class driverClass = Class.forName(name);  
			DriverProtocol driver = (DriverProtocol) driverClass.newInstance();
			List<PageConfig> allPageSize = driver.getAllPageSize();
			//默认获取第一个
			config = allPageSize.get(0);
			pOutBuf = RemixBmp(0, 0, pBitmap, DPI, config,
					printSimulate, weight);
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Throwable t) {
			t.printStackTrace();
		}
		return pOutBuf;
    }
        

	/**
	 * Tells how much of the returned buffer the driver reported as valid, so callers use this
	 * rather than the array length.
	 */
	public long getValidDataLength() {
		return mValidLength;
	}

}
