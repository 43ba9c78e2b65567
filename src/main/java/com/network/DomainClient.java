/*
 * Holds the ad domain given to setDomain. On start, it fetches the ad config from that domain,
 * hands it to AdConfigManager and then starts splash ads through AdManager. setDomain must be
 * called before start, because start reads the domain when it builds the URL.
 */
package com.network;

import android.os.Handler;
import android.os.Looper;

import com.a.a.a.a.core.AdManager;
import com.ads.core.ConfigKeys;
import com.ads.sdk.common.mediation.manager.AdConfigManager;
import com.ads.sdk.util.core.net.HttpUtil;
import com.ads.util.LoggerUtil;

import org.json.JSONObject;

/**
 * Fetches the ad config from the ad domain and starts the ad platforms with it.
 */
public class DomainClient {
    private static DomainClient instance = new DomainClient();

    /**
     * Empty until setDomain is called, so a start before that builds a URL with no host.
     */
    private String domain = "";

    public static DomainClient getInstance() {
        return instance;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * The fetch runs on a worker thread; the config is loaded and the platforms started on the
     * main thread. A failed fetch is logged and nothing starts.
     */
    public void start() {
        // Built on the calling thread, so a later setDomain does not change a fetch that has
        // already begun.
        final String url = "http://" + domain + "/" + ConfigKeys.ConfigNames.getAdConfig();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request body is an empty JSON object. A response that is not a JSON
                    // object throws and ends up in the catch below.
                    final JSONObject config = new JSONObject(HttpUtil.post(url, "{}"));
                    // load and initSplash run on the main looper's thread, only after the network
                    // call has returned. Nothing retries a failed fetch.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdConfigManager.getInstance().load(config);
                            AdManager.initSplash();
                        }
                    });
                } catch (Exception e) {
                    LoggerUtil.logWarning("ad config " + url + ": " + e);
                    LoggerUtil.logException(e);
                }
            }
        }).start();
    }
}
