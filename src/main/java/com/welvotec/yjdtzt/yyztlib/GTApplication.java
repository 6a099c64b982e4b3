package com.welvotec.yjdtzt.yyztlib;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用入口：打开数据库和参数表、初始化LitePal、记录打开的界面、应答定位请求广播
 */
public class GTApplication extends Application {

    private static Context mContext;

    private final List<Activity> mActivityList = new ArrayList<Activity>();

    private GpsLocal mGpsLocal;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        JKUtil.setCacheObject(this);
        LitePal.initialize(this);
        mGpsLocal = new GpsLocal(this);
        mGpsLocal.startLocation();
    }

    public static Context getContext() {
        return mContext;
    }

    public void addActivity(Activity activity) {
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /** 应答定位请求的对象 */
    protected GpsLocal getGpsLocal() {
        return mGpsLocal;
    }

    /**
     * 定位：收到"com.welvotec.Gps.send"后，用系统最近一次的GPS或网络定位回发"com.welvotec.Gps.back"
     * (String extras lng/lat/addr)。没有定位时回发"0"/"0"/""，界面按未取得定位处理。
     */
    public static class GpsLocal extends BroadcastReceiver {
        public static final String ACTION_SEND = "com.welvotec.Gps.send";
        public static final String ACTION_BACK = "com.welvotec.Gps.back";

        private final Context mAppContext;
        private boolean mStarted = false;

        GpsLocal(Context context) {
            mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void startLocation() {
            if (!mStarted) {
                mAppContext.registerReceiver(this, new IntentFilter(ACTION_SEND));
                mStarted = true;
            }
        }

        public void stopLocation() {
            if (mStarted) {
                mAppContext.unregisterReceiver(this);
                mStarted = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = lastKnownLocation();
            Intent back = new Intent(ACTION_BACK);
            back.setPackage(mAppContext.getPackageName());
            back.putExtra("lng", location == null ? "0" : String.valueOf(location.getLongitude()));
            back.putExtra("lat", location == null ? "0" : String.valueOf(location.getLatitude()));
            back.putExtra("addr", location == null ? "" : address(location));
            mAppContext.sendBroadcast(back);
        }

        /** GPS和网络两种来源中较新的一次定位；没有权限或没有定位时为null */
        private Location lastKnownLocation() {
            LocationManager lm = (LocationManager) mAppContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            Location best = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException e) {
                    Log.w("GTApplication", "no location permission for " + provider);
                } catch (IllegalArgumentException e) {
                    // 设备没有这种定位来源
                }
            }
            return best;
        }

        /** 反查地址文字，查不到时为"" */
        private String address(Location location) {
            if (!Geocoder.isPresent()) {
                return "";
            }
            try {
                List<Address> list = new Geocoder(mAppContext, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list == null || list.isEmpty()) {
                    return "";
                }
                Address a = list.get(0);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                    sb.append(a.getAddressLine(i));
                }
                return sb.toString();
            } catch (Exception e) {
                return "";
            }
        }
    }
}
