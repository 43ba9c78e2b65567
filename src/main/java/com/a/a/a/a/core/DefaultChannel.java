/*
 * Supplies a fallback provider for platforms without their own. It keeps one eagerly created
 * instance and reports the Null platform. Show and video calls go to the base class and are
 * logged, and it never reports an ad as showable or ready.
 */
package com.a.a.a.a.core;

import com.ads.util.LoggerUtil;
import com.a.a.a.a.config.ChannelConfig;

public class DefaultChannel extends AdProviderBase {
    private static DefaultChannel instance=new DefaultChannel();
    public static DefaultChannel getInstance(){
        return instance;
    }
    @Override
    public void showAd(int space) {
        super.showAd(space);
        LoggerUtil.logDebug("DefaultChannel ShowAd" );
    }
    @Override
    public void showVideo(int space) {
        super.showVideo(space);
        LoggerUtil.logDebug("DefaultChannel ShowVideo" );
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.Null;
    }
    @Override
    public void initVideo() {
        super.initVideo();
        LoggerUtil.logDebug("DefaultChannel InitVideo" );
    }
    /**
     * Returning false for every type keeps callers from treating this provider as available.
     */
    @Override
    public boolean canShow(ChannelConfig.AdType type) {
        return false;
    }
    @Override
    public boolean isReady(ChannelConfig.AdType type) {
        return false;
    }
}
