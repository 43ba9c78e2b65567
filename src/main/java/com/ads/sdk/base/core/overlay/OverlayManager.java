/*
 * A single shared instance, whichever activity is passed; close dismisses AdTimes.dialog and
 * clears it, so a second close does nothing.
 */
package com.ads.sdk.base.core.overlay;

import android.app.Activity;

import com.app.AdTimes;

/**
 * What this code shows over the game: the push image dialog.
 */
public class OverlayManager {
    private static OverlayManager instance = new OverlayManager();

    public static OverlayManager getInstance(Activity activity) {
        return instance;
    }

    public void close() {
        if (AdTimes.dialog != null) {
            AdTimes.dialog.dismiss();
            AdTimes.dialog = null;
        }
    }
}
