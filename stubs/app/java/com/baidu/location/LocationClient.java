/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves. A
 * request is answered on the main thread with the GPS fix that the device's LocationManager
 * knows (type 61), or with a failed location (type 62) when it knows none.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setAK(String key) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        final BDLocation location = fix == null ? new BDLocation(62 /* no fix */, 0, 0)
                : new BDLocation(61 /* GPS fix */, fix.getLatitude(), fix.getLongitude());
        handler.post(() -> {
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
        return 0;
    }
}
