/*
 * One shared instance; getScreenSize asks AdManager's current activity for its default display, so
 * a current activity must be set.
 */
package com.ads.sdk.common.mediation.manager;

import android.graphics.Point;

import com.ads.core.AdManager;

public class ScreenHelper {
    private static ScreenHelper instance = new ScreenHelper();

    public static ScreenHelper getInstance() {
        return instance;
    }

    /**
     * The current activity's display size in pixels.
     */
    public Point getScreenSize() {
        Point size = new Point();
        // getSize fills the Point in place.
        AdManager.getCurrentActivity().getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
