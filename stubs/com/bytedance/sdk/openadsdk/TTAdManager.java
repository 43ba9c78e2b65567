// Stand-in for the "bu" ad network SDK (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    /**
     * Empty here, whereas the SDK asks for any missing permissions.
     */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
