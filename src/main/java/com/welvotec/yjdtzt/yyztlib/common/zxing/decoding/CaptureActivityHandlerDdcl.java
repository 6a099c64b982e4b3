/*
 * Connects CaptureActivityDdcl to the shared capture logic, using the camera manager returned by
 * CameraManagerDlyj.get().
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import com.google.zxing.BarcodeFormat;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDdcl;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerDlyj;

import java.util.Vector;

/**
 * CaptureActivityDdcl（订单处理）的解码 Handler。
 */
public final class CaptureActivityHandlerDdcl extends BaseCaptureActivityHandler<CaptureActivityDdcl> {

    public CaptureActivityHandlerDdcl(CaptureActivityDdcl activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // Frames and focus go through the CameraManagerDlyj instance, which
        // CaptureActivityHandlerDlyj also uses. The screen's three methods are called back later.
        super(activity, CameraManagerDlyj.get(), decodeFormats, characterSet,
                activity::handleDecode, activity::drawViewfinder, activity::getViewfinderView);
    }
}
