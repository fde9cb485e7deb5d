// Stand-in for com.mapbox.mapboxsdk.annotations.Marker (Mapbox Maps SDK), which cannot run on the JVM.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** A marker on the map. */
public class Marker {

    private final LatLng position;
    private final String title, snippet;
    private final Icon icon;

    Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Icon getIcon() {
        return icon;
    }
}
