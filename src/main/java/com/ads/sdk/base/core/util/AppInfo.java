/*
 * Both lookups go through AdManager's current activity, so one must be set.
 */
package com.ads.sdk.base.core.util;

import android.app.Activity;

import com.ads.core.AdManager;

public class AppInfo {
    /**
     * The app's string resource named key, "" when there is none.
     */
    public static String getString(String key) {
        Activity act = AdManager.getCurrentActivity();
        // getIdentifier answers 0 when no such string resource exists.
        int id = act.getResources().getIdentifier(key, "string", act.getPackageName());
        return id == 0 ? "" : act.getString(id);
    }

    public static String getAppName() {
        Activity act = AdManager.getCurrentActivity();
        return act.getApplicationInfo().loadLabel(act.getPackageManager()).toString();
    }
}
