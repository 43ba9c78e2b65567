/*
 * Turns a payment response into a success or failure call on WxPayChannel, then closes. onCreate
 * builds wxApi from the WX_APP_ID string and hands it the launching intent, with this activity as
 * the b handler; onNewIntent does the same for later intents.
 */
package com.tencent.tmgp.puzzleblock.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ads.util.LoggerUtil;
import com.billing.pay.util.ResourceHelper;
import com.b.pay.core.impl.WxPayChannel;
import com.tencent.a.a.f.a;
import com.tencent.a.a.f.b;
import com.tencent.a.a.f.d;

public class WXPayEntryActivity extends Activity implements b{

	public static Context activityContext;
	
	private a wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		int id = ResourceHelper.getInstance().getIdentifier("WX_APP_ID", "string");
		String app_id = getString(id);
		LoggerUtil.logDebug(app_id);
		LoggerUtil.logDebug("微信支付界面");
		wxApi = d.a(activityContext, app_id);
		wxApi.a(getIntent(), this);
	}
	
	@Override
	public void a(com.tencent.a.a.b.a req) {

	}

	@Override
	public void a(com.tencent.a.a.b.b resp) {

        LoggerUtil.logDebug("resp:" + resp.a() + "|" + resp.a + "|" + resp.b);
        // 5 is the response type of a WeChat payment
        if (resp.a() == 5) {
			// Only code 0 reports success; -2, any other code and any non-5 type all report
			// failure.
			switch (resp.a) {
			case 0:
				WxPayChannel.onPaySuccess();
				break;
			case -2:
				WxPayChannel.onPayFailure();
				break;
			default:
				WxPayChannel.onPayFailure();
				break;
			}
		} else {
			WxPayChannel.onPayFailure();
		}
		// Runs on every path, so each response closes the activity.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent.
		setIntent(intent);
		wxApi.a(intent, this);
	}

}
