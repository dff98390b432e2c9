/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves: only
 * the members the weather app calls. A fix is what the device's own LocationManager knows.
 */
package com.baidu.location;

public class BDLocation {
    private final int locType;
    private final double latitude;
    private final double longitude;

    public BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** A GPS fix carries no address. */
    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
