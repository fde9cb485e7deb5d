/*
 * Holds map display settings: two style URLs, a style identifier and a starting centre point. They
 * are created through the nested Builder, whose public fields start with defaults that can be
 * reassigned before build(). The constructor copies each field from the builder through its static
 * getters, so reassigning a builder field afterwards leaves a built config unchanged.
 */
package app.map.util;

import com.mapbox.mapboxsdk.geometry.LatLng;

import ir.map.sdk_map.MapirStyle;

public class MapConfig {

    public String darkStyleUrl;
    public String mobileStyleUrl;
    public String style;
    public LatLng center;

    public MapConfig(Builder builder) {
        this.darkStyleUrl = Builder.getDarkStyleUrl(builder);
        this.mobileStyleUrl = Builder.getMobileStyleUrl(builder);
        this.style = Builder.getStyle(builder);
        this.center = Builder.getCenter(builder);
    }

    public static class Builder {
        public String darkStyleUrl = "https://map.ir/vector/styles/main/mapir-style-dark.json";
        public String mobileStyleUrl = "https://map.ir/vector/styles/main/main_mobile_style.json";
        public String style = MapirStyle.HYRCANIA;
        /**
         * The default centre is given as latitude then longitude, the argument order LatLng
         * expects.
         */
        public LatLng center = new LatLng(35.6892, 51.389);

        public Builder() {
        }

        public MapConfig build() {
            return new MapConfig(this);
        }

        public static String getDarkStyleUrl(Builder builder) {
            return builder.darkStyleUrl;
        }

        public static String getMobileStyleUrl(Builder builder) {
            return builder.mobileStyleUrl;
        }

        public static String getStyle(Builder builder) {
            return builder.style;
        }

        public static LatLng getCenter(Builder builder) {
            return builder.center;
        }
    }
}
