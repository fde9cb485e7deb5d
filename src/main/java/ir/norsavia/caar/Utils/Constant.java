package ir.norsavia.caar.Utils;

import android.content.res.Resources;

import java.util.Locale;

public class Constant {

    /**
     * Groups the digits of a whole amount by thousands: "1200000" gives "1,200,000". Anything that
     * is not a whole number (e.g. "null") is returned as it is.
     */
    public static String CommaPrice(String price) {
        try {
            return String.format(Locale.US, "%,d", Long.parseLong(price.trim()));
        } catch (Exception e) {
            return price;
        }
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
