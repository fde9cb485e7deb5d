// Stand-in for com.mapbox.mapboxsdk.annotations.MarkerOptions (Mapbox Maps SDK), which cannot run on the JVM.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** What a new marker shows: position, title, snippet and icon. */
public class MarkerOptions {

    LatLng position;
    String title, snippet;
    Icon icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public Marker getMarker() {
        return new Marker(this);
    }
}
