/*
 * Base for payment channels: a setup-and-availability check, a variadic pay call and an app-id
 * setter.
 */
package com.b.pay.channel;

import android.app.Activity;

public abstract class PayChannel {
	
    public abstract boolean isAvailable(Activity context);
    
    
    public abstract void pay(Activity context, Object... params);
    
    /*
     * 设置AppId
     */
    public abstract void setAppId(String appId);
}
