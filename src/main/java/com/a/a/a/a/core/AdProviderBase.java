/*
 * Shared base for ad network providers: it keeps one AdState record per ad type (loading,
 * initialized, fail count, completed flag) and turns network callbacks into listener calls,
 * AdDispatcher and AdManager notices, and AdTimes timestamps. Subclasses start a load through the
 * init methods, which mark the type as loading and, for video, banner and native, post a 30-second
 * delayed message to a main-looper Handler. Later callbacks remove that message; if it fires
 * first, the handler records a timeout or a load failure. The banner container and the banner and
 * native owner fields are static, so all provider instances share them and only one provider holds
 * the banner at a time.
 */
package com.a.a.a.a.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.ads.util.LoggerUtil;
import com.ads.core.AdManager;
import com.a.a.a.a.callback.AdCallback;
import com.a.a.a.a.config.ChannelConfig;
import com.ads.sdk.common.mediation.manager.AdConfigManager;
import com.ads.sdk.base.core.manager.AdStats;
import com.app.AdTimes;
import com.event.UMengEvent;

import java.util.HashMap;

public abstract class AdProviderBase {

    /**
     * Stays 0 until the first video is dismissed; onAdDismissed then sets it to the current time
     * in milliseconds.
     */
    public static long lastVideoCompleteTime = 0L;
    /**
     * Static, so shared by every provider: onPlayStarted sets it and onAdDismissed clears it.
     */
    public static boolean adShowing = false;

    /**
     * Handler messages 2, 3 and 4 act on this view only when it is non-null.
     */
    private static FrameLayout bannerContainer = null;
    /**
     * Written by showVideo; static, so it names whichever provider most recently received a video
     * show call.
     */
    private static AdPlatform lastVideoPlatform = AdPlatform.Null;

    /**
     * Set by showNative to the provider that last handled a native show.
     */
    public static AdProviderBase nativeOwner = null;

    /**
     * Each index keeps the id from the latest show call of its type, and getShowIndex feeds it
     * into listener, analytics and timeout reports.
     */
    protected int adShowIndex;
    protected int videoShowIndex;
    protected int nativeShowIndex;
    protected int bannerShowIndex;

    /**
     * Hand-over happens in showBanner; removeBanner clears it.
     */
    public static AdProviderBase bannerOwner = null;

    protected AdCallback listener;
    /**
     * Entries are created on first use by getState, so a type that was never touched has no entry
     * until asked for.
     */
    private HashMap<ChannelConfig.AdType, AdState> adStates = new HashMap<ChannelConfig.AdType, AdState>();
    /**
     * Created lazily by getHandler.
     */
    private Handler handler = null;

    /**
     * Set when a banner reaches onAdReady, cleared by resetBannerLoad when message 4 removes the
     * banner.
     */
    private boolean bannerLoaded = false;

    public AdProviderBase() {
    }

    public abstract AdPlatform getPlatform();

    public void setListener(AdCallback callback) {
        this.listener = callback;
    }

    public abstract boolean canShow(ChannelConfig.AdType adType);

    public abstract boolean isReady(ChannelConfig.AdType adType);

    /**
     * onInitResult sets initialized and this class never clears it. After the first result,
     * success or failure, this returns false, so showVideo will not start another init.
     */
    public boolean isLoadable(ChannelConfig.AdType adType) {
        AdState adState = getState(adType);
        return !adState.loading && !adState.initialized;
    }

    // 初始化的时候
    public void initVideo() {
        // Marking loading before the timeout is posted makes isLoadable false at once, so a second
        // showVideo during the load does not start another one.
        getState(ChannelConfig.AdType.Video).loading = true;

        // timeout event also started
        Message msg = new Message();
        msg.what = 1;
        // arg1 carries the type's value plus one, and the handler turns it back with AdType.Parse
        // to find the state record and to name the type in its log and timeout report.
        msg.arg1 = ChannelConfig.AdType.Video.value + 1;
        // After 30000 ms, message 1 marks the state timed out and records a failed init, unless
        // onInitResult for Video has already removed it.
        getHandler().sendMessageDelayed(msg, 30000L); //30秒
        LoggerUtil.logWarning(getPlatform().GetName() + " InitVideo");
    }


    // 初始化的时候
    public void initAd() {
        LoggerUtil.logWarning(getPlatform().GetName() + " InitAd");
        // Unlike the other init methods, no timeout message is posted here; the dispatcher is told
        // right away that the AD state changed.
        getState(ChannelConfig.AdType.AD).loading = true;
        AdDispatcher.notifyState(ChannelConfig.AdType.AD);
    }

    // 初始化的时候
    public void initBanner() {
        LoggerUtil.logWarning(getPlatform().GetName() + " InitBanner");
        getState(ChannelConfig.AdType.Banner).loading = true;
        Message msg = new Message();
        // Message 9 is the banner init timeout; onInitResult for Banner removes it.
        msg.what = 9;
        msg.arg1 = ChannelConfig.AdType.Banner.value + 1;
        getHandler().sendMessageDelayed(msg, 30000L);
    }

    // 初始化的时候
    public void initNative() {
        LoggerUtil.logWarning(getPlatform().GetName() + " InitNative");
        getState(ChannelConfig.AdType.Native).loading = true;

        Message msg = new Message();
        // The handler treats what 13 as the native load timeout, so when it fires it calls
        // onLoadFailed for Native; onAdReady and onPlayStarted for Native remove it beforehand.
        msg.what = 13;
        msg.arg1 = ChannelConfig.AdType.Native.value + 1;
        getHandler().sendMessageDelayed(msg, 30000L);
    }

    public void showAd(int id) {
        // Kept for onAdReady's replayed show, for the listener through getShowIndex and for
        // onAdDismissed's show-count record.
        adShowIndex = id;
        LoggerUtil.logWarning(getPlatform().GetName() + " ShowAd-" + adShowIndex);
    }

    public void showVideo(int id) {
        lastVideoPlatform = getPlatform();
        this.videoShowIndex = id;
        LoggerUtil.logWarning(getPlatform().GetName() + " ShowVideo-" + id);

        // initVideo is virtual, so a subclass override runs here; TtAdProvider's also starts the
        // network load. A first show therefore only begins loading.
        if (isLoadable(ChannelConfig.AdType.Video)) {
            initVideo();
        }
    }

    public void showNative(int id) {
        this.nativeShowIndex = id;
        LoggerUtil.logWarning(getPlatform().GetName() + " ShowNative-" + id);

        // The condition reduces to nativeOwner != this, so the field always ends up pointing at
        // this provider.
        if (nativeOwner == null || nativeOwner != this) {
            nativeOwner = this;
        }
    }

    public void showBanner(int id) {

        bannerShowIndex = id;

        LoggerUtil.logWarning(getPlatform().GetName() + " ShowBanner-" + id);

        // If this provider already owns the banner, message 3 only makes the container visible
        // again and ownership stays as it is.
        if (bannerOwner != null) {
            if (bannerOwner == this) {
                showBannerView();
                return;
            }
            // removeBanner sets bannerOwner to null, so ownership must be taken only after this
            // call, or the new owner would be wiped out.
            bannerOwner.removeBanner();
        }

        bannerOwner = this;
    }

    public void hideBanner() {
        // Visibility changes are posted to the main-looper handler, so they run on the UI thread
        // whichever thread calls this.
        getHandler().sendEmptyMessage(2);
    }

    public void removeBanner() {
        getHandler().sendEmptyMessage(4);
        // Ownership is dropped at once, while the views are removed later when message 4 runs on
        // the main looper.
        bannerOwner = null;
    }

    public void resetBannerLoad() {
        bannerLoaded = false;
    }

    public void showBannerView() {
        getHandler().sendEmptyMessage(3);
    }

    /**
     * Never returns null: a missing type gets a fresh default AdState that is stored and returned,
     * so callers can write its fields directly.
     */
    public AdState getState(ChannelConfig.AdType adType) {
        AdState rv;
        if (adStates.containsKey(adType)) {
            rv = adStates.get(adType);
        } else {
            rv = new AdState();
            adStates.put(adType, rv);
        }
        return rv;
    }

    /**
     * Each call adds one to failCount, and isLoadTimeout reports true from the third failure on.
     * onAdReady resets the count.
     */
    protected void onLoadFailed(ChannelConfig.AdType adType, String message) {
        AdState adState = getState(adType);
        adState.failCount++;
        if (listener != null) {
            listener.onAdFailed(getPlatform(), adType, message, getShowIndex(adType));
        }
        clearCompleted(adType);
        // Counts as a failed init only if the type has no init result yet; after a success, later
        // failures change nothing here.
        onInitResult(adType, false);
    }

    protected void onInitResult(ChannelConfig.AdType adType, boolean success) {
        AdState adState = getState(adType);
        LoggerUtil.logWarning(getPlatform().GetName() + " > " + adType.name() + " 初始化 " + (success ? "成功" : "失败"));

        // The first result wins. For example, if a video fails at 10 s, its 30 s timeout message
        // is removed here, and a later success or timeout for the same type is ignored.
        if (!adState.initialized) {
            adState.initialized = true;
            adState.loading = false;
            adState.initSuccess = success;
            // Native has no case here, so its what 13 message stays queued until onAdReady or
            // onPlayStarted removes it.
            switch (adType) {
                case Video:
                    getHandler().removeMessages(1);
                    break;
                case AD:
                    getHandler().removeMessages(8);
                    break;
                case Banner:
                    getHandler().removeMessages(9);
                    break;
            }
            // Runs at most once per type, because initialized is never cleared in this class.
            AdDispatcher.notifyState(adType);
        }
    }

    protected void reportFailure(ChannelConfig.AdType adType, String adName, int code) {

        // Any code other than -1234 produces the debug log; the type name stays empty for types
        // without a mapping below.
        if (code != -1234) {
            String typeName = "";
            if (adType == ChannelConfig.AdType.Banner) {
                typeName = "banner";
            }
            if (adType == ChannelConfig.AdType.Video) {
                typeName = "video";
            }
            if (adType == ChannelConfig.AdType.AD) {
                typeName = "full";
            }
            if (adType == ChannelConfig.AdType.Native) {
                typeName = "native";
            }

            LoggerUtil.logDebug("Flurry广告加载失败事件");
            LoggerUtil.logDebug("ad_type:" + typeName + "    adName:" + adName
                    + "   errorCode:" + code);
        }
    }

    protected void dismissDialog(ChannelConfig.AdType adType, String adName) {
        // AdTimes.dialog is static; it is dismissed only when set, whatever type or name is
        // passed.
        if (AdTimes.dialog != null) {
            LoggerUtil.logDebug("推送界面关闭");
            AdTimes.dialog.dismiss();
        }
    }

    protected void onShowSuccess(ChannelConfig.AdType adType) {
        // The rewardInterstitial flag chooses which AdTimes timestamp an interstitial updates;
        // only AD and Video types touch a timestamp.
        if (adType == ChannelConfig.AdType.AD) {
            if (AdConfigManager.getInstance().rewardInterstitial) {
                LoggerUtil.logDebug("激励插屏播放成功，设置广告时间");
                AdTimes.rewardAdTime = System.currentTimeMillis();
            } else {
                LoggerUtil.logDebug("AD播放成功，设置广告时间");
                AdTimes.adTime = System.currentTimeMillis();
            }

        } else if (adType == ChannelConfig.AdType.Video) {
            LoggerUtil.logDebug("视频播放成功，设置广告时间");
            AdTimes.videoTime = System.currentTimeMillis();
        }

        if (listener != null) {
            listener.onAdShown(getPlatform(), adType, getShowIndex(adType));
        }
        // Clearing completed ensures a later onAdReady does not replay a show that has already
        // happened.
        clearCompleted(adType);
    }

    /**
     * Writes the same AdTimes timestamps as onShowSuccess, but tells the listener through
     * onAdLoaded instead of onAdShown.
     */
    protected void onLoadSuccess(ChannelConfig.AdType adType) {
        if (adType == ChannelConfig.AdType.AD) {
            if (AdConfigManager.getInstance().rewardInterstitial) {
                LoggerUtil.logDebug("激励插屏播放成功，设置广告时间");
                AdTimes.rewardAdTime = System.currentTimeMillis();
            } else {
                LoggerUtil.logDebug("AD播放成功，设置广告时间");
                AdTimes.adTime = System.currentTimeMillis();
            }

        } else if (adType == ChannelConfig.AdType.Video) {
            LoggerUtil.logDebug("视频播放成功，设置广告时间");
            AdTimes.videoTime = System.currentTimeMillis();

        }

        if (listener != null) {
            listener.onAdLoaded(getPlatform(), adType, getShowIndex(adType));
        }
        clearCompleted(adType);
    }

    // reports an ad being shown to UMeng
    protected void reportShow(ChannelConfig.AdType adType, String name) {
        if (adType == ChannelConfig.AdType.Banner) {
            // Only banner, video and AD impressions are reported; other types send nothing.
            UMengEvent.getInstance(AdManager.getCurrentActivity()).showBanner(name, getShowIndex(adType));
        }
        if (adType == ChannelConfig.AdType.Video) {
            UMengEvent.getInstance(AdManager.getCurrentActivity()).showVideo(name, getShowIndex(adType));
        }
        if (adType == ChannelConfig.AdType.AD) {
            UMengEvent.getInstance(AdManager.getCurrentActivity()).showFull(name, getShowIndex(adType));
        }
    }

    // reports an ad click to UMeng
    protected void reportClickEvent(ChannelConfig.AdType adType, String name) {
        // Only video and AD clicks are reported; other types send nothing.
        if (adType == ChannelConfig.AdType.Video) {
            UMengEvent.getInstance(AdManager.getCurrentActivity()).clickVideoAd(String.valueOf(getShowIndex(adType)), name);
        }
        if (adType == ChannelConfig.AdType.AD) {
            UMengEvent.getInstance(AdManager.getCurrentActivity()).clickFullAd(String.valueOf(getShowIndex(adType)), name);
        }
    }

    protected void onPlayStarted(ChannelConfig.AdType adType) {
        adShowing = true;
        if (listener != null) {
            // The listener hears onAdFinished as soon as playback starts.
            listener.onAdFinished(getPlatform(), adType);
        }
        // stop overtime event
        switch (adType) {
            case Video:
                getHandler().removeMessages(6);
                break;
            case AD:
                getHandler().removeMessages(5);
                break;
            case Native:
                getHandler().removeMessages(13);
                break;
        }
        clearCompleted(adType);
    }


    /**
     * Steps run in a set order: notify the dispatcher, stop AdManager's loading for the type,
     * reset the failure count, record a successful init, then replay a pending show before
     * completed is cleared.
     */
    protected void onAdReady(ChannelConfig.AdType adType, String name) {


        AdDispatcher.notifyReady();

        if (adType == ChannelConfig.AdType.Banner) {
            bannerLoaded = true;
        }

        AdManager.stopLoading(getPlatform(), adType);
        AdState adState = getState(adType);


        if (adType == ChannelConfig.AdType.AD) {
            AdTimes.logEvent("ad_ready_close_time_log");
        }


        // Resetting here ends isLoadTimeout's true state after any success, e.g. after two
        // failures and one ready the count is 0 again.
        adState.failCount = 0;
        onInitResult(adType, true);
        // Read before clearCompleted at the end, which would otherwise always make it false.
        boolean ready = isCompleted(adType);

        // if this ad was expected to show, show will do
        switch (adType) {
            case Video:
                getHandler().removeMessages(6);
                if (ready) {
                    // Replays with the stored index. Because initialized is now true, isLoadable
                    // in showVideo returns false, so the replay shows the ad without starting
                    // another load.
                    showVideo(videoShowIndex);
                }
                break;
            case AD:
                getHandler().removeMessages(5);
                if (ready) {
                    showAd(adShowIndex);
                }
                break;
            case Native:
                getHandler().removeMessages(13);
                if (ready) {
                    showNative(nativeShowIndex);
                }
                break;
        }

        clearCompleted(adType);
    }

    private boolean isCompleted(ChannelConfig.AdType adType) {
        AdState adState = getState(adType);
        return adState.completed;
    }

    public void clearCompleted(ChannelConfig.AdType adType) {
        AdState adState = getState(adType);
        adState.completed = false;
    }

    /**
     * True once failCount reaches 3, e.g. three onLoadFailed calls with no onAdReady between them;
     * it stays true until onAdReady resets the count.
     */
    public boolean isLoadTimeout(ChannelConfig.AdType adType) {
        AdState adState = getState(adType);
        return adState.failCount >= 3;
    }

    /**
     * Clears adShowing, tells the listener, records the dismissal time and show count for video
     * and AD, and updates AdStats when it is enabled.
     */
    protected void onAdDismissed(ChannelConfig.AdType adType) {
        adShowing = false;
        if (listener != null) {
            listener.onAdDismissed(getPlatform(), adType);
        }
        if (adType == ChannelConfig.AdType.Video) {
            lastVideoCompleteTime = System.currentTimeMillis();
            LoggerUtil.logDebug("播放完成时间" + lastVideoCompleteTime);
            AdTimes.recordShowTimes(2, videoShowIndex);
        } else if (adType == ChannelConfig.AdType.AD) {
            AdTimes.recordShowTimes(2, adShowIndex);
        }

        // With stats enabled, a dismissed video always raises showCount, but an interstitial
        // raises it only when rewardInterstitial is set.
        if (AdStats.enabled) {
            if (adType == ChannelConfig.AdType.AD) {
                if (AdConfigManager.getInstance().rewardInterstitial) {
                    AdStats.showCount++;
                }
            } else if (adType == ChannelConfig.AdType.Video) {
                AdStats.showCount++;
            }
        }
    }

    /**
     * The messages are posted with no delay, so the load failure runs at the main looper's next
     * turn unless onAdReady or onPlayStarted removes it first; other types post nothing.
     */
    public void scheduleLoadTimeout(ChannelConfig.AdType adType) {
        switch (adType) {
            case AD:
                getHandler().sendEmptyMessage(5);
                break;
            case Video:
                getHandler().sendEmptyMessage(6);
                break;
        }
    }

    // 获取广告显示的index
    private int getShowIndex(ChannelConfig.AdType adType) {
        int index = 0;
        if (adType == ChannelConfig.AdType.Banner) {
            index = bannerShowIndex;
        }
        if (adType == ChannelConfig.AdType.Video) {
            index = videoShowIndex;
        }
        if (adType == ChannelConfig.AdType.AD) {
            index = adShowIndex;
        }
        return index;
    }

    // what: 1/8/9 init timeout (video/ad/banner), 2 hide banner, 3 show banner,
    // 4 remove banner, 5/6/13 load timeout (ad/video/native)
    private Handler getHandler() {
        // Built on first use and bound to the main looper, so every message below is handled on
        // the UI thread regardless of the sending thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // arg1 is the type value plus one set by the init methods, turned back
                            // into the type here.
                            AdState s = getState(ChannelConfig.AdType.Parse(msg.arg1));
                            s.timedOut = true;

                            LoggerUtil.logWarning("[Video]" + getPlatform().GetName() + " > " + ChannelConfig.AdType.Parse(msg.arg1).name() + " 初始化超时");
                            onInitResult(ChannelConfig.AdType.Parse(msg.arg1), false);
                            // The timeout report uses the video index, and the AD and banner cases
                            // below use their own indexes.
                            AdConfigManager.getInstance().reportTimeout(getPlatform(), videoShowIndex, ChannelConfig.AdType.Parse(msg.arg1).name() + " Init Timeout(30s)");
                            break;
                        case 2:
                            if (bannerContainer != null) {
                                bannerContainer.setVisibility(View.GONE);
                            }
                            break;
                        case 3:
                            if (bannerContainer != null) {
                                bannerContainer.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 4:
                            if (bannerContainer != null) {
                                bannerContainer.removeAllViews();
                                bannerContainer.setVisibility(View.GONE);
                            }
                            // Resets bannerLoaded after the views are removed, so the next banner
                            // must reach onAdReady again.
                            resetBannerLoad();
                            break;
                        case 5:
                            onLoadFailed(ChannelConfig.AdType.AD, "load-time-out");
                            clearCompleted(ChannelConfig.AdType.AD);
                            break;
                        case 6:
                            onLoadFailed(ChannelConfig.AdType.Video, "load-time-out");
                            clearCompleted(ChannelConfig.AdType.Video);
                            break;
                        case 8:
                            AdState s2 = getState(ChannelConfig.AdType.Parse(msg.arg1));
                            s2.timedOut = true;

                            LoggerUtil.logWarning("[Ad]" + getPlatform().GetName() + " > " + ChannelConfig.AdType.Parse(msg.arg1).name() + " 初始化超时");
                            onInitResult(ChannelConfig.AdType.Parse(msg.arg1), false);
                            AdConfigManager.getInstance().reportTimeout(getPlatform(), adShowIndex, ChannelConfig.AdType.Parse(msg.arg1).name() + " Init Timeout(30s)");
                            break;
                        case 9:
                            AdState s3 = getState(ChannelConfig.AdType.Parse(msg.arg1));
                            s3.timedOut = true;

                            LoggerUtil.logWarning("[Banner]" + getPlatform().GetName() + " > " + ChannelConfig.AdType.Parse(msg.arg1).name() + " 初始化超时");
                            onInitResult(ChannelConfig.AdType.Parse(msg.arg1), false);
                            AdConfigManager.getInstance().reportTimeout(getPlatform(), bannerShowIndex, ChannelConfig.AdType.Parse(msg.arg1).name() + " Init Timeout(30s)");
                            break;
                        case 13:
                            onLoadFailed(ChannelConfig.AdType.Native, "加载超时");
                            clearCompleted(ChannelConfig.AdType.Native);
                            break;
                        default:
                            break;
                    }
                    // The base Handler's handleMessage runs after the switch for every message,
                    // known or unknown.
                    super.handleMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * Non-static inner class, so each record belongs to one provider instance. loading is set by
     * the init methods and cleared by onInitResult; initialized and initSuccess are written once
     * by onInitResult; timedOut is set by the init-timeout messages; completed is read by
     * onAdReady.
     */
    public class AdState {
        public boolean loading = false;
        public boolean initialized = false;
        public boolean timedOut = false;
        public boolean initSuccess = false;
        public int failCount = 0;
        public boolean completed = false;
    }
}
