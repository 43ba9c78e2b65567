/*
 * Declares the lifecycle events an ad provider reports for a platform and ad type; shown and
 * loaded events also carry an integer id, and failures carry a reason and an error code.
 */
package com.a.a.a.a.callback;

import com.a.a.a.a.config.ChannelConfig;
import com.a.a.a.a.core.AdPlatform;

public interface AdCallback {
    void onAdFinished(AdPlatform adPlatform, ChannelConfig.AdType adType);
    void onAdShown(AdPlatform adPlatform, ChannelConfig.AdType adType,int id);
    void onAdFailed(AdPlatform adPlatform, ChannelConfig.AdType adType, String reason, int errorCode);
    void onAdDismissed(AdPlatform adPlatform, ChannelConfig.AdType adType);
    void onAdLoaded(AdPlatform adPlatform, ChannelConfig.AdType adType,int id);
}
