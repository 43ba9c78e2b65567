/*
 * Starts AppLog analytics when the app process is created, with a fixed app id and channel string,
 * play tracking on and AppLog's own logging off.
 */
package com;

import android.support.multidex.MultiDexApplication;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

public class TheApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        // Must come first so MultiDexApplication sets up its extra dex files before any AppLog
        // class is used.
        super.onCreate();

        InitConfig config = new InitConfig("YOUR_APP_ID", "1000001");
        config.setUriConfig(0);

        config.setEnablePlay(true);

        AppLog.setEnableLog(false);//这个用来开关LOG的
        AppLog.init(this, config);
    }
}
