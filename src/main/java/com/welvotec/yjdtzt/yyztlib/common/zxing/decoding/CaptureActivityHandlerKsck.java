package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityKsck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerKsck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderViewBase;

import java.util.Vector;

/**
 * CaptureActivityKsck（快速出库）的解码 Handler。
 */
public final class CaptureActivityHandlerKsck extends BaseCaptureActivityHandler<CaptureActivityKsck> {

    public CaptureActivityHandlerKsck(CaptureActivityKsck activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        super(activity, CameraManagerKsck.get(), decodeFormats, characterSet);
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
