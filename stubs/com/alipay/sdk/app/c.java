// Stand-in for the Alipay SDK's pay task: no Alipay app is reached, and the answer is always
// "not paid" (resultStatus 6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class c {
    public c(Activity activity) {
    }

    public Map<String, String> b(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled");
        return result;
    }
}
