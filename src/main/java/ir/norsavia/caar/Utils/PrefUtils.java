package ir.norsavia.caar.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the app's own SharedPreferences (the user token, the pending checkout).
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("caar_prefs", Context.MODE_PRIVATE);
    }

    public static void saveToPrefs(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns def when the key is absent.
     */
    public static String getFromPrefs(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static boolean hasKey(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void removeFromPrefs(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
