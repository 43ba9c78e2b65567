// Stand-in for the "bu" ad network SDK: no ad server is reached. A request with a code id is
// filled, every answer is posted to the main looper, never given inside the call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager = null;

    /**
     * Both context and config are ignored; the SDK sets itself up from the config's app id.
     */
    public static void init(Context context, TTAdConfig config) {
        manager = new TTAdManager();
    }

    /** null until init, as the SDK has no manager before it. */
    public static TTAdManager getAdManager() {
        return manager;
    }
}
