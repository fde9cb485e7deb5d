// Stand-in for ir.map.sdk_map.maps.MapView (map.ir Android SDK over the Mapbox renderer, whose native
// libraries cannot run on the JVM). It is not a map: it lists the map's markers as labelled views.
package ir.map.sdk_map.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

/**
 * A view that hands its one MapboxMap to getMapAsync; the map's markers show inside it.
 */
public class MapView extends FrameLayout {

    /** True until the app has set the map up on this view (the app clears it). */
    public boolean isInitialOnResume = true;
    private final MapboxMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE3, 0xEE, 0xDC));
        LinearLayout markers = new LinearLayout(context);
        markers.setOrientation(LinearLayout.VERTICAL);
        addView(markers, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        map = new MapboxMap(markers);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
