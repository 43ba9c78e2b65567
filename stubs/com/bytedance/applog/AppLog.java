// Stand-in for the analytics SDK's AppLog: events are kept in a list instead of being sent.
package com.bytedance.applog;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AppLog {
    /** Every event, as "name" or "name {params}". */
    public static final List<String> events = new CopyOnWriteArrayList<String>();
    public static InitConfig config = null;
    private static boolean enableLog = false;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    /**
     * The context is never used here, unlike the SDK, whose init starts its reporting with it.
     */
    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        System.out.println("AppLog started: app " + initConfig.appId + ", channel " + initConfig.channel);
    }

    public static void onEventV3(String name, JSONObject params) {
        String event = params == null ? name : name + " " + params;
        events.add(event);
        if (enableLog) {
            System.out.println("AppLog event " + event);
        }
    }
}
