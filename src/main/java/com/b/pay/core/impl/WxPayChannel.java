/*
 * Runs a payment by asking a server for an order at the WeChat or Alipay order endpoint, launching
 * the payment from the reply, and reporting the outcome through AdTimes' result callback.
 * isAvailable must run first, because it loads the product list, the main-thread handler, the app
 * id and wxApi that pay and requestOrder rely on. pay matches the fee code to a product.
 * requestOrder then posts the order on a background thread and, on status 1, moves to the main
 * thread to start the payment. The purchase details sit in static fields, so the static
 * onPaySuccess and onPayFailure, called from outside once the payment returns, report the most
 * recent attempt.
 */
package com.b.pay.core.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ads.util.LoggerUtil;
import com.ads.core.AdManager;
import com.ads.sdk.util.core.net.ChannelUtil;
import com.ads.sdk.util.core.net.HttpUtil;
import com.alipay.sdk.app.c;
import com.b.pay.channel.PayChannel;
import com.billing.pay.config.ChannelConfig;
import com.billing.pay.util.ResourceHelper;
import com.app.AdTimes;
import com.event.EventsManager;
import com.tencent.a.a.f.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WxPayChannel extends PayChannel{
	/**
	 * Never reassigned, so pay always passes type 0 to requestOrder.
	 */
	private int payStep = 0;

	/**
	 * Static so that onPaySuccess and onPayFailure, which have no instance, can report the fee
	 * code and details of the last pay call; each new pay call overwrites them.
	 */
	private  static int totalFeeCode = 0;
	private static String productId = "";
	private static String productDetail = "";
	private static String price = null;
	private static String body = null;
	private int payType = 1;
	private Handler handler;
	private com.tencent.a.a.f.a wxApi;
	private String appId = "";

    private String orderInfo = "";
    private String orderId = "";



	/**
	 * Loaded by isAvailable and null before then, which makes the product lookup in pay throw and
	 * report failure.
	 */
	private ArrayList<ChannelConfig.ProductInfo> productList = null;
	/**
	 * Prepares the state pay needs rather than checking anything: it always returns false, and
	 * PayManager does not read the result. wxApi is created only when the package "com.tencent.mm"
	 * is found, so otherwise it stays null.
	 */
	@Override
	public boolean isAvailable(Activity context) {
		productList = ChannelConfig.get(context).getProductList();
		// Handler on the main looper, so requestOrder's background thread can hand the launch step
		// back to the UI thread.
		handler = new Handler(Looper.getMainLooper());
		appId = context.getString(ResourceHelper.getInstance().getIdentifier("WX_APP_ID", "string"));
		if(isWeChatInstalled()){

			wxApi = d.a(AdManager.getCurrentActivity(), null);
			wxApi.a(appId);
		}
		return  false;
	}
	
	@Override
	public void pay(Activity activity, Object... params) {
		LoggerUtil.logWarning("点击计费1111" + params);
		if(params != null){
			// Parsed outside the try, so a non-numeric params[0] escapes pay, and PayManager.pay
			// then reports failure itself.
			totalFeeCode = Integer.parseInt(String.valueOf(params[0]));
			try {
				// Cleared so that a code matching no product leaves price null; requestOrder then
				// fails while building total_fee and reports failure instead of reusing the
				// previous product.
				productId = ""; price = null; body = null;
				// Each product's totalFeeCode string is parsed and the first match wins; a null
				// productList throws here and the outer catch reports failure.
				for(int i = 0; i < productList.size(); i++){
					if(totalFeeCode == Integer.parseInt(productList.get(i).totalFeeCode)){
						productId = productList.get(i).productId;
						price = productList.get(i).price;
						body = productList.get(i).body;
						break;
					}
				}


			// params[1] is optional: PayManager passes only the pay code, so the index error is
			// caught here and the detail becomes empty.
			try {
				productDetail = String.valueOf(params[1]);
			}catch (Exception e){
				productDetail = "";
			}

			LoggerUtil.logWarning("点击计费2");
			// payStep is 0, so the WeChat order branch is taken.
			requestOrder(activity,payStep);
			} catch (Exception e) {
				AdTimes.getResultCallback().onResult(0, new String[]{totalFeeCode+"",""});
			}

		}else{
			// A null params array reports failure at once, with the fee code left over from the
			// previous call.
			AdTimes.getResultCallback().onResult(0, new String[]{totalFeeCode+"",""});
		}
		

	}
	
	// type 为 0 时下微信订单，为 1 时下支付宝订单
	private void requestOrder(final Context context,final int type) {

		// The order request runs on its own thread because buildOrderParams does a blocking HTTP
		// post. Any exception up to the status check is reported as failure by the outer catch,
		// including an empty reply that fails JSON parsing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LoggerUtil.logWarning("点击计费3");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("price", price);
					params.put("product_id", productId);
					params.put("product_detail", body);

					String orderParams = "";
					if(type == 0) {
						String url = "http://pay.example/Api/WxPay/order";
						params.put("appid",appId);
						params.put("trade_type","APP");
						// Converts the price in yuan to an integer fee in cents, truncating any
						// fraction: "6.00" gives 600 and "0.015" gives 1; a null price throws
						// here.
						params.put("total_fee",(int)(Float.parseFloat(price) * 100) +"");
						params.put("body",body);
						params.put("package","Sign=WXPay");
						orderParams = buildOrderParams(context, url, params);
						LoggerUtil.logDebug("wx pay -->" + orderParams);
					}else{
						String url = "http://pay.example/Api/AlibabaPay/order";
						orderParams = buildOrderParams(context, url, params);
						LoggerUtil.logDebug("ali pay -->" + orderParams);
					}

					JSONObject json = new JSONObject(orderParams);

					// Only a reply with status 1 goes on to launch a payment.
					int status = json.getInt("status");


					if (status == 1) {


						if(type == 1) {

							JSONObject dataList = json.getJSONObject("data");
							// Kept in a field because the Alipay runnable created later reads it.
							orderInfo = dataList.getString("orderInfo");
						}

						// Read on this thread, so a reply without data.orderId fails here and is
						// reported, rather than inside the posted runnable, where exceptions are
						// only printed.
						final String orderIdValue = json.getJSONObject("data").getString("orderId");


						// The launch steps run on the main thread through handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									if(type == 0) {
										JSONObject dataList = json.optJSONObject("data");
										com.tencent.a.a.e.a req = new com.tencent.a.a.e.a(); //拉起微信所需要的参数对象

										// Each value is copied from the server's data object; a
										// missing key throws into the catch below, which only
										// prints it.
										req.c_3 = dataList.getString("appid");

										req.d = dataList.getString("partnerid");

										req.e = dataList.getString("prepayid");


										req.h = dataList.getString("package");;

										req.f = dataList.getString("noncestr");	;

										req.g =  dataList.getString("timestamp");


										req.i = dataList.getString("sign");

										orderId = orderIdValue;
										req.j = orderId;

										// wxApi is null when the package check in isAvailable
										// found nothing, and then nothing is sent.
										if (wxApi != null) {
											wxApi.a(req);
										}
									}else {

										Runnable payRunnable = new Runnable() {
											@Override
											public void run() {
												// Runs on its own thread; the resulting map goes
												// back through aliPayHandler with what = 1, the
												// value of SDK_PAY_FLAG.
												c alipay = new c(AdManager.getCurrentActivity());
												Map<String, String> result = alipay.b(orderInfo, true);


												Message msg = new Message();
												msg.what = 1;
												msg.obj = result;
												aliPayHandler.sendMessage(msg);
											}
										};

										//必须异步调用
										Thread payThread = new Thread(payRunnable);
										payThread.start();

									}
								}catch (Exception e){
									e.printStackTrace();
								}

							}
						});
                    }

					
					
				} catch (Exception e) {
					AdTimes.getResultCallback().onResult(0, new String[]{totalFeeCode+"",productDetail});
				}
			}
		}).start();

	}


	
	/**
	 * Reports success with the last fee code and detail, then records a payment event using body
	 * and the price truncated to an integer, so "6.50" gives 6. A price that cannot be parsed is
	 * ignored, because the callback has already run.
	 */
	public static void onPaySuccess(){

		AdTimes.getResultCallback().onResult(1, new String[]{totalFeeCode+"",productDetail});
		try {
			if(body != null && price != null){
				EventsManager.onPayment(body, (int)Float.parseFloat(price));
			}
		}catch (Exception e ){
		}
	}
	
	/**
	 * Reports failure with the same static fee code and detail that onPaySuccess uses.
	 */
	public static void onPayFailure(){
		AdTimes.getResultCallback().onResult(0, new String[]{totalFeeCode+"",productDetail});
	}
	
	@Override
	public void setAppId(String appId) {
		
	}

	/**
	 * Any exception, for example from a missing current activity, counts as not installed.
	 */
	private boolean isWeChatInstalled() {
        boolean isInstalled = false;
        try{
        	isInstalled = isPackageInstalled(AdManager.getCurrentActivity(), "com.tencent.mm");
        }catch(Exception e){}
        return isInstalled;
    }
	
	/**
	 * Collects the name of every installed package and checks whether packageName is among them; a
	 * null package list yields false.
	 */
	private boolean isPackageInstalled(Context context, String packageName) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        List<String> list = new ArrayList<String>();

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                list.add(packageInfos.get(i).packageName);
            }
        }

        return list.contains(packageName);
    }
	
	
	/**
	 * Posts a JSON body to url and returns the raw reply, or "" on any exception. A channel string
	 * "abc_123" gives channel_id "abc" and gameid and app_id "123"; parts after a second
	 * underscore are ignored, and with no underscore those keys are left out. Params entries that
	 * are null or empty are left out too. The local appId hides the field of the same name.
	 */
	public final String buildOrderParams(Context activity, String url, HashMap<String, String> params) {

		String channel = "";
		String appId = "";
		
		String result = "";
		
		try {
			JSONObject json = new JSONObject();
			String channelStr = ChannelUtil.getChannelInfo(activity);

			if(channelStr!=null && !channelStr.equals("") && channelStr.contains("_")){
				channel = channelStr.split("_")[0];
				appId = channelStr.split("_")[1];


				json.put("gameid", appId);

				json.put("app_id", appId);

				json.put("channel_id", channel);
			}

			json.put("uid", AdTimes.userId);




			if(params.get("price") !=null && !"".equals(params.get("price"))){
				json.put("price", params.get("price"));
			}

			if(params.get("appid") !=null && !"".equals(params.get("appid"))){
				json.put("appid", params.get("appid"));
			}

			if(params.get("trade_type") !=null && !"".equals(params.get("trade_type"))){
				json.put("trade_type", params.get("trade_type"));
			}

			if(params.get("total_fee") !=null && !"".equals(params.get("total_fee"))){
				json.put("total_fee", params.get("total_fee"));
			}

			if(params.get("body") !=null && !"".equals(params.get("body"))){
				json.put("body", params.get("body"));
			}

			if(params.get("package") !=null && !"".equals(params.get("package"))){
				json.put("package", params.get("package"));
			}

			if(params.get("product_id") !=null && !"".equals(params.get("product_id"))){
				json.put("product_id", params.get("product_id"));
			}

			if(params.get("product_detail") !=null && !"".equals(params.get("product_detail"))){
				json.put("product_detail", params.get("product_detail"));
			}


			result = HttpUtil.post(url, json.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		
		
		return result;
		
	}

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that constructs the
	 * channel, so handleMessage runs on that thread.
	 */
	private Handler aliPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// Wraps the map sent by the Alipay runnable; its resultStatus decides between
					// success and failure below.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResultInfo();
					String resultStatus = payResult.getResultStatus();

					String message = "resultStatus=" + resultStatus + ",resultInfo=" + resultInfo;

					LoggerUtil.logDebug("ali pay ---> " + message);

					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						onPaySuccess();
					} else {
						onPayFailure();
					}
					break;
				}

				default:
					break;
			}
		}
	};

	private static final int SDK_PAY_FLAG = 1;
}
