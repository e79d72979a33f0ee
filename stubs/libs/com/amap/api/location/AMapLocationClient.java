/*
 * Stand-in for the map SDK's location client, in place of the location device and service:
 * startLocation reports one fix to the listener on the main thread. Its district is the system
 * property "amap.district", with error code 0; when the property is not set the report carries
 * error code 12 (no location) instead.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final int ERROR_NO_LOCATION = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            String district = System.getProperty("amap.district");
            AMapLocation location = district == null
                    ? new AMapLocation(ERROR_NO_LOCATION, null)
                    : new AMapLocation(0, district);
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        handler.removeCallbacks(report);
        listener = null;
    }
}
