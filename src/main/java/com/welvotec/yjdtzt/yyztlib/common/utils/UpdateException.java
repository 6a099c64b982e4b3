/*
 * Building an instance reports the given exception. Its stack frames are joined with newlines, and
 * a new thread sends them with the branch code and the device model and Android release to
 * PostService's jlcwxx call through SoapSend1. The constructor returns at once, and the reply is
 * discarded.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

public class UpdateException {
    private Exception me;

    public UpdateException(Exception e) {
        this.me = e;
        final StringBuilder errorInfoBuilder = new StringBuilder();
        for (StackTraceElement errorInfo : me.getStackTrace()) {
            // Only the first frame is added without a leading newline.
            if (TextUtils.isEmpty(errorInfoBuilder)) {
                errorInfoBuilder.append(errorInfo.toString());
            } else {
                errorInfoBuilder.append("\n" + errorInfo.toString());
            }
        }

        Thread t = new Thread() {
            @Override
            public void run() {
                HashMap<String, String> sendData = new HashMap<String, String>();
                if(Constant.myYyztPubProperty != null && !TextUtils.isEmpty(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH))){
                    sendData.put("V_JGBH",Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                }else {
                    // "001" is sent when no settings object exists or no branch code is stored.
                    sendData.put("V_JGBH", "001");
                }
                sendData.put("V_SBXX",Build.MODEL + ":" + "android-" + Build.VERSION.RELEASE);
                // Error text is cut to its first 4000 characters.
                if(errorInfoBuilder.toString().length()>4000){
                    sendData.put("V_CWXX",errorInfoBuilder.toString().substring(0,4000));
                }else {
                    sendData.put("V_CWXX",errorInfoBuilder.toString());
                }
                SoapSend1.send("PostService","jlcwxx",sendData);
            }
        };
        t.start();
    }
}
