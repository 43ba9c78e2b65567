/*
 * One process-wide instance, created on the first getInstance call whatever the Context; showCount
 * and enabled are static and shared without it.
 */
package com.ads.sdk.base.core.manager;

import android.content.Context;

/**
 * Counts the rewarded shows; lastShowTag names the show under way.
 */
public class AdStats {
    public static boolean enabled = true;
    public static int showCount = 0;

    private static AdStats instance = null;

    public String lastShowTag = "";

    public static AdStats getInstance(Context context) {
        if (instance == null) {
            instance = new AdStats();
        }
        return instance;
    }
}
