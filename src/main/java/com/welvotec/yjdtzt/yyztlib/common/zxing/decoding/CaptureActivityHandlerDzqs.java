package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDzqs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderViewBase;

import java.util.Vector;

/**
 * CaptureActivityDzqs（快速到站签收）的解码 Handler。
 */
public final class CaptureActivityHandlerDzqs extends BaseCaptureActivityHandler<CaptureActivityDzqs> {

    public CaptureActivityHandlerDzqs(CaptureActivityDzqs activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        super(activity, CameraManager2.get(), decodeFormats, characterSet);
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
