/*
 * Reads a JSON asset into one lazily created instance that holds a channel string and a list of
 * products. Each product is a bag of four strings copied from one element of the "products" array.
 * Callers go through get(Context), and the getters hand out the loaded state directly.
 */
package com.billing.pay.config;

import android.content.Context;

import com.ads.core.ConfigKeys;
import com.ads.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay config asset: the pay channel and the products that can be bought.
 */
public class ChannelConfig {
    /**
     * Null until the first get. After that, every get returns this same object, even when loading
     * failed.
     */
    private static ChannelConfig instance = null;

    private String channel = "";
    private ArrayList<ProductInfo> productList = new ArrayList<ProductInfo>();

    /**
     * Loads the asset once; a missing or broken one leaves no channel and no products.
     */
    public static ChannelConfig get(Context context) {
        if (instance == null) {
            instance = new ChannelConfig();
            try {
                Scanner in = new Scanner(context.getAssets().open(ConfigKeys.ConfigNames.getPayConfig()), "UTF-8");
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // asset as one string.
                JSONObject json = new JSONObject(in.useDelimiter("\\A").next());
                in.close();
                instance.channel = json.optString("channel");
                JSONArray products = json.optJSONArray("products");
                // When "products" is missing or is not an array, optJSONArray gives null and the
                // loop runs zero times. An element that is not an object throws, which ends the
                // loop but keeps the products already added.
                for (int i = 0; products != null && i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    ProductInfo info = new ProductInfo();
                    info.totalFeeCode = product.optString("totalFeeCode");
                    info.productId = product.optString("productId");
                    info.price = product.optString("price");
                    info.body = product.optString("body");
                    instance.productList.add(info);
                }
            } catch (Exception e) {
                LoggerUtil.logException(e);
            }
        }
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes are seen by every later get.
     */
    public ArrayList<ProductInfo> getProductList() {
        return productList;
    }

    public static class ProductInfo {
        public String totalFeeCode;
        public String productId;
        public String price;
        public String body;
    }
}
