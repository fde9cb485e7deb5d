// Stand-in for com.mapbox.mapboxsdk.geometry.LatLng (Mapbox Maps SDK), which cannot run on the JVM.
package com.mapbox.mapboxsdk.geometry;

/** A point as latitude and longitude in degrees. */
public class LatLng {

    private final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
