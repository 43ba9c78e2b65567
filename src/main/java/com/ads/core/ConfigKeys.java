/*
 * Returns the ad, data and pay config names by looking up fixed keys through AppInfo.getString.
 */
package com.ads.core;

import com.ads.sdk.base.core.util.AppInfo;

/**
 * 此类是配置键名定义类
 */
public class ConfigKeys {
    /**
     * 此内部类静态定义了所有配置文件的名称
     */
    public static class ConfigNames {
        /**
         * Unlike the other two getters, the pay key is held in a private field rather than written
         * inline.
         */
        private static String payConfigKey = "pay_config";

        public static String getAdConfig() {
            return AppInfo.getString("ad_config");
        }

        public static String getDataConfig() {
            return AppInfo.getString("data_config");
        }

        public static String getPayConfig() {
            return AppInfo.getString(payConfigKey);
        }
    }
}
