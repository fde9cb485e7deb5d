package app.map.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * ابزار محاسبه طلوع و غروب خورشید
 */
public final class SunTimes {

    /**
     * @param now زمان مبنا
     * @param lat عرض جغرافیایی
     * @param lon طول جغرافیایی
     * @return [طلوع، غروب] زمان در منطقه‌ی زمانی now، یا null اگر طلوع و غروبی نباشد
     */
    public static Calendar[] getSunriseAndSunset(Calendar now, double lat, double lon) {
        // 1) گرفتن سال/ماه/روز در UTC برای محاسبه‌ی JD
        lon = -lon;
        // Read the calendar date in UTC so the Julian day does not depend on the caller's time
        // zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(now.getTimeInMillis());
        int year  = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day   = cal.get(Calendar.DAY_OF_MONTH);

        // 2) محاسبه‌ی Julian Day در UTC
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        // Integer Julian Day Number for the date. Worked example: 2000-01-01 gives a=1, y=6799,
        // m=10, jdn=2451545.
        int jdn = day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        // Julian days start at noon, hence hour minus 12. For example, 00:00 UTC on 2000-01-01
        // gives 2451544.5.
        double jdUtc = jdn
                + (cal.get(Calendar.HOUR_OF_DAY) - 12.0) / 24.0
                + cal.get(Calendar.MINUTE) / 1440.0
                + cal.get(Calendar.SECOND) / 86400.0;

        // 3) محاسبه nStar و Jstar
        double n     = jdUtc - 2451545.0 - 0.0009 - lon / 360.0;
        // Rounds to the nearest whole solar-noon cycle at this longitude.
        double nStar = Math.round(n);
        double jStar = lon / 360.0 + 2451545.0009 + nStar;

        // 4) میانگین آنومالی خورشیدی و معادله مرکزی
        double M = Math.toRadians((357.5291 + 0.98560028 * (jStar - 2451545.0)) % 360.0);
        double equCenter = 1.9148 * Math.sin(M)
                + 0.0200 * Math.sin(2 * M)
                + 0.0003 * Math.sin(3 * M);

        // 5) محاسبه طول ظاهری خورشید (lambda) و زمان نیمه‌ی روز
        double lambda = Math.toRadians(
                (Math.toDegrees(M) + 102.9372 + equCenter + 180.0) % 360.0
        );
        double jNoon = jStar
                + 0.0053 * Math.sin(M)
                - 0.0069 * Math.sin(2 * lambda);

        // 6) میل خورشیدی (decl) و زاویه ساعت (h0)
        double decl = Math.asin(Math.sin(lambda) * Math.sin(Math.toRadians(23.439)));
        double phi  = Math.toRadians(lat);
        // Altitude of -0.833 degrees: the sun's centre just below the horizon, allowing for
        // refraction and solar radius.
        double h0   = Math.toRadians(-0.833);
        double cosH = (Math.sin(h0) - Math.sin(phi) * Math.sin(decl))
                / (Math.cos(phi) * Math.cos(decl));
        // acos is NaN when |cosH| > 1, meaning the sun never crosses that altitude that day (polar
        // day or night). Callers then get null.
        double hourAngleRad = Math.acos(cosH);
        if (Double.isNaN(hourAngleRad)) {
            return null;
        }
        double hourAngle = Math.toDegrees(hourAngleRad);

        // 7) محاسبه JD طلوع و غروب در UTC
        double jSunsetUTC  = (hourAngle + lon) / 360.0
                + nStar
                + 0.0053 * Math.sin(M)
                - 0.0069 * Math.sin(2 * lambda)
                + 2451545.0009;
        // Sunrise mirrors sunset around solar noon, so only the sunset is computed directly.
        double jSunriseUTC = jNoon - (jSunsetUTC - jNoon);

        // 8) تبدیل JD به Calendar در UTC و سپس تنظیم تایم‌زون مطلوب
        Calendar sunriseUTC = fromJulianDay(jSunriseUTC);
        Calendar sunsetUTC  = fromJulianDay(jSunsetUTC);

        // Same instants, re-expressed in the zone of the supplied Calendar.
        Calendar sunrise = Calendar.getInstance(now.getTimeZone());
        sunrise.setTimeInMillis(sunriseUTC.getTimeInMillis());
        Calendar sunset = Calendar.getInstance(now.getTimeZone());
        sunset.setTimeInMillis(sunsetUTC.getTimeInMillis());

        return new Calendar[]{ sunrise, sunset };
    }

    /**
     * تبدیل Julian Day به Calendar در منطقه‌ی زمانی پیش‌فرض
     */
    public static Calendar fromJulianDay(double jd) {
        // Shifts from noon-based to midnight-based days, so the integer part is the civil date.
        jd += 0.5;
        int z          = (int) jd;
        int shifted    = z + 32044;
        int cycles400  = shifted / 146097;
        int rest400    = shifted % 146097;
        // The (x+1)*3/4 form handles the last day of a 400-year or 4-year cycle without an
        // overflowing index.
        int cycles100  = (rest400 / 36524 + 1) * 3 / 4;
        int rest100    = rest400 - 36524 * cycles100;
        int cycles4    = rest100 / 1461;
        int rest4      = rest100 % 1461;
        int years      = (rest4 / 365 + 1) * 3 / 4;
        int dayOfYear  = rest4 - years * 365;
        int monthShift = (dayOfYear * 5 + 308) / 153 - 2;
        int dayIndex   = dayOfYear - (monthShift + 4) * 153 / 5 + 122;
        int monthIndex = monthShift + 2;
        int year  = cycles400 * 400 + cycles100 * 100 + cycles4 * 4 + years - 4800 + monthIndex / 12;
        // 0-based month, matching Calendar.MONTH.
        int month = monthIndex % 12;
        int day   = dayIndex + 1;

        double hours   = (jd - z) * 24.0;
        int hour       = (int) hours;
        int minute     = (int) ((hours - hour) * 60.0);
        double wholeSeconds = hour * 3600 + minute * 60;
        // Adding 0.5 rounds to the nearest second. A result of 60 is carried into the next minute
        // by the lenient Calendar.
        int second     = (int) (hours * 3600.0 - wholeSeconds + 0.5);

        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.set(Calendar.YEAR, year);
        utc.set(Calendar.MONTH, month);
        utc.set(Calendar.DAY_OF_MONTH, day);
        utc.set(Calendar.HOUR_OF_DAY, hour);
        utc.set(Calendar.MINUTE, minute);
        utc.set(Calendar.SECOND, second);
        utc.set(Calendar.MILLISECOND, 0);

        // Same instant in the device's default zone. getSunriseAndSunset later re-zones it anyway.
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(utc.getTimeInMillis());
        return local;
    }
}
