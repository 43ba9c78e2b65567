/*
 * Starts ad initialisation per ad type by taking platforms, in registration order, from a shared
 * static queue that ChannelConfig fills. initSplash decides whether the interstitial starts, then
 * calls showOtherAds, which starts video, banner and native once on the UI thread. Each showAd
 * call consumes the first queued platform for its type. It then calls the matching init method on
 * that platform's provider, optionally after a delay measured from app launch.
 */
package com.a.a.a.a.core;

import android.os.Handler;

import com.ads.util.LoggerUtil;
import com.a.a.a.a.config.AdDetail;
import com.a.a.a.a.config.ChannelConfig;
import com.ads.sdk.common.mediation.manager.AdConfigManager;
import com.ads.sdk.common.mediation.manager.AppSettings;
import com.app.AdTimes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdManager {
    /**
     * For each ad type, holds an ordered list of distinct non-Null platforms; showAd treats the
     * head as the next platform to initialise.
     */
    public static HashMap<ChannelConfig.AdType, List<AdPlatform>> platformMap=new HashMap<ChannelConfig.AdType, List<AdPlatform>> ();
    public static void addPlatform(ChannelConfig.AdType adtype,AdPlatform platform){
        if(platform==AdPlatform.Null){
            return;
        }
        if(!platformMap.containsKey(adtype)){
            platformMap.put(adtype,new ArrayList<AdPlatform>());
        }
        if(!platformMap.get(adtype).contains(platform)){
            platformMap.get(adtype).add(platform);
        }
    }
    /**
     * Assumes the type already has a list; showAd only calls this after getFirstPlatform has found
     * a platform.
     */
    private static void removePlatform(ChannelConfig.AdType adtype,AdPlatform platform){
        platformMap.get(adtype).remove(platform);
    }
    private static AdPlatform getFirstPlatform(ChannelConfig.AdType adtype){
        if(!platformMap.containsKey(adtype)){return AdPlatform.Null;}
        if(platformMap.get(adtype).size()==0){return AdPlatform.Null;}
        return platformMap.get(adtype).get(0);
    }

    private static ArrayList<AdDetail> adDetails=null;
    private static ArrayList<AdDetail>  pendingDetails=null;

    public static boolean otherAdsStarted=false;
    private static boolean initialized=false;
    //全屏广告是否可以开始初始化
    private static boolean fullScreenReady=true;


    public static AdProviderBase getManager(AdPlatform platform) {
        return platform.Manager();
    }


    private static void resetState(){
    }




    //初始化插屏
    public static void initSplash(){
        try{
            resetState();
            // Without an AD config or any details, only the other ad types are started.
            ChannelConfig config=AdConfigManager.getInstance().getChannelConfigs().get(ChannelConfig.AdType.AD);
            if(config==null){
                showOtherAds();
                return;
            }
            if(config.getAdDetails()==null||config.getAdDetails().size()<=0){
                showOtherAds();
                return;
            }
            // A paid user with AdTimes.paidUserNoInterstitial set skips the interstitial entirely.
            if(AppSettings.getInstance(com.ads.core.AdManager.getCurrentActivity()).paidUser&&AdTimes.paidUserNoInterstitial){
                LoggerUtil.logDebug("\u4ed8\u8d39\u7528\u6237\u4e0d\u521d\u59cb\u5316\u63d2\u5c4f");
                //初始化激励视频，横幅，原生
                showOtherAds();
            }else{
                //初始化插屏，激励视频，横幅，原生
                showAd(ChannelConfig.AdType.AD);
                showOtherAds();
            }

        }catch (Exception e){
            LoggerUtil.logException(e);
        }
    }
    //在UI线程初始化视频 横幅 原生（只执行一次）
    public static void showOtherAds(){
        // The flag is set before posting, so repeat calls post nothing more.
        if(!otherAdsStarted){
            otherAdsStarted=true;
            // Running on the UI thread gives the Handler created in showAd for a delayed video
            // init a Looper to bind to.
            com.ads.core.AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAd(ChannelConfig.AdType.Video);
                    showAd(ChannelConfig.AdType.Banner);
                    showAd(ChannelConfig.AdType.Native);
                }
            });
        }
    }

    private static String adPlatformName="";
    private static String videoPlatformName="";

    public static void showAd(ChannelConfig.AdType adType){
        // An empty or missing queue yields Null, and the call does nothing.
        final AdPlatform platform=getFirstPlatform(adType);
        if(platform==AdPlatform.Null){
            return;
        }
        LoggerUtil.logInfo("Begin : "+platform);
        // Non-AD types always drop the head, so the next call moves on to the next platform. AD
        // drops it only while fullScreenReady is set, so during a pending delayed init the head
        // stays and the call does nothing.
        if(adType==ChannelConfig.AdType.AD){
            //如果是全屏，检测全屏是否完成展示
            if(fullScreenReady){
                removePlatform(adType,platform);
            }
        }else{
            removePlatform(adType,platform);
        }
        switch (adType){
            case AD:
                if(fullScreenReady){
                    // The launch-relative delay applies only when the provider's platform name
                    // equals adPlatformName.
                    if(getManager(platform).getPlatform().GetName().equals(adPlatformName)){
                        // For example, adInitDelay 5 with launch 2000 ms ago gives d = 3000, which
                        // blocks further AD calls until the runnable resets the flag. If d is zero
                        // or negative, the flag stays true and the post runs without waiting.
                        long d=AdTimes.adInitDelay*1000L- (System.currentTimeMillis()-AdTimes.launchTime);
                        if(d>0){
                            fullScreenReady=false;
                        }
                        LoggerUtil.logDebug("\u5168\u5c4f\u5ef6\u65f6\u65f6\u95f4"+d);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fullScreenReady=true;
                                LoggerUtil.logDebug("\u5168\u5c4f\u5ef6\u65f6\u521d\u59cb\u5316");
                                getManager(platform).initAd();
                            }
                        },d);
                    }else{
                        getManager(platform).initAd();
                    }
                }
                break;
            case Video:
                // Video uses the same delay formula with videoInitDelay but sets no flag, so later
                // video calls are not blocked.
                if(getManager(platform).getPlatform().GetName().equals(videoPlatformName)){
                    long d=AdTimes.videoInitDelay*1000L- (System.currentTimeMillis()-AdTimes.launchTime);
                    LoggerUtil.logDebug("\u89c6\u9891\u5ef6\u65f6\u65f6\u95f4"+d);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoggerUtil.logDebug("\u89c6\u9891\u5ef6\u65f6\u521d\u59cb\u5316");
                            getManager(platform).initVideo();
                        }
                    },d);
                }else{
                    getManager(platform).initVideo();
                }
                break;
            case Native:
                // Native and banner start immediately, with no delay.
                getManager(platform).initNative();
                break;
            case Banner:
                getManager(platform).initBanner();
                break;
        }
    }

}
