/*
 * Reports a purchase to AppLog as a "purchase" event with item and price fields. A JSON or
 * reporting failure is logged, never thrown.
 */
package com.event;

import com.bytedance.applog.AppLog;
import com.ads.util.LoggerUtil;

import org.json.JSONObject;

public class EventsManager {
    /**
     * A purchase: what was bought and its price.
     */
    public static void onPayment(String item, int price) {
        try {
            AppLog.onEventV3("purchase", new JSONObject().put("item", item).put("price", price));
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
    }
}
