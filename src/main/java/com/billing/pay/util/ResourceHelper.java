/*
 * Looks up resource ids by name and type through the activity that AdManager reports as current,
 * searching that activity's own package.
 */
package com.billing.pay.util;

import android.app.Activity;

import com.ads.core.AdManager;

public class ResourceHelper {
    private static ResourceHelper instance = new ResourceHelper();

    public static ResourceHelper getInstance() {
        return instance;
    }

    /**
     * The id of the resource of that name and type in the app's package, 0 when there is none.
     */
    public int getIdentifier(String name, String type) {
        Activity act = AdManager.getCurrentActivity();
        return act.getResources().getIdentifier(name, type, act.getPackageName());
    }
}
