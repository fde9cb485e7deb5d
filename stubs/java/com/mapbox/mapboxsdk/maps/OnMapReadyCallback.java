// Stand-in for com.mapbox.mapboxsdk.maps.OnMapReadyCallback (Mapbox Maps SDK), which cannot run on the JVM.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
