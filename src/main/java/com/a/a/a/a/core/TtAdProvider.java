/*
 * Ad provider for the TTAdSdk library, serving interstitial (AD) and rewarded video on top of
 * AdProviderBase. A single lazily created instance reads its ids from PrefUtil, initializes the
 * SDK once and loads an ad when initAd or initVideo runs. The loaded ad object is kept in a field,
 * and a non-null value is what isReady reports. showAd renders the stored express ad and displays
 * it once rendering succeeds, while showVideo plays the stored reward video. SDK callbacks are
 * turned into the base class's ready, failure, start, dismissal and reporting calls, and each
 * dismissal clears the stored ad and loads the next one.
 */
package com.a.a.a.a.core;

import android.util.DisplayMetrics;
import android.view.View;

import com.ads.util.LoggerUtil;
import com.ads.core.AdManager;
import com.a.a.a.a.config.ChannelConfig;
import com.ads.sdk.base.core.util.AppInfo;
import com.ads.sdk.common.mediation.util.PrefUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.List;

public class TtAdProvider extends AdProviderBase {

    /**
     * SDK-level flag that guards TTAdSdk.init, separate from the per-type AdState.initialized in
     * the base class.
     */
    private boolean initialized = false;

    private String fullId = "";
    private String videoId = "";
    private String appId = "";

    private TTNativeExpressAd expressAd;
    private static TtAdProvider instance;

    private TtAdProvider() {
    }

    /**
     * Lazily creates the single instance on first call; the constructor is private, so every
     * caller shares it.
     */
    public static TtAdProvider getInstance() {
        if (instance == null) {
            instance = new TtAdProvider();
        }
        return instance;
    }

    private void initSdk() {
        // TTAdSdk.init runs only once. If initAd and then initVideo both run, the second initSdk
        // returns at once, so only the appId read before the first call takes effect.
        if (!initialized) {
            initialized = true;
            TTAdSdk.init(AdManager.getCurrentActivity(),
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(false)
                            .appName(AppInfo.getAppName())
                            .titleBarTheme(1)
                            .allowShowNotify(false)
                            .allowShowPageWhenScreenLock(false)
                            .debug(false)
                            .directDownloadNetworkType(4, 3)
                            .supportMultiProcess(false)
                            .build());
            TTAdSdk.getAdManager().requestPermissionIfNecessary(AdManager.getCurrentActivity());
        }
    }

    @Override
    public void initAd() {
        super.initAd();

        // Read before initSdk because the config builder there takes appId.
        appId = PrefUtil.getString("buAppId", "");
        initSdk();
        // Runs after super.initAd has marked the AD state as loading and notified the dispatcher.
        loadInterstitial();
    }

    private void loadInterstitial() {
        // Re-read on every load, including the reload after each dismissal.
        fullId = PrefUtil.getString("xr_buFullId", "");
        LoggerUtil.logWarning("TT 开始初始化:" + fullId);

        // With no id configured, no request is made and the AD type gets a failed init result
        // straight away.
        if ("".equals(fullId)) {
            LoggerUtil.logWarning("[InitVideo]Facebook 插屏没有配置cha.chg");
            this.onInitResult(ChannelConfig.AdType.AD, false);
        } else {
            TTAdNative tt = TTAdSdk.getAdManager().createAdNative(AdManager.getCurrentActivity());
            // Requests a single ad (ad count 1) for the configured id; the result comes back
            // through the listener below.
            tt.loadInteractionExpressAd(new AdSlot.Builder().setCodeId(fullId).setSupportDeepLink(true).setAdCount(1).setNativeAdType(2)
                            .setExpressViewAcceptedSize(350, 0)
                            .setImageAcceptedSize(640, 320)
                            .build()
                    , new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            // Clearing the stored ad makes isReady report AD as not ready.
                            expressAd = null;
                            TtAdProvider.this.onLoadFailed(ChannelConfig.AdType.AD, message);
                            TtAdProvider.this.reportFailure(ChannelConfig.AdType.AD, "bu", code);
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            // A null or empty list returns without calling onAdReady or
                            // onLoadFailed, so the AD state is left as it was.
                            if (ads == null || ads.size() == 0) {
                                return;
                            }
                            // The ad is stored before onAdReady, so a show replayed from onAdReady
                            // reaches showAd with expressAd already set.
                            expressAd = ads.get(0);
                            TtAdProvider.this.onAdReady(ChannelConfig.AdType.AD, "bu");
                        }
                    });
        }

    }

    @Override
    public void showAd(int index) {
        super.showAd(index);

        // With no loaded ad, only the base call runs: the index is stored and logged, but nothing
        // is displayed.
        if (expressAd != null) {
            // A new listener is attached on every showAd call, replacing any earlier one on the
            // same ad.
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    TtAdProvider.this.reportClickEvent(ChannelConfig.AdType.AD, "bu");
                }

                @Override
                public void onAdShow(View view, int type) {
                    // reportShow records an impression, not a click; clicks go through
                    // reportClickEvent.
                    TtAdProvider.this.reportShow(ChannelConfig.AdType.AD, "bu");
                    // onPlayStarted removes the pending AD load-timeout message and sets
                    // adShowing.
                    TtAdProvider.this.onPlayStarted(ChannelConfig.AdType.AD);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    TtAdProvider.this.reportFailure(ChannelConfig.AdType.AD, "bu", code);
                    // Clearing the ad makes isReady return false for AD.
                    expressAd = null;
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Display waits for a successful render; render at the end of showAd starts
                    // that work and leads here or to onRenderFail.
                    expressAd.showInteractionExpressAd(AdManager.getCurrentActivity());
                }

                @Override
                public void onAdDismiss() {
                    // The dismissal is recorded before onShowSuccess updates the AdTimes timestamp
                    // and tells the listener the ad was shown.
                    TtAdProvider.this.onAdDismissed(ChannelConfig.AdType.AD);
                    TtAdProvider.this.onShowSuccess(ChannelConfig.AdType.AD);
                    expressAd = null;
                    // Calls loadInterstitial directly instead of initAd, so the AD state's loading
                    // flag is not set again. onInitResult ignores the next ready, since the type
                    // is already initialized, but onAdReady still runs its other steps.
                    TtAdProvider.this.loadInterstitial();
                }
            });
            // Starts rendering; the result arrives in onRenderSuccess or onRenderFail.
            expressAd.render();
        }
    }

    @Override
    public void initVideo() {
        super.initVideo();

        // Read before initSdk for the same reason as in initAd.
        appId = PrefUtil.getString("buAppId", "");
        initSdk();
        // Runs after super.initVideo has marked the Video state as loading and posted its
        // 30-second timeout.
        loadRewardVideo();
    }

    /**
     * Holds the loaded video until it is dismissed; isReady and showVideo check it for null.
     */
    private TTRewardVideoAd rewardVideoAd = null;
    private void loadRewardVideo() {
        // Re-read on every load, including the reload after each dismissal.
        videoId = PrefUtil.getString("buVideoId", "");
        LoggerUtil.logWarning("TT 开始初始化视频:" + videoId);

        // With no id configured, no request is made and Video gets a failed init result straight
        // away.
        if ("".equals(videoId)) {
            LoggerUtil.logWarning("[InitVideo]Facebook 插屏没有配置cha.chg");
            this.onInitResult(ChannelConfig.AdType.Video, false);
        } else {

            // 1: vertical, 2: horizontal
            int orientation = 1;
            DisplayMetrics metrics = AdManager.getCurrentActivity().getResources().getDisplayMetrics();
            // For example, a 1920x1080 landscape screen gives 2, while a square or portrait screen
            // keeps 1.
            if (metrics.widthPixels > metrics.heightPixels) {
                orientation = 2;
            }
            TTAdNative tt = TTAdSdk.getAdManager().createAdNative(AdManager.getCurrentActivity());
            // The reward name, reward amount, user id and media extra are fixed literals, and two
            // ads are requested.
            tt.loadRewardVideoAd(new AdSlot.Builder()
                            .setCodeId(videoId)//此处为rewardVideoID
                            .setSupportDeepLink(true)
                            .setAdCount(2)//广告数量
                            .setImageAcceptedSize(1080, 1920)
                            .setRewardName("钻石") //奖励的名称
                            .setRewardAmount(10)  //奖励的数量
                            .setUserID("user123")//用户id
                            .setOrientation(orientation)//设置横竖屏
                            .setMediaExtra("media_extra") //设置扩展参数
                            .build()
                    , new TTAdNative.RewardVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            TtAdProvider.this.reportFailure(ChannelConfig.AdType.Video, "bu", code);
                            // Counts a failure in the base state; the first failure before any
                            // success also ends the init with a failed result.
                            TtAdProvider.this.onLoadFailed(ChannelConfig.AdType.Video, message);
                        }

                        @Override
                        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                            // The ad is stored before onAdReady, so a show replayed from onAdReady
                            // reaches showVideo with rewardVideoAd already set.
                            rewardVideoAd = ad;
                            TtAdProvider.this.onAdReady(ChannelConfig.AdType.Video, "bu");
                            // The interaction and download listeners are attached to each newly
                            // loaded ad object.
                            ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    TtAdProvider.this.reportShow(ChannelConfig.AdType.Video, "bu");
                                    // onPlayStarted removes the pending video load-timeout message
                                    // and sets adShowing.
                                    TtAdProvider.this.onPlayStarted(ChannelConfig.AdType.Video);
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    TtAdProvider.this.reportClickEvent(ChannelConfig.AdType.Video, "bu");
                                }

                                @Override
                                public void onAdClose() {
                                    // The dismissal is recorded before the stored video is dropped
                                    // and the next load starts directly, without initVideo.
                                    TtAdProvider.this.onAdDismissed(ChannelConfig.AdType.Video);
                                    rewardVideoAd = null;
                                    TtAdProvider.this.loadRewardVideo();
                                }

                                @Override
                                public void onVideoComplete() {
                                }

                                @Override
                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                    TtAdProvider.this.dismissDialog(ChannelConfig.AdType.Video, "bu");
                                    // Runs whatever the rewardVerify value is: the pending dialog
                                    // is closed, then the video timestamp and the listener's
                                    // onAdShown follow.
                                    TtAdProvider.this.onShowSuccess(ChannelConfig.AdType.Video);
                                }

                                @Override
                                public void onVideoError() {
                                    // Counts a failure through onLoadFailed with an empty message;
                                    // the init result is unchanged because the type is already
                                    // initialized.
                                    TtAdProvider.this.onLoadFailed(ChannelConfig.AdType.Video, "");
                                }

                                @Override
                                public void onSkippedVideo() {
                                    // A skipped video goes through onLoadSuccess, which still
                                    // updates the video timestamp and calls the listener's
                                    // onAdLoaded.
                                    TtAdProvider.this.onLoadSuccess(ChannelConfig.AdType.Video);
                                }
                            });


                            ad.setDownloadListener(new TTAppDownloadListener() {
                                @Override
                                public void onIdle() {

                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {

                                }
                            });
                        }

                        @Override
                        public void onRewardVideoCached() {
                        }
                    });
        }
    }

    @Override
    public void showVideo(int index) {
        super.showVideo(index);
        // On the first show, super.showVideo has only started loading, so this field is still null
        // and nothing plays then; later calls play the stored ad.
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(AdManager.getCurrentActivity());
        }
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.bu;
    }

    @Override
    public boolean canShow(ChannelConfig.AdType adType) {
        // Only AD and Video can be shown; banner, native and any other type give false.
        boolean rv = false;

        switch (adType) {
            case AD:
            case Video:
                rv = true;
                break;
        }
        return rv;
    }

    @Override
    public boolean isReady(ChannelConfig.AdType adType) {
        // Readiness comes only from the stored ad objects, which are set when a load succeeds and
        // cleared on errors and dismissals.
        boolean rv = false;
        switch (adType) {
            case AD:
                if (expressAd != null) {
                    rv = true;
                }
                break;
            case Video:
                if (rewardVideoAd != null) {
                    rv = true;
                }
                break;
        }
        return rv;
    }
}
