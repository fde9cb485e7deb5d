/*
 * Checks two helpers on the plain JVM: the sunrise and sunset SunTimes computes for a calendar and
 * a position, and the defaults and overrides of MapConfig.Builder. noon builds a midday calendar
 * in a fixed-offset zone, so the day asked about cannot slip across midnight. assertNear compares
 * a result's day of month and allows its time of day to be up to three minutes off.
 */
package app.map.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

/** SunTimes and MapConfig.Builder: plain JVM code, no Android needed. */
public class MapUtilTest {

    private static Calendar noon(String zone, int year, int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(zone));
        c.clear();
        // Calendar months start at 0, hence month - 1; clear() first drops the seconds and
        // milliseconds the current time would leave behind.
        c.set(year, month - 1, day, 12, 0);
        return c;
    }

    private static void assertNear(int day, int hour, int minute, Calendar actual) {
        assertEquals(day, actual.get(Calendar.DAY_OF_MONTH));
        int got = actual.get(Calendar.HOUR_OF_DAY) * 60 + actual.get(Calendar.MINUTE);
        // The delta of 3 minutes absorbs rounding: 04:48 is 288 minutes, so anything from 285 to
        // 291 passes.
        assertEquals(hour * 60 + minute, got, 3);
    }

    @Test
    public void sunTimes() {
        // Tehran, 2024-06-20, Iran time (UTC+3:30): sunrise 04:48, sunset 19:23 (NOAA solar calculator).
        Calendar[] tehran = SunTimes.getSunriseAndSunset(noon("GMT+03:30", 2024, 6, 20), 35.6892, 51.389);
        // Each result is compared on its own day of month, so a sunrise that slipped to the day
        // before fails even if the clock time were close.
        assertNear(20, 4, 48, tehran[0]);
        assertNear(20, 19, 23, tehran[1]);
        // The results must be in the zone of the calendar passed in, not in the JVM's default
        // zone.
        assertEquals(TimeZone.getTimeZone("GMT+03:30"), tehran[0].getTimeZone());
        // New York, 2024-06-20, EDT (UTC-4): sunrise 05:24, sunset 20:30; a west longitude.
        Calendar[] newYork = SunTimes.getSunriseAndSunset(noon("GMT-04:00", 2024, 6, 20), 40.7128, -74.006);
        // A negative longitude here means west.
        assertNear(20, 5, 24, newYork[0]);
        assertNear(20, 20, 30, newYork[1]);
        // Tromsø in polar night: no sunrise or sunset at all.
        assertNull(SunTimes.getSunriseAndSunset(noon("GMT+01:00", 2024, 12, 21), 69.6492, 18.9553));
    }

    @Test
    public void mapConfigBuilder() {
        // A builder left untouched gives fixed default style links and a default centre at the
        // asserted coordinates.
        MapConfig defaults = new MapConfig.Builder().build();
        assertEquals("https://map.ir/vector/styles/main/mapir-style-dark.json", defaults.darkStyleUrl);
        assertEquals("https://map.ir/vector/styles/main/main_mobile_style.json", defaults.mobileStyleUrl);
        assertEquals(35.6892, defaults.center.getLatitude(), 0);
        assertEquals(51.389, defaults.center.getLongitude(), 0);

        // Builder fields are set directly, with no setters; any field left alone keeps its
        // default, as the check on darkStyleUrl shows.
        MapConfig.Builder builder = new MapConfig.Builder();
        builder.mobileStyleUrl = "https://example.org/style.json";
        builder.center = new LatLng(29.61, 52.53);
        builder.style = "https://example.org/night.json";
        MapConfig config = builder.build();
        assertEquals("https://example.org/style.json", config.mobileStyleUrl);
        assertEquals(29.61, config.center.getLatitude(), 0);
        assertEquals(52.53, config.center.getLongitude(), 0);
        assertEquals(defaults.darkStyleUrl, config.darkStyleUrl);
        // style is carried through to the config unchanged.
        assertEquals("https://example.org/night.json", config.style);
    }
}
