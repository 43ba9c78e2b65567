/*
 * Reads the manifest's CHANNEL meta-data for this package.
 */
package com.ads.sdk.util.core.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {
    /**
     * The manifest meta-data CHANNEL: "<channel>_<appId>", "" without it.
     */
    public static String getChannelInfo(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; toString also turns a numeric
            // value into text.
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
