package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityPzck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerPzck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderViewBase;

import java.util.Vector;

/**
 * CaptureActivityPzck（拍照出库）的解码 Handler。
 */
public final class CaptureActivityHandlerPzck extends BaseCaptureActivityHandler<CaptureActivityPzck> {

    public CaptureActivityHandlerPzck(CaptureActivityPzck activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        super(activity, CameraManagerPzck.get(), decodeFormats, characterSet);
    }

    /** 解出条码后重新对焦 */
    public void restartFocus() {
        refocus();
    }

    @Override
    protected void handleDecode(Result result, Bitmap barcode) {
        activity.handleDecode(result, barcode);
    }

    @Override
    protected void drawViewfinder() {
        activity.drawViewfinder();
    }

    @Override
    protected ViewfinderViewBase getViewfinderView() {
        return activity.getViewfinderView();
    }
}
