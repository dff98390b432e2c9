/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no package registry serves. A
 * "gps" request is answered on the main thread with the GPS fix that the device's LocationManager
 * knows; an "lbs" (network) request, or a GPS one without a fix, gets no answer, so the app's
 * own time-outs run.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        this.listener = listener;
        if (!LocationManager.GPS_PROVIDER.equals(provider)) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        location.setProvider(LocationManager.GPS_PROVIDER);
        handler.post(() -> {
            if (this.listener == listener) {
                listener.onLocationChanged(location);
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void destory() {
        listener = null;
    }
}
