// Stand-in for com.mapbox.mapboxsdk.maps.MapboxMap (Mapbox Maps SDK), whose renderer cannot run on the JVM.
package com.mapbox.mapboxsdk.maps;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the style, the markers and the camera target. Each marker shows in the map's view as its
 * icon with its title and snippet; tapping it calls the info-window listener with that marker.
 */
public class MapboxMap {

    public interface OnInfoWindowClickListener {
        boolean onInfoWindowClick(Marker marker);
    }

    private final ViewGroup markerViews;
    private final List<Marker> markers = new ArrayList<>();
    private Style style;
    private LatLng cameraTarget;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    public MapboxMap(ViewGroup markerViews) {
        this.markerViews = markerViews;
    }

    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = new Style(builder);
        callback.onStyleLoaded(style);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = options.getMarker();
        markers.add(marker);
        TextView label = new TextView(markerViews.getContext());
        label.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        label.setGravity(Gravity.CENTER_VERTICAL);
        if (marker.getIcon() != null)
            label.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(markerViews.getResources(), marker.getIcon().getBitmap()), null, null, null);
        label.setOnClickListener(v -> {
            if (onInfoWindowClickListener != null)
                onInfoWindowClickListener.onInfoWindowClick(marker);
        });
        markerViews.addView(label);
        return marker;
    }

    public void easeCamera(CameraUpdate update) {
        cameraTarget = update.getTarget();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }
}
