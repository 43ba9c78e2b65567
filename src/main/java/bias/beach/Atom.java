/*
 * Forwards each static call straight to the matching static method of AdTimes, so callers reach
 * the ad, payment, device-info and logging features through one class. Apart from log lines in
 * onCreate, doCharge and doChargeForString, no method holds state, checks input or changes
 * arguments or results. Any ordering, such as calling init or onCreate before showing ads, is set
 * by AdTimes, not here.
 */
package bias.beach;

import android.app.Activity;
import android.util.Log;

import com.b.pay.ResultCallback;
import com.app.AdTimes;

public class Atom {
    /**
     * Two closeBannerAd overloads exist: this one passes the activity on, while the one below
     * calls the no-argument AdTimes version.
     */
    public static void closeBannerAd(Activity act)
    {
        AdTimes.closeBannerAd(act);

    }


    public static void closeBannerAd()
    {
        AdTimes.closeBannerAd();
    }

    public static void init(Activity act)
    {

        AdTimes.init(act);
    }
    public static String getBasicData()
    {
        return  AdTimes.getBasicData();
    }
    public static void showNativeAd(String point, int direction, int x, int y, int w)
    {
        AdTimes.showNativeAd( point,  direction,  x,  y,  w);
    }

    /**
     * The int overload takes a point number; the Activity and String overload further down is a
     * separate AdTimes entry point.
     */
    public static void showAd(int point)
    {
        AdTimes.showAd(point );
    }
    public static void closeNativeAd()
    {
        AdTimes.closeNativeAd();
    }

    public static String getDeviceID()
    {
        return AdTimes.getDeviceID();
    }

    public static String getMcc()
    {
        return AdTimes.getMcc();
    }

    public static String getSha()
    {
        return AdTimes.getSha();
    }

    public static void showAd(Activity act, String content)
    {
        AdTimes.showAd(act,content);
    }

    public static void newShowAd(int level, int type)
    {
        AdTimes.newShowAd(level,  type);

    }

    public static void sendAdComplCallBack(String msg)
    {
        AdTimes.sendAdComplCallBack(msg);
    }

    public static void toast(String msg)
    {
        AdTimes.toast(msg);
    }

    public static void showAlertDialog(String msg)
    {
        AdTimes.showAlertDialog(msg);
    }

    public static boolean checkVideoIsReadyToPlay()
    {
        return AdTimes.checkVideoIsReadyToPlay();
    }

    public static String encodingString(String key, String msg)
    {
        return AdTimes.encodingString(key,msg);
    }

    /**
     * Writes a log line at error level under the tag "AtomLog" before forwarding, so the call
     * shows in logcat whatever the log level filter.
     */
    public  static  void onCreate(Activity act)
    {
        Log.e("AtomLog", "onCreate:");
        AdTimes.onCreate(act);
    }

    /**
     * The AdTimes method called here is getResultCallback, so the result is whatever callback
     * AdTimes holds at the time of the call.
     */
    public static   ResultCallback getPaymentCb()
    {
        return AdTimes.getResultCallback();
    }
    public static  void doCharge(int  fee)
    {
      Log.e("AtomLog", "doCharge:");
      AdTimes.doCharge(fee);
    }
    /**
     * Logs the fee string as given before forwarding; the string is not parsed or checked here.
     */
    public static void doChargeForString(String fee)
    {
        Log.e("AtomLog", "费用doChargeForString:"+fee );
        AdTimes.doChargeForString(fee);
    }

    public static void offerCharge(String feeStr)
    {
        AdTimes.offerCharge(feeStr);
    }

    public static void checkOffer(String feeStr)
    {
        AdTimes.checkOffer(feeStr);
    }

    public static void setHandleName(String name)
    {
        AdTimes.setHandleName(name);
    }
    /**
     * Same as the overload above, but also hands AdTimes an activity.
     */
    public static void setHandleName(Activity act,String name)
    {
        AdTimes.setHandleName(act,name);
    }

    public static void commonLog(String who,String what)
    {
        AdTimes.commonLog( who, what);
    }
}
