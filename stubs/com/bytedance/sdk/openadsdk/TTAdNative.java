// Stand-in for the "bu" ad network SDK (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final Handler main = new Handler(Looper.getMainLooper());

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if ("".equals(slot.codeId)) {
                    listener.onError(40001, "no code id");
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new TTNativeExpressAd());
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /**
     * Load and cache are reported back to back in one posted task, whereas the SDK reports the
     * cache only after the video has downloaded.
     */
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if ("".equals(slot.codeId)) {
                    listener.onError(40001, "no code id");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }
}
