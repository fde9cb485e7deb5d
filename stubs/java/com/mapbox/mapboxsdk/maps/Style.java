// Stand-in for com.mapbox.mapboxsdk.maps.Style (Mapbox Maps SDK), which cannot run on the JVM.
package com.mapbox.mapboxsdk.maps;

/** A map style; the stand-in draws no tiles, so a style is only its URI. */
public class Style {

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public static class Builder {
        String uri;

        public Builder fromUri(String uri) {
            this.uri = uri;
            return this;
        }
    }

    private final String uri;

    Style(Builder builder) {
        uri = builder.uri;
    }
}
