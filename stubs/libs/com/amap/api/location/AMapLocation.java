/*
 * Stand-in for the map SDK's location fix: the error code (0 for a fix, 12 when there is no
 * location) and the district of the fix.
 */
package com.amap.api.location;

public class AMapLocation {

    private final int errorCode;
    private final String district;

    AMapLocation(int errorCode, String district) {
        this.errorCode = errorCode;
        this.district = district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDistrict() {
        return district;
    }
}
