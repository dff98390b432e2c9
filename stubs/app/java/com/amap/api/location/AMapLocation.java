/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no package registry serves: a
 * fix with the provider name the app reads ("gps" or "lbs").
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    /** A GPS fix carries no address. */
    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
