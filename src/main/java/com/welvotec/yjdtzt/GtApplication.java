package com.welvotec.yjdtzt;

import com.welvotec.yjdtzt.yyztlib.GTApplication;

/**
 * 本应用的Application：在yyztlib的基础上给旧界面(yzhd)提供getInstance()和定位对象
 */
public class GtApplication extends GTApplication {

    private static GtApplication instance;

    /** 定位对象（应答定位请求广播），退出时调用stopLocation()停止 */
    public static GpsLocal mBaiduLocal;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mBaiduLocal = getGpsLocal();
        Constant.init(this);
    }

    public static GtApplication getInstance() {
        return instance;
    }
}
