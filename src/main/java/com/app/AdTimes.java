/*
 * A static facade for Unity's calls. The lifecycle calls onCreate, setHandleName and init hand
 * AdManager the activity, record the launch and first-start times and the device id, and start the
 * payment and ad SDKs. Ad calls go to AdManager with the shared loader, and results reach Unity
 * through UnitySendMessage to unityObjectName's handleResult as "code,id". Payment calls go
 * through PayManager with resultCallback, which persists paid status first. The static fields hold
 * the settings AdConfigManager.applySetting writes and the last dialog shown.
 */
package com.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.a.a.a.a.callback.ChannelLoader;
import com.a.a.a.a.config.AdDetail;
import com.a.a.a.a.config.ChannelConfig;
import com.a.a.a.a.core.AdProviderBase;
import com.a.a.a.a.popup.ImageAdDialog;
import com.ads.core.AdInitializer;
import com.ads.core.AdManager;
import com.ads.sdk.base.core.overlay.OverlayManager;
import com.ads.sdk.common.mediation.manager.AdConfigManager;
import com.ads.sdk.common.mediation.manager.AppSettings;
import com.ads.sdk.common.mediation.util.PrefUtil;
import com.ads.util.LoggerUtil;
import com.b.pay.ResultCallback;
import com.b.pay.manager.PayManager;
import com.bytedance.applog.AppLog;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * What Atom forwards to: the ad and payment settings the server config sets, the times of the
 * last shows, and every call Unity makes.
 */
public class AdTimes {
    // set by the ad config's params
    public static String switchState = "off";
    public static long videoCooldown = 0;
    public static long interstitialCooldown = 0;
    public static long interstitialVideoCooldown = 0;
    public static boolean newPlayerMode = false;
    public static long newPlayerProtectSeconds = 0;
    public static long popupCooldownSeconds = 0;
    public static long adInitDelay = 0;
    public static long videoInitDelay = 0;
    public static boolean paidNoAd = false;
    public static boolean paidUserNoInterstitial = false;

    /**
     * Set on every onCreate.
     */
    public static long launchTime = 0;
    // the first start ever, kept in prefs
    public static long newPlayerStart = 0;
    public static long adTime = 0;
    public static long rewardAdTime = 0;
    public static long videoTime = 0;
    /**
     * The latest push image dialog; OverlayManager.close dismisses and clears it.
     */
    public static ImageAdDialog dialog = null;

    /**
     * The receiver of every UnitySendMessage; "" until setHandleName runs.
     */
    public static String unityObjectName = "";
    public static String resultSuffix = "";
    /**
     * The ANDROID_ID, taken by init.
     */
    public static String userId = "";

    /**
     * Handed to every show; a refusal becomes an analytics event.
     */
    private static ChannelLoader loader = new ChannelLoader() {
        @Override
        public void onNotShow(int adType) {
            logEvent("ad_not_show_" + adType);
        }

        @Override
        public void onLimited(int adType) {
            logEvent("ad_limited_" + adType);
        }
    };

    /**
     * A successful payment marks the user as paid; every result then goes on to Unity.
     */
    private static ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onResult(int result, String[] msg) {
            // 1 is the success code; the paid flag is persisted through AppSettings before Unity
            // hears of the result.
            if (result == 1) {
                AppSettings.getInstance(AdManager.getCurrentActivity()).setPaidUser(true);
            }
            PayManager.resultCallback.onResult(result, msg);
        }
    };

    public static void onCreate(Activity act) {
        // PrefUtil below reaches prefs through AdManager's current activity, which is why
        // AdManager.init runs first.
        AdManager.init(act);
        LoggerUtil.checkDebugMode(act);
        launchTime = System.currentTimeMillis();
        String start = PrefUtil.getString("newPlayerStart", "");
        // On the first launch ever, the launch time is stored; later launches read it back, so
        // newPlayerStart keeps the first launch's time across restarts. A stored value that is not
        // a number throws.
        if ("".equals(start)) {
            newPlayerStart = launchTime;
            PrefUtil.putString("newPlayerStart", String.valueOf(newPlayerStart));
        } else {
            newPlayerStart = Long.parseLong(start);
        }
    }

    public static void init(Activity act) {
        // userId is read after AdManager.init; then payment and the ad SDKs start, in that order.
        AdManager.init(act);
        userId = getDeviceID();
        PayManager.getInstance().init(act);
        AdInitializer.initAdSdk();
    }

    public static void setHandleName(String name) {
        unityObjectName = name;
    }

    public static void setHandleName(Activity act, String name) {
        // Besides setting the name, this overload hands AdManager the activity.
        AdManager.init(act);
        setHandleName(name);
    }

    public static void showAd(int point) {
        // Every show gets the shared loader, so refusals become analytics events.
        AdManager.show(point, loader);
    }

    public static void newShowAd(int level, int type) {
        // level serves both as the position checked and as the show point; with no config for the
        // type, or the position not shown, Unity gets "0,<level>".
        ChannelConfig config = AdConfigManager.getInstance().getChannelConfigs().get(ChannelConfig.AdType.Parse(type));
        if (config != null && config.isPositionShown(level)) {
            showAd(level);
        } else {
            notifyFailed(0, level);
        }
    }

    public static void showNativeAd(String point, int direction, int x, int y, int w) {
        // Only point is used, parsed as an int; text such as "a1" throws NumberFormatException.
        AdManager.showNative(Integer.parseInt(point), loader);
    }

    public static void closeNativeAd() {
        // Closes the push image dialog as well as the native ad.
        OverlayManager.getInstance(AdManager.getCurrentActivity()).close();
        AdProviderBase.nativeOwner = null;
    }

    public static void closeBannerAd() {
        AdManager.destroyBanner();
    }

    public static void closeBannerAd(Activity act) {
        closeBannerAd();
    }

    /**
     * content is {"adId","xPercent","yPercent","imageName","width","height"}.
     */
    public static void showAd(final Activity act, String content) {
        // The JSON is parsed on the calling thread, where bad text is logged and no dialog
        // appears. The dialog is built on the UI thread, with "" or 0 for missing keys, and
        // replaces the reference held in dialog.
        try {
            final JSONObject json = new JSONObject(content);
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = new ImageAdDialog(act, json.optString("adId"), json.optInt("xPercent"), json.optInt("yPercent"),
                            json.optString("imageName"), json.optInt("width"), json.optInt("height"));
                    dialog.show();
                }
            });
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
    }

    public static void onAdClick(int adId) {
        // A click on push ad adId shows the ad of that point.
        showAd(adId);
    }

    /**
     * True when any Video entry's platform has a video ready, whatever that entry's show limit.
     */
    public static boolean checkVideoIsReadyToPlay() {
        ChannelConfig config = AdConfigManager.getInstance().getChannelConfigs().get(ChannelConfig.AdType.Video);
        if (config == null || config.getAdDetails() == null) {
            return false;
        }
        for (AdDetail detail : config.getAdDetails()) {
            if (detail.getPlatform() != null && detail.getPlatform().Manager().isReady(ChannelConfig.AdType.Video)) {
                return true;
            }
        }
        return false;
    }

    public static void notifyFailed(int code, int id) {
        // Example: notifyFailed(0, 7) sends "0,7" to handleResult.
        sendAdComplCallBack(code + "," + id);
    }

    public static void sendAdComplCallBack(String msg) {
        UnityPlayer.UnitySendMessage(unityObjectName, "handleResult", msg);
    }

    public static void recordShowTimes(int type, int id) {
        AdConfigManager.getInstance().countShow(id);
    }

    public static void logEvent(String name) {
        AppLog.onEventV3(name, null);
    }

    public static void toast(String msg) {
        AdManager.toast(msg);
    }

    public static void showAlertDialog(final String msg) {
        final Activity act = AdManager.getCurrentActivity();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(act).setMessage(msg).setPositiveButton("OK", null).show();
            }
        });
    }

    public static void commonLog(String who, String what) {
        LoggerUtil.logDebug(who + ": " + what);
    }

    /**
     * On failure, the error is logged and the JSON built so far is returned.
     */
    public static String getBasicData() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", getDeviceID());
            json.put("mcc", getMcc());
            json.put("sha", getSha());
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
        return json.toString();
    }

    public static String getDeviceID() {
        // Settings.Secure answers null when no ANDROID_ID is stored.
        return Settings.Secure.getString(AdManager.getCurrentActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first three digits of the SIM operator, "" without one.
     */
    public static String getMcc() {
        TelephonyManager tm = (TelephonyManager) AdManager.getCurrentActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        // Example: "46001" gives "460"; a null or shorter operator gives "".
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /**
     * SHA-1 of the signing certificate in upper-case hex, "" without one.
     */
    public static String getSha() {
        try {
            Activity act = AdManager.getCurrentActivity();
            Signature[] signatures = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed; the 20 digest bytes give 40 hex digits.
            return hex(MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())).toUpperCase();
        } catch (Exception e) {
            LoggerUtil.logException(e);
            return "";
        }
    }

    /**
     * HMAC-SHA256 of msg under key, in lower-case hex.
     */
    public static String encodingString(String key, String msg) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and message are both taken as UTF-8 bytes; any failure gives "".
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return hex(mac.doFinal(msg.getBytes("UTF-8")));
        } catch (Exception e) {
            LoggerUtil.logException(e);
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte is formatted unsigned in two digits: -1 gives "ff", 10 gives "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static ResultCallback getResultCallback() {
        return resultCallback;
    }

    public static void doCharge(int fee) {
        // The last flag is false here and true in offerCharge; both go through resultCallback, so
        // a success marks the player as paid.
        PayManager.getInstance().pay(AdManager.getCurrentActivity(), getResultCallback(), fee, false);
    }

    public static void doChargeForString(String fee) {
        // fee must be decimal text such as "6"; other text throws before any payment starts.
        doCharge(Integer.parseInt(fee));
    }

    public static void offerCharge(String fee) {
        PayManager.getInstance().pay(AdManager.getCurrentActivity(), getResultCallback(), Integer.parseInt(fee), true);
    }

    /**
     * Answers 1 with the price when the pay config has the fee code, else 0. Nothing is paid
     * here, so the answer goes straight to Unity and leaves paidUser alone.
     */
    public static void checkOffer(String fee) {
        // Example: fee "X" matching a product's totalFeeCode sends 1 with {"X", that product's
        // price}; only the first match answers.
        for (com.billing.pay.config.ChannelConfig.ProductInfo product
                : com.billing.pay.config.ChannelConfig.get(AdManager.getCurrentActivity()).getProductList()) {
            if (fee.equals(product.totalFeeCode)) {
                PayManager.resultCallback.onResult(1, new String[]{fee, product.price});
                return;
            }
        }
        PayManager.resultCallback.onResult(0, new String[]{fee});
    }
}
