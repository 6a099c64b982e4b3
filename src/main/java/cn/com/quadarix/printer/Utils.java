/*
 * Holds one static check that reads the debuggable flag from the app's ApplicationInfo.
 */
package cn.com.quadarix.printer;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Utils {

    /**
     * 应用是否为可调试(debug)包。非调试包只列出设备大类为打印机的蓝牙设备。
     */
    public static boolean isDebugModel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A null ApplicationInfo counts as not debuggable.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
