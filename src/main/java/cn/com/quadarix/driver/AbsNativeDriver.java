/*
 * Turns a bitmap into printer data through an abstract InnerRemixBmp. Each RemixBmpIn stores the
 * DPI and page through the base class and allocates a buffer. It then lets the subclass fill that
 * buffer and keeps the subclass's return value as mDwPos for getDwPos.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

public abstract class AbsNativeDriver extends AbsDriver{
	@Override
    public byte[] RemixBmpIn(long dwStartPos,
            long dwEndPos, Bitmap pBitmap, Point DPI, PageConfig paperSize){
        // Must run first, because it sets mPrintDPI and mPageConfig, which the InnerRemixBmp call
        // below reads.
        super.RemixBmpIn(dwStartPos, dwEndPos, pBitmap, DPI, paperSize);
        Log.d("StartDebug", " 进入RemixBmpIn");
        // The buffer is twice getByteCount. A 100x100 ARGB_8888 bitmap has 40000 bytes, so 80000
        // are allocated. The whole buffer is returned, not only the mDwPos bytes.
        byte[] pOutBuf = new byte[pBitmap.getByteCount() * 2];
        /*
          3 重排数据	
         */
        mDwPos = InnerRemixBmp(pBitmap, dwStartPos, dwEndPos, pOutBuf, 
                mPrintDPI.x, mPrintDPI.y, mPageConfig.getPageSize().y);
        Log.d("StartDebug", " 退出RemixBmpIn");
        return pOutBuf;
    }
	
	@Override
	public byte[] RemixBmpIn(long dwStartPos, long dwEndPos, Bitmap pBitmap,
			Point DPI, PageConfig paperSize, int weight) {
		super.RemixBmpIn(dwStartPos, dwEndPos, pBitmap, DPI, paperSize);
        Log.d("StartDebug", " 进入RemixBmpIn");
        // Works like the method above, except that weight is passed on to InnerRemixBmp.
        byte[] pOutBuf = new byte[pBitmap.getByteCount() * 2];
        /*
          3 重排数据	
         */
        mDwPos = InnerRemixBmp(pBitmap, dwStartPos, dwEndPos, pOutBuf,
                mPrintDPI.x, mPrintDPI.y, mPageConfig.getPageSize().y, weight);
        Log.d("StartDebug", " 退出RemixBmpIn");
        return pOutBuf;
	}
	
	public abstract int InnerRemixBmp(byte[] pInData, int dwWidth,
			int dwHeight, int dwBitCount, long dwStartPos, long dwEndPos,
			byte[] pOutBuf, int dwXDPI, int dwYDPI, int dwPageLength);
	
	public abstract int InnerRemixBmp(byte[] pInData, int dwWidth,
			int dwHeight, int dwBitCount, long dwStartPos, long dwEndPos,
			byte[] pOutBuf, int dwXDPI, int dwYDPI, int dwPageLength, int weight);
	
	public abstract int InnerRemixBmp(Bitmap pBitmap, long dwStartPos,
			long dwEndPos, byte[] pOutBuf, int dwXDPI, int dwYDPI,
			int dwPageLength);

	public abstract int InnerRemixBmp(Bitmap pBitmap, long dwStartPos,
			long dwEndPos, byte[] pOutBuf, int dwXDPI, int dwYDPI,
			int dwPageLength, int weight);
    
}
