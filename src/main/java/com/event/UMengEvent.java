/*
 * Sends ad impression and click events to AppLog through one private helper. The helper packs the
 * platform name and the position index into a JSON object and logs a failure instead of throwing
 * it.
 */
package com.event;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.ads.util.LoggerUtil;

import org.json.JSONObject;

/**
 * Ad impressions and clicks, each one analytics event.
 */
public class UMengEvent {
    private static UMengEvent instance = new UMengEvent();

    /**
     * The context is ignored, and every caller gets the same instance.
     */
    public static UMengEvent getInstance(Context context) {
        return instance;
    }

    public void showBanner(String name, int index) {
        event("show_banner", name, String.valueOf(index));
    }

    public void showVideo(String name, int index) {
        event("show_video", name, String.valueOf(index));
    }

    public void showFull(String name, int index) {
        event("show_full", name, String.valueOf(index));
    }

    /**
     * The click methods take the index first and the name second, the reverse of the show methods,
     * and pass the index on unchanged.
     */
    public void clickVideoAd(String index, String name) {
        event("click_video", name, index);
    }

    public void clickFullAd(String index, String name) {
        event("click_full", name, index);
    }

    /**
     * Every event carries the same two fields, platform and index, and index is always a string.
     */
    private void event(String event, String name, String index) {
        try {
            AppLog.onEventV3(event, new JSONObject().put("platform", name).put("index", index));
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
    }
}
