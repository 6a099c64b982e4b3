package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDdcl;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerDlyj;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderViewBase;

import java.util.Vector;

/**
 * CaptureActivityDdcl（订单处理）的解码 Handler。
 */
public final class CaptureActivityHandlerDdcl extends BaseCaptureActivityHandler<CaptureActivityDdcl> {

    public CaptureActivityHandlerDdcl(CaptureActivityDdcl activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        super(activity, CameraManagerDlyj.get(), decodeFormats, characterSet);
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
