// Stand-in for the map SDK's AMapLocationClientOption. Every request here is one-shot; with
// needAddress false (default true) no city/province is looked up.
package com.amap.api.location;

public class AMapLocationClientOption {

    boolean needAddress = true;

    /**
     * The SDK keeps locating at its interval when this is false, which is its default.
     */
    public AMapLocationClientOption setOnceLocation(boolean once) {
        // every request is one-shot here
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }
}
