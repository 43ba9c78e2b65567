/*
 * Every call looks up the default SharedPreferences afresh through AdManager's current activity,
 * so one must be set.
 */
package com.ads.sdk.common.mediation.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ads.core.AdManager;

/**
 * The app's SharedPreferences, reached through the current activity. The ad config's params are
 * kept here.
 */
public class PrefUtil {
    // the loading dialog is up
    public static boolean progressShowing = false;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AdManager.getCurrentActivity());
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply writes to disk later, but a getString in this process sees the value at once.
        prefs().edit().putString(key, value).apply();
    }
}
