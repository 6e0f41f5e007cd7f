package com.welronor.just_engage.imagefeed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A second preferences file for the feed, desk and scratch card screens. Every value is stored as
 * text; the int overload parses it, or gives the default when it is missing.
 */
public class PrefController {

    private static final String PREFS_NAME = "feed_prefs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void savePrefs(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String loadPreferences(String key, String defValue, Context context) {
        return getPreferences(context).getString(key, defValue);
    }

    public static int loadPreferences(String key, int defValue, Context context) {
        String value = getPreferences(context).getString(key, null);
        if (value == null) {
            return defValue;
        }
        return Integer.parseInt(value.trim());
    }
}
