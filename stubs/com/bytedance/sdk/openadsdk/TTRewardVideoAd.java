// Stand-in for the "bu" ad network SDK (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onVideoError();

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped, so no download progress is ever reported, unlike the SDK.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** The video is watched to its end and rewarded, then closed. */
    public void showRewardVideoAd(Activity activity) {
        TTAdNative.main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        TTAdNative.main.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
            }
        });
        TTAdNative.main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
            }
        });
        TTAdNative.main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
    }
}
