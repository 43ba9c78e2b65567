/*
 * Both methods post to one main-looper Handler, so AdManager.showAd or showOtherAds runs on a
 * later turn of the loop and never inside the provider's own call.
 */
package com.a.a.a.a.core;

import android.os.Handler;
import android.os.Looper;

import com.a.a.a.a.config.ChannelConfig;

/**
 * Hands provider events to AdManager on the main looper, after the provider's own call returns.
 */
public class AdDispatcher {
    /**
     * Made on first use; binding it to the main looper lets callers on any thread post to it.
     */
    private static Handler handler = null;

    private static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * A platform of this type has started or finished its init: the next queued one starts.
     */
    public static void notifyState(final ChannelConfig.AdType type) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.showAd(type);
            }
        });
    }

    /**
     * An ad is ready: the other types start (once, by AdManager's own flag).
     */
    public static void notifyReady() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.showOtherAds();
            }
        });
    }
}
