/*
 * Picks a payment channel from ChannelConfig, forwards pay requests to it and formats outcomes for
 * Unity. init must run before pay: it builds a channel only for the value "GP" and calls
 * isAvailable to prepare it. Without a channel, pay reports failure through the callback passed
 * in. With one, the channel reports through AdTimes' callback instead.
 */
package com.b.pay.manager;

import android.app.Activity;
import android.util.Log;

import com.b.pay.ResultCallback;
import com.b.pay.channel.PayChannel;
import com.billing.pay.config.ChannelConfig;
import com.b.pay.core.impl.WxPayChannel;
import com.billing.pay.util.ToastHelper;
import com.app.AdTimes;
import com.unity3d.player.UnityPlayer;

/**
 * 支付管理类。负责支付通道的初始化、支付接口的调用等。
 */
public class PayManager{
    /**
     * 支付管理器单例。
     */
	private static PayManager instance = null;
    public static String unityListenerName = "PayCallback";
    
    /**
     * Turns a result into a string for Unity. With an empty AdTimes.resultSuffix, result 1 and msg
     * {"3","gold"} give "1,3,gold"; with suffix "x" the msg entries are dropped and the string is
     * "1_x". Nothing is sent when unityListenerName is null or empty.
     */
    public static ResultCallback resultCallback = new  ResultCallback(){
		@Override
		public void onResult(int result, String[] msg) {
			String message = result+"";
			
			if("".equals(AdTimes.resultSuffix)){
				if (msg != null && msg.length > 0) {  
		            for (int i = 0; i < msg.length; i++) {  
		            	message += ("," + msg[i]) ; 
		            }  
		        }  
			}else{
				message += "_"+AdTimes.resultSuffix;
			}
			
			Log.i("PaymentGpPay", "result is "+message);
			
			if (unityListenerName != null && !unityListenerName.equals("")) {
				UnityPlayer.UnitySendMessage (unityListenerName, "handleResult", message);
	       }
		}
	};
    
    /**
     * 当前支付接口。
     */
    private PayChannel channel = null;
    
    private PayManager(){
        
    }
    
    /**
     * 获取单例。
     */
    public static PayManager getInstance(){
    	if(null == instance){
    		instance = new PayManager();
    	}
    	return instance;
    }
    
    /**
     * 初始化游戏界面的计费接口。
     */
    public void init(Activity activity){
    	Log.d("PaymentGpPay", "游戏界面初始化计费");
        

        try {
			
	         String channelName = ChannelConfig.get(activity).getChannel();
	         
	         if(channelName == null || "".equals(channelName)){
	        	 ToastHelper.getInstance().show(activity, "请确认配置文件Channel值");
	         }else{
	        	
	        	 // Any other channel value leaves channel unchanged, so if it was never set, pay
	        	 // falls back to reporting failure.
	        	 if (channelName.equals("GP")) {
	             	channel = new WxPayChannel();
	 			}
		 
	        	if(channel != null){
	        		 channel.isAvailable(activity);
	        	}
	         }
	          
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        
    }
    
  
    /** 
     * 调用计费。 
     */  
    public void pay(Activity activity, ResultCallback resultCallback, int payCode, boolean isPromoUser){
    	try {
    		// The channel receives only payCode; an exception thrown from it falls through to the
    		// failure report below.
    		if(channel!=null) {
    			channel.pay(activity, payCode);
    			return;
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		resultCallback.onResult(0, new String[]{payCode + ""});
        
    }
    
    public void setAppId(String appId){
    	try {
    		if(channel!=null)
    		channel.setAppId(appId);
    	
    	
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
