/*
 * Wraps a raw result map, keeping the values stored under "resultStatus" and "result"; a key
 * missing from the map leaves its getter returning null.
 */
package com.b.pay.core.impl;

import java.util.Map;

/**
 * Alipay's answer: resultStatus "9000" is paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultInfo() {
        return result;
    }
}
