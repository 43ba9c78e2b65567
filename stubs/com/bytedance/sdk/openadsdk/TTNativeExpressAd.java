// Stand-in for the "bu" ad network SDK (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public class TTNativeExpressAd {
    private AdInteractionListener listener;
    private View view;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTAdNative.main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(view, 350, 0);
            }
        });
    }

    /** The interstitial is seen, then closed. */
    public void showInteractionExpressAd(final Activity activity) {
        view = new View(activity);
        TTAdNative.main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(view, 2);
            }
        });
        // Dismissed right after the show with no user step, whereas the SDK waits for the user to
        // close the ad.
        TTAdNative.main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismiss();
            }
        });
    }
}
