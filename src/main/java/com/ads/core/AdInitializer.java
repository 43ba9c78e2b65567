/*
 * Holds an eager singleton, and on initAdSdk points the shared DomainClient at a fixed ad service
 * domain and starts it.
 */
package com.ads.core;

import com.network.DomainClient;

public class AdInitializer {

    private static AdInitializer instance = new AdInitializer();

    private AdInitializer() {

    }

    public static AdInitializer getInstance() {
        return instance;
    }

    /**
     * Static, so it works without getInstance; the domain must be set before start is called.
     */
    public static void initAdSdk() {
        DomainClient.getInstance().setDomain("ad.service.example");
        DomainClient.getInstance().start();
    }
}
