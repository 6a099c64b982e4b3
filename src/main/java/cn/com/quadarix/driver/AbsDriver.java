/*
 * Base for print drivers that holds the DPI, page config and printed length shared with
 * subclasses, plus big-endian conversions between int and byte array.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsDriver implements DriverProtocol {
	
    protected Point mPrintDPI = null;
    protected PageConfig mPageConfig = null;
    //打印过的总行数(此处是实际长度)
    protected long mDwPos = 0;

	@Override
	public void addPageSize(List<PageConfig> pageConfig) {
		// Adds each given config whose name matches none already present, and adds it to the list
		// that getAllPageSize returned. The additions last only if that list is mutable and kept
		// by the driver.
		List<PageConfig> tp = new ArrayList<PageConfig>();
		List<PageConfig> allPageConfig = getAllPageSize();
		boolean state = false;
		int size = pageConfig.size();
		for(int i = 0; i < size; i++){
			String name = pageConfig.get(i).getName();
			for(PageConfig item : allPageConfig){
				if(item.getName().equals(name)){
					state = true; 
					break;
				}
			}
			if(!state){
				tp.add(pageConfig.get(i));
			}
			state = false;
		}
		allPageConfig.addAll(tp);
	}

	@Override
	public byte[] RemixBmpIn(long dwStartPos, long dwEndPos, Bitmap pBitmap,
			Point DPI, PageConfig paperSize) {
		// Only stores DPI and page config for subclasses. Subclasses call this and then build the
		// real output.
		mPrintDPI = DPI;
		mPageConfig = paperSize;
		return new byte[0];
	}

	@Override
	public long getDwPos() {
		return mDwPos;
	}
	
	public byte[] intToByteArray(int value) {
        byte[] b = new byte[4];

        //int --> byte[]
        b[0] = (byte) ((value >> 24) & 0xFF);
        b[1] = (byte) ((value >> 16) & 0xFF);
        b[2] = (byte) ((value >> 8) & 0xFF);
        b[3] = (byte) (value & 0xFF);

        return b;
    }

	/**
	 * Reverses intToByteArray, with b[0] as the high byte, for example {0,0,1,2} gives 258. b
	 * needs at least four bytes.
	 */
	public int byteArrayToInt(byte[] b){
		int ret = 0;

		//byte[] --> int
		ret = ((b[3] & 0xFF) | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24);

		return ret;

	}

}
