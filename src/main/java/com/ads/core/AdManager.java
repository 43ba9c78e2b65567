/*
 * Routes ad show requests by slot id to interstitial, video, native or banner display. It applies
 * the server's per-slot AdExtension, show limits, a random show rate, platform availability,
 * paid-user rules and several timed cooldowns. Actual showing, progress dialogs and toasts are
 * posted to one Handler on the main looper, driven by message codes 1 to 6. All state is static
 * and shared. init must run first: it stores the activity that dialogs, toasts and stats use, and
 * it registers the platform listeners.
 */
package com.ads.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ads.util.LoggerUtil;
import com.a.a.a.a.callback.ChannelLoader;
import com.a.a.a.a.callback.impl.AdCallbackImpl;
import com.a.a.a.a.config.AdExtension;
import com.a.a.a.a.config.AdSlot2;
import com.a.a.a.a.config.ChannelConfig;
import com.a.a.a.a.config.ChannelConfig.AdType;
import com.ads.sdk.common.mediation.manager.AdConfigManager;
import com.ads.sdk.base.core.manager.AdStats;
import com.ads.sdk.common.mediation.manager.AppSettings;
import com.ads.sdk.base.core.overlay.OverlayManager;
import com.a.a.a.a.core.AdPlatform;
import com.a.a.a.a.core.AdProviderBase;
import com.ads.sdk.common.mediation.util.PrefUtil;
import com.app.AdTimes;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class AdManager {
	public static String buildNumber = "237";
	public static boolean bannerLoading = false;
	public static boolean adsEnabled = true;

	private static Activity currentActivity = null;
	private static String loadingMessage = "";
	private static String cancelText = "";
	/**
	 * Runs once after init. It registers a single shared AdCallbackImpl on every platform manager
	 * except Null. When the config has no Null ad type, it sends message 4, which closes any ads
	 * already open.
	 */
	private static Runnable dispatchRunnable = new Runnable() {

		@Override
		public void run() {
			AdCallbackImpl callback = new AdCallbackImpl();
			for (AdPlatform platform: AdPlatform.values()) {
				if (platform != AdPlatform.Null) {
					com.a.a.a.a.core.AdManager.getManager(platform).setListener(callback);
				}
			}
			if (!AdConfigManager.getInstance().hasAdType(ChannelConfig.AdType.Null)) {
				getHandler().sendEmptyMessage(4);
			}
		}
		
	};
	
	private static ProgressDialog progressDialog = null;
	private static Handler handler = null;
	
	private static boolean initialized = false;
	private static boolean interstitialCooldown = false;
	private static boolean videoCooldown = false;
	private static boolean bannerCooldown = false;
	private static boolean clickGuard = false;
	private static boolean nativeCooldown = false;

	/**
	 * The platform and type of the ad whose load is being awaited; stopLoading only acts when both
	 * match, and message 5 reports the timeout against them.
	 */
	private static AdPlatform pendingPlatform = null;
	private static AdType pendingAdType = AdType.Video;

	/**
	 * Returns null until init has run.
	 */
	public static Activity getCurrentActivity() {
		if (currentActivity != null) {
			return currentActivity;
		} else {
			return null;
		}
	}

	/**
	 * Only the first call has effect; an activity passed in later calls is ignored. The dispatch
	 * runnable is posted with a 1 ms delay, so listener setup runs on the main looper after init
	 * returns.
	 */
	public static void init(Activity activity) {
		if (!initialized) {
			initialized = true;

			LoggerUtil.logDebug("initAd");

			currentActivity = activity;
			loadingMessage = "Loading...";
			cancelText = "close";
			AppSettings.getInstance(activity);

			getHandler().postDelayed(dispatchRunnable, 1L);
		}
	}


	public static void closeAllAds() {
		// Removes any queued close message first, so one already waiting doesn't close ads a
		// second time.
		getHandler().removeMessages(4);
		AdConfigManager.getInstance().closeAll(getCurrentActivity());
		OverlayManager.getInstance(getCurrentActivity()).close();
	}

	/**
	 * A second request within about one second of the last is dropped without any callback; a
	 * background thread clears the flag after a 1000 ms sleep.
	 */
	private static void showInterstitial(final AdSlot2 slot) {
		if (interstitialCooldown) {
			return;
		}

		interstitialCooldown = true;

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					interstitialCooldown = false;
				} catch (Exception ex) {
					LoggerUtil.logException(ex);
				}
			}
		}.start();

		slot.type = ChannelConfig.AdType.AD;

		// Posted to the main looper so the ad SDK is called on the UI thread even when show is
		// called from another thread.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdConfigManager.getInstance().showAdSlot(slot);
			}
		}, 1);
	}

	/**
	 * Same one-second drop rule as showInterstitial, but with its own flag, so a video and an
	 * interstitial don't block each other.
	 */
	private static void showVideo(final AdSlot2 slot) {
		if (videoCooldown) {
			return;
		}

		videoCooldown = true;

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					videoCooldown = false;
				} catch (Exception ex) {
					LoggerUtil.logException(ex);
				}
			}
		}.start();

		slot.type = AdType.Video;

		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdConfigManager.getInstance().showVideoSlot(slot);
			}
		}, 1);
	}

	/**
	 * Without an AdExtension for the slot, a non-negative id reports "not shown" to the channel,
	 * while a negative id goes straight to showVideo on the Null platform. With an AdExtension,
	 * the per-slot limit is checked first, then the branch for the extension's type.
	 */
	public static void show(final int theSlotId, ChannelLoader channel) {
		AdStats.getInstance(getCurrentActivity()).lastShowTag = "";

		final AdExtension aExtension = AdConfigManager.getInstance().getAdExtension(theSlotId);

		LoggerUtil.logDebug("show()");
		final AdSlot2 slot = new AdSlot2();
		slot.channel = channel;
		slot.id = theSlotId;
		slot.enabled = false;
		slot.platform = AdPlatform.Null;

		if(aExtension == null) {
			if(theSlotId>=0) {
				LoggerUtil.logInfo(String.format("位置%d的广告不能显示(服务器控制)", theSlotId));
				if(channel != null) {
					channel.onNotShow(AdType.AD.value);
				}

				if(slot.type != ChannelConfig.AdType.Native && slot.type != ChannelConfig.AdType.Banner){
					AdTimes.notifyFailed(0, theSlotId);
				}
			} else {
				showVideo(slot);
			}
		} else {
			// A limit of 0 or less means no limit. With limit 3 and 3 shows already counted, the
			// channel gets onLimited and nothing is shown.
			if (aExtension.limit > 0
					&& AdConfigManager.getInstance().getShowCount(theSlotId) >= aExtension.limit) {
				
				if(channel != null) {
					channel.onLimited(aExtension.type.value);
				}

				if(slot.type != ChannelConfig.AdType.Native && slot.type != ChannelConfig.AdType.Banner){
					AdTimes.notifyFailed(0, theSlotId);
				}
			} else {
	
				if (aExtension.type == AdType.AD
					&& aExtension.siteId < 0) {
					slot.enabled = true;
				}
				
				// prop is a rate per thousand. With prop 300, nextInt(1000) gives 0 to 999 and the
				// ad goes on only for draws 0 to 299, about 30% of calls. prop 1000 or more always
				// passes; prop 0 or less never does.
				if (aExtension.type == AdType.AD) {
					Random rand = new Random();
					int rateProp = rand.nextInt(1000);
					if (rateProp >= aExtension.prop) {
						if (channel != null) {
							LoggerUtil.logWarning("概率控制不显示");
							channel.onNotShow(aExtension.type.value);
							AdTimes.notifyFailed(0, theSlotId);
						}
						return;
					}
				}
				
				// Falls back to the Null platform when the configured platform can't load this
				// type or has hit its load-timeout state, so showing still goes ahead on the
				// default path.
				slot.platform = aExtension.platform;
				if (slot.platform != AdPlatform.Null) {
					if (!com.a.a.a.a.core.AdManager.getManager(slot.platform).isLoadable(aExtension.type)) {
						LoggerUtil.logWarning(slot.platform + " 没有 " + aExtension.type + " 广告");
						slot.platform = AdPlatform.Null;
					} else if (com.a.a.a.a.core.AdManager.getManager(slot.platform).isLoadTimeout(aExtension.type)) {
						LoggerUtil.logWarning(slot.platform + " 的 " + aExtension.type + " 广告播放失败次数太多，切换为默认广告");
						slot.platform = AdPlatform.Null;
					}
				}

				if (aExtension.type == AdType.AD) {
					// Paid users are skipped only when AdTimes.paidNoAd is also set; in that case
					// no failure is reported.
					if (AppSettings.getInstance(getCurrentActivity()).paidUser && AdTimes.paidNoAd) {
						LoggerUtil.logDebug("付费用户不展示插屏");
					} else if(clickGuard) {
						LoggerUtil.logDebug("防止连播，延迟2s后点击有效");
					} else {
						// Opens a 2 second window in which further interstitial or video requests
						// are only logged and dropped; both branches share this flag.
						clickGuard = true;
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
									clickGuard = false;
								} catch (Exception ex) {
									LoggerUtil.logException(ex);
								}
							}
						}.start();

						long time = AdTimes.interstitialCooldown;

						if (System.currentTimeMillis()-AdTimes.adTime >= time*1000) {

						}
						// 新玩家模式
						if(!AdTimes.newPlayerMode){
							if((System.currentTimeMillis() - AdTimes.newPlayerStart) <= AdTimes.newPlayerProtectSeconds*1000){

								LoggerUtil.logDebug("新玩家游戏时间未超过"+AdTimes.newPlayerProtectSeconds+"秒，不弹广告");
								AdTimes.notifyFailed(0, theSlotId);
								return;
							}
						}else{
							if((System.currentTimeMillis() - AdTimes.newPlayerStart) <= AdTimes.popupCooldownSeconds*1000){

								LoggerUtil.logDebug("插屏广告冷却中,冷却时间"+AdTimes.popupCooldownSeconds);
								AdTimes.notifyFailed(0, theSlotId);
								return;
							}
						}
						// Blocks interstitials for a while after a video finishes. With a video
						// finished at time T and interstitialVideoCooldown 30, the interstitial is
						// shown only after T + 30000 ms.
						long  videoConDeadline = AdProviderBase.lastVideoCompleteTime + AdTimes.interstitialVideoCooldown*1000L;
						if(System.currentTimeMillis() > videoConDeadline){
							showInterstitial(slot);
						}else{
							LoggerUtil.logDebug("视频插屏广告冷却中,冷却时间"+AdTimes.interstitialVideoCooldown);
							AdTimes.notifyFailed(0, theSlotId);
						}
					}
				}
				else if (aExtension.type == AdType.Video) {
					if(clickGuard) {
						LoggerUtil.logDebug("防止连播，延迟2s后点击有效");
					} else {
						clickGuard = true;
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
									clickGuard = false;
								} catch (Exception ex) {
									LoggerUtil.logException(ex);
								}
							}
						}.start();
						// With videoTime at T and videoCooldown 20, a request at T + 15000 ms
						// fails: it toasts, reports failure to AdTimes and sends handleResult "0"
						// to the Unity object named in AdTimes.unityObjectName.
						if (System.currentTimeMillis()-AdTimes.videoTime > AdTimes.videoCooldown*1000L) {
							showVideo(slot);
						} else {
							LoggerUtil.logDebug("视频广告冷却中,冷却时间"+AdTimes.videoCooldown);
							AdTimes.toast("please try later!");

							AdTimes.notifyFailed(0, theSlotId);
							UnityPlayer.UnitySendMessage(AdTimes.unityObjectName, "handleResult", "0");
						}
					}
				}

				else if (aExtension.type == AdType.Native) {
					showNative(theSlotId,channel);
				}


				else {
					// Every other type, Banner included, ends here and is shown as a banner.
					if (AppSettings.getInstance(getCurrentActivity()).paidUser && AdTimes.paidNoAd) {
						LoggerUtil.logDebug("付费用户不展示banner");
					} else {
						showBanner(theSlotId, channel);
					}
				}
			}
		}
	}

	/**
	 * Builds a fresh banner slot from the id and channel, with the same one-second drop rule as
	 * the other show paths.
	 */
	public static void showBanner(int theSlotId, ChannelLoader channel) {
		if (bannerCooldown) {
			return;
		}

		bannerCooldown = true;

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					bannerCooldown = false;
				} catch (Exception ex) {
					LoggerUtil.logException(ex);
				}
			}
		}.start();

		final AdSlot2 slot = new AdSlot2();

		slot.id = theSlotId;
		slot.type = AdType.Banner;
		slot.platform = AdPlatform.Null;
		slot.enabled = false;
		slot.channel = channel;

		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdConfigManager.getInstance().showBannerSlot(slot);
			}
		}, 1);
	}

	/**
	 * Does nothing while no provider holds the banner.
	 */
	public static void destroyBanner() {
		if (AdProviderBase.bannerOwner != null) {
			AdProviderBase.bannerOwner.hideBanner();
		}
	}

	public static void showNative(int theSlotId, ChannelLoader channel) {
		if (nativeCooldown) {
			return;
		}

		nativeCooldown = true;

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					nativeCooldown = false;
				} catch (Exception ex) {
					LoggerUtil.logException(ex);
				}
			}
		}.start();

		final AdSlot2 slot = new AdSlot2();

		slot.id = theSlotId;
		slot.type = AdType.Native;
		slot.platform = AdPlatform.Null;
		slot.enabled = false;
		slot.channel = channel;

		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdConfigManager.getInstance().showNativeSlot(slot);
			}
		}, 1);
	}
	
	/**
	 * Only acts while AdTimes.switchState is "on". It records which load is awaited and sends
	 * message 1 to show the loading dialog.
	 */
	public static void startLoading(AdPlatform platform, AdType type) {
		if("on".equals(AdTimes.switchState)) {
			pendingPlatform = platform;
			pendingAdType = type;
			getHandler().sendEmptyMessage(1);
		}
	}
	
	/**
	 * Ignores a stop for any load other than the one being awaited. It cancels the pending timeout
	 * (message 5), dismisses the dialog via message 2, then clears the pending pair.
	 */
	public static void stopLoading(AdPlatform platform, AdType type) {
		if("on".equals(AdTimes.switchState)) {
			if (pendingPlatform == platform && pendingAdType == type) {
				getHandler().removeMessages(5);
				getHandler().sendEmptyMessage(2);
				pendingAdType = AdType.Null;
				pendingPlatform = AdPlatform.Null;
			}
		}
	}
	
	/**
	 * Goes through the main-looper handler so Toast is created on the UI thread whatever thread
	 * calls this.
	 */
	public static void toast(String text) {
		Message message = new Message();
        message.what = 6;
        message.obj = text;
		getHandler().sendMessage(message);
	}
	
	/**
	 * Created lazily on first use and bound to the main looper. Message 1 shows a loading dialog
	 * that the user can't cancel. If no message 2 arrives within 20 s, message 3 swaps in a dialog
	 * with a cancel button, and if 10 s more pass, message 5 marks the load as timed out. That is
	 * 30 s in total.
	 */
	private static Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						// A dialog left from an earlier load is dismissed first, so only one
						// loading dialog is shown at a time.
						if (progressDialog != null)
							progressDialog.dismiss();
						PrefUtil.progressShowing = true;
						progressDialog = new ProgressDialog(currentActivity);
						progressDialog.setCancelable(false);
						progressDialog.setMessage(loadingMessage);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
						getHandler().sendEmptyMessageDelayed(3, 20000);
						break;
					case 2:
					    if (progressDialog != null) {
    						progressDialog.dismiss();
    						progressDialog = null;
    					}
    					PrefUtil.progressShowing = false;
				    	// Cancels the scheduled switch to the cancellable dialog, so a load that
				    	// finishes early never shows it.
				    	getHandler().removeMessages(3);
    					getHandler().removeMessages(2);
						break;
					case 3:
						if(progressDialog != null)
							progressDialog.dismiss();
						
						progressDialog = new ProgressDialog(currentActivity);
						progressDialog.setMessage(loadingMessage);
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
				    	progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, cancelText, new DialogInterface.OnClickListener() {
				    	    // Pressing cancel fires the timeout at once; removing the queued
				    	    // message 5 first keeps it from running twice.
				    	    public void onClick(DialogInterface dialog, int which) {
    				    	    progressDialog.dismiss();
    				    	    getHandler().removeMessages(5);
    				    	    getHandler().sendEmptyMessage(5);
    				    	    progressDialog = null;
				    	    }
				    	});
				    	progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
	    				    	getHandler().removeMessages(2);
	    				    	PrefUtil.progressShowing = false;
							}
				    	});
						progressDialog.show();
						getHandler().sendEmptyMessageDelayed(5, 10000);
						
						break;
					case 4:
						closeAllAds();
						break;
					case 5:
						// Tells the pending platform's manager to record a load timeout for the
						// pending type, which show later checks through isLoadTimeout, then closes
						// the dialog.
						com.a.a.a.a.core.AdManager.getManager(pendingPlatform).scheduleLoadTimeout(pendingAdType);
		    			getHandler().sendEmptyMessage(2);
						break;
					case 6:
						Toast.makeText(getCurrentActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
						break;
					}

					super.handleMessage(msg);
				}
			};
		}
		return handler;
	}
}
