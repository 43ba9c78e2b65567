/*
 * Callback for an ad request that ended without a show; AdTimes turns each call into an analytics
 * event.
 */
package com.a.a.a.a.callback;

/**
 * Hears why a requested ad was not shown: refused (by probability, or nothing to show) or past
 * its show limit. adType is ChannelConfig.AdType.value.
 */
public interface ChannelLoader {
    void onNotShow(int adType);
    void onLimited(int adType);
}
