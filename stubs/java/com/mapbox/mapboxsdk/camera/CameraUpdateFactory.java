// Stand-in for com.mapbox.mapboxsdk.camera.CameraUpdateFactory (Mapbox Maps SDK), which cannot run on the JVM.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
