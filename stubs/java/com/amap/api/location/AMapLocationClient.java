// Stand-in for the map SDK's AMapLocationClient: no map server is reached. startLocation() posts
// one request to the main thread that takes the newest last-known fix of Android's LocationManager
// providers (gps, network, passive...), looks its city and province up with
// android.location.Geocoder (Locale.CHINA; Address.getLocality(), or getAdminArea() when there is
// none, and getAdminArea()), and gives the listener an AMapLocation with error code 0. Failures
// give a non-zero code: 12 (no location permission, or no fix), 4 (no address for the fix).
// stopLocation() drops a request not yet answered.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    private final Runnable mRequest = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /**
     * Answers once whatever the option says; the SDK, with onceLocation false, keeps reporting
     * until stopLocation().
     */
    public void startLocation() {
        mHandler.removeCallbacks(mRequest);
        mHandler.post(mRequest);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mRequest);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : lm.getProviders(false)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (fix == null || l.getTime() > fix.getTime())) {
                    fix = l;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限", 0, 0, null, null);
        }
        if (fix == null) {
            return new AMapLocation(12, "定位失败，没有可用的位置", 0, 0, null, null);
        }
        if (!mOption.needAddress) {
            return new AMapLocation(0, "success", fix.getLatitude(), fix.getLongitude(), null, null);
        }
        Address address = null;
        try {
            List<Address> list = new Geocoder(mContext, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                address = list.get(0);
            }
        } catch (IOException e) {
            // no geocoder service: handled below as no address
        }
        if (address == null || address.getAdminArea() == null) {
            return new AMapLocation(4, "无法获取地址", fix.getLatitude(), fix.getLongitude(), null, null);
        }
        String city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
        return new AMapLocation(0, "success", fix.getLatitude(), fix.getLongitude(), address.getAdminArea(), city);
    }
}
