// Stand-in for the "bu" ad network SDK (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final Handler main = new Handler(Looper.getMainLooper());
    private final TTAdConfig config;

    TTAdNative(TTAdConfig config) {
        this.config = config;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** The reason a request is not filled, null when it is. */
    private String refusal(AdSlot slot) {
        if ("".equals(config.appId)) {
            return "no app id";
        }
        return "".equals(slot.codeId) ? "no code id" : null;
    }

    public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        final String refusal = refusal(slot);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (refusal != null) {
                    listener.onError(40001, refusal);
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

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final String refusal = refusal(slot);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (refusal != null) {
                    listener.onError(40001, refusal);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }
}
