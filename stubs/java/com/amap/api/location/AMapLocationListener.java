// Stand-in for the map SDK's AMapLocationListener: receives the result of a location request.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation amapLocation);
}
