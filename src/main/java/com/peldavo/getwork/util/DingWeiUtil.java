/*
 * Keeps one AMap location client, built on first use and shared by all callers. Each initLocation
 * call sets fresh single-shot options and the caller's listener, then starts a fix. stopLocation
 * stops that same shared client.
 */
package com.peldavo.getwork.util;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.peldavo.getwork.MyApplication;

/**
 * 定位：单次定位，需要地址（城市、省份），结果交给调用者的监听。
 */
public class DingWeiUtil {
    private static DingWeiUtil instance;
    private AMapLocationClient locationClient;

    public static synchronized DingWeiUtil getInstance() {
        if (instance == null) {
            instance = new DingWeiUtil();
        }
        return instance;
    }

    /**
     * 开始定位，结果回调 listener
     */
    public void initLocation(AMapLocationListener listener) {
        if (locationClient == null) {
            // Built with the application context so the shared client holds no reference to any
            // activity.
            locationClient = new AMapLocationClient(MyApplication.context);
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        // A new option object is applied on every call, so settings from an earlier call never
        // carry over.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(listener);
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Does nothing when initLocation has never been called.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }
}
