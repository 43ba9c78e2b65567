/*
 * Activity that receives a payment app's result intent and hands it to wxApi with itself as
 * listener. It maps the reply to WxPayChannel's static success or failure report and then closes.
 */
package com.zalnezo.asbg.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ads.util.LoggerUtil;
import com.b.pay.core.impl.WxPayChannel;
import com.billing.pay.util.ResourceHelper;
import com.tencent.a.a.f.b;
import com.tencent.a.a.f.d;

public class WXPayEntryActivity extends Activity implements b {
    private com.tencent.a.a.f.a wxApi;  
    	
 
    public static Context context;
  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
          
        super.onCreate(savedInstanceState);  
        context = this;
         
        String appId = getString(ResourceHelper.getInstance().getIdentifier("WX_APP_ID", "string"));
        
        LoggerUtil.logDebug(appId);
        
        // wxApi is built with the WX_APP_ID string resource, the same one WxPayChannel reads.
        wxApi = d.a(context, appId);  
        wxApi.a(getIntent(), this);  
    }  
  
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // setIntent keeps getIntent pointing at the latest intent, which is then handled the same
        // way as in onCreate.
        setIntent(intent);  
        wxApi.a(intent, this);  
    }
    
    @Override
    public void a(com.tencent.a.a.b.a req) {
    }
    
	/**
	 * Success is reported only when resp.a() is 5 and resp.a is 0; every other combination reports
	 * failure. The activity finishes after every response.
	 */
	@Override  
    public void a(com.tencent.a.a.b.b resp) {  
    	  LoggerUtil.logDebug("resp:" + resp.a() + "|" + resp.a + "|" + resp.b);
    	 
        switch (resp.a()) {  
            case 5:  
                switch (resp.a) {  
                    case 0:  
	            		WxPayChannel.onPaySuccess();
                        break;  
                    case -2:
	            		WxPayChannel.onPayFailure();
                        break; 
                    default: 
	            		WxPayChannel.onPayFailure();
                }  
                break;  
            default:
        		WxPayChannel.onPayFailure(); 
        }
        
        finish();
    }  
}
