/*
 * Holds one ad_detail entry of a channel config: a platform code with its parsed platform, a
 * weight, a show limit and a public counter.
 */
package com.a.a.a.a.config;

import com.a.a.a.a.core.AdPlatform;

/**
 * @Description: AdDetailBean
 */

public class AdDetail {

    private AdPlatform platform;
    private String platformCode;

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
        // The platform is derived on each set, and an unrecognised code yields AdPlatform.Null.
        this.platform=AdPlatform.ParseType(platformCode);
    }

    public AdPlatform getPlatform(){
        return platform;
    }

    // 权重
    private int weight;

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    private int showLimit;

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public int count=0;
}
