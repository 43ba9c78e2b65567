/*
 * Forwards provider ad events to shared managers. Shown and loaded events record the platform,
 * type and id in AdConfigManager, and shown also reports the show. Failures are logged and their
 * error code is reported. Every event ends by calling stopLoading for that platform and type.
 */
package com.a.a.a.a.callback.impl;

import com.ads.util.LoggerUtil;
import com.ads.core.AdManager;
import com.a.a.a.a.callback.AdCallback;
import com.a.a.a.a.config.ChannelConfig;
import com.a.a.a.a.core.AdPlatform;
import com.ads.sdk.common.mediation.manager.AdConfigManager;

public class AdCallbackImpl implements AdCallback {
    @Override
    public void onAdFinished(AdPlatform adPlatform, ChannelConfig.AdType adType) {
        AdManager.stopLoading(adPlatform, adType);
    }

    @Override
    public void onAdShown(AdPlatform adPlatform, ChannelConfig.AdType adType,int id) {
        AdConfigManager.getInstance().updateState(adPlatform, adType,id);
        AdConfigManager.getInstance().onShown(adType,id);
        AdManager.stopLoading(adPlatform, adType);
    }

    @Override
    public void onAdLoaded(AdPlatform adPlatform, ChannelConfig.AdType adType,int id) {
        AdConfigManager.getInstance().updateState(adPlatform, adType,id);
        AdManager.stopLoading(adPlatform, adType);
    }

    @Override
    public void onAdDismissed(AdPlatform adPlatform, ChannelConfig.AdType adType) {
        AdManager.stopLoading(adPlatform, adType);
    }

    @Override
    public void onAdFailed(AdPlatform adPlatform, ChannelConfig.AdType adType, String reason, int errCode) {
        // The reason is only logged; AdConfigManager receives just the ad type and the error code.
        LoggerUtil.logWarning(adPlatform+" , "+reason);
        AdConfigManager.getInstance().onFailed(adType,errCode);
        AdManager.stopLoading(adPlatform, adType);
    }
}
