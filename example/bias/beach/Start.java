package bias.beach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.example.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays Unity's part under Robolectric, where TheApplication starts from the manifest.
 * The stand-in server serves -Dserve (default stubs/ad; "none": the server is down), the device has
 * WeChat installed (and, if given, the SIM operator -Dsim, the ANDROID_ID -DandroidId and the
 * signing certificate -Dsignature in hex), and a plain Activity is the game's. Then Atom.onCreate, Atom.setHandleName(act, -Dhandle), Atom.init,
 * and each call of -Dcalls ("showAd 7; doCharge 1"), invoked by name on Atom with the main looper
 * run between calls. "tap" is the player's tap on the open image dialog. WeChat's answers open
 * -Dwxapi (a WXPayEntryActivity class).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The game's Activity; Atom gets it as the leading argument, and settle reads the intents it
     * started.
     */
    private Activity act;
    /**
     * The newest dialog already reported; tap clicks the first image inside it.
     */
    private Dialog lastDialog;
    /**
     * How many shown toasts have been printed, counted across all settle runs.
     */
    private int toasts;
    /**
     * How many AppLog events have been printed so far, counted across all settle runs.
     */
    private int events;
    /**
     * Whether lastDialog was showing at the previous tick, so its closing is printed only once.
     */
    private boolean dialogShowing;

    @Test
    public void run() throws Exception {
        String serve = System.getProperty("serve", "stubs/ad");
        // For "none" the server is still started, from a directory of that name, and then stopped
        // at once, so the plugin's requests find it down.
        HttpServer server = StandInServer.start(new File(serve));
        if ("none".equals(serve)) {
            server.stop(0);
        }
        // Without -Dsim the SIM operator keeps Robolectric's default, which getMcc then reads.
        if (System.getProperty("sim") != null) {
            TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setSimOperator(System.getProperty("sim"));
        }
        if (System.getProperty("androidId") != null) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("androidId"));
        }
        // The hex text becomes the app's own first signature, the one getSha hashes.
        if (System.getProperty("signature") != null) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
                    new Signature[]{new Signature(System.getProperty("signature"))};
        }
        // A bare PackageInfo is enough for the package manager to report com.tencent.mm as
        // installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // setup() takes the activity through create, start and resume before any Atom call.
        act = Robolectric.buildActivity(Activity.class).setup().get();

        // Each lifecycle call is followed by settle, so work it posts to the main looper runs
        // before the next call.
        Atom.onCreate(act);
        settle();
        // The handle is set before init because sendAdComplCallBack addresses every result to
        // unityObjectName.
        Atom.setHandleName(act, System.getProperty("handle", "AdCallback"));
        Atom.init(act);
        settle();
        // Example: "showAd 7; doCharge 1" gives "showAd 7" and " doCharge 1", each trimmed; an
        // empty property or a trailing ";" leaves blank pieces, which are skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.trim().isEmpty()) {
                invoke(call.trim());
                settle();
            }
        }
        // For "none" the server was stopped already.
        if (!"none".equals(serve)) {
            server.stop(0);
        }
    }

    /** An Atom method of that name whose arguments parse, those without an Activity first. */
    private void invoke(String call) throws Exception {
        // Example: "showAd 7" gives name "showAd" and rest "7"; "tap" takes no rest.
        String name = call.split("\\s+")[0];
        String rest = call.substring(name.length()).trim();
        System.out.println("> " + call);
        if ("tap".equals(name)) {
            // Without a dialog, or with one holding no ImageView, nothing is clicked; performClick
            // answers whether a click listener ran.
            ImageView image = lastDialog == null ? null : findImage(lastDialog.getWindow().getDecorView());
            System.out.println(image == null ? "no image to tap" : "tapped: " + image.performClick());
            return;
        }
        List<Method> methods = new ArrayList<Method>();
        for (Method method : Atom.class.getMethods()) {
            if (method.getName().equals(name)) {
                methods.add(method);
            }
        }
        // Fewer parameters come first: "showAd 7" fits showAd(int) before showAd(Activity, String)
        // is tried, and an empty rest picks closeBannerAd() over closeBannerAd(Activity).
        methods.sort(Comparator.comparingInt(Method::getParameterCount));
        for (Method method : methods) {
            Class<?>[] types = method.getParameterTypes();
            // A leading Activity parameter is filled with act and takes no word.
            int offset = types.length > 0 && types[0] == Activity.class ? 1 : 0;
            int count = types.length - offset;
            // The split limit leaves the remainder in the last word, so a last String argument
            // such as JSON may hold spaces. "showAd {"adId": 1}" fails to parse for showAd(int)
            // and then fits showAd(Activity, String).
            String[] words = count == 0 ? new String[0] : rest.split("\\s+", count);
            // A wrong number of words, or text left over for a method that takes no word, moves on
            // to the next overload.
            if (words.length != count || (count == 0 && !rest.isEmpty())) {
                continue;
            }
            Object[] args = new Object[types.length];
            if (offset == 1) {
                args[0] = act;
            }
            try {
                for (int i = 0; i < count; i++) {
                    // int parameters are parsed from the word; every other type gets the word
                    // itself.
                    args[i + offset] = types[i + offset] == int.class ? (Object) Integer.parseInt(words[i]) : words[i];
                }
            } catch (NumberFormatException e) {
                // A word that is not an int means this overload does not fit.
                continue;
            }
            // Atom's methods are called as statics, with no receiver; only the first overload that
            // fits is invoked.
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            return;
        }
        System.out.println("no Atom call fits: " + call);
    }

    /**
     * Depth-first search for the first ImageView in child order, the view itself included; null
     * when the tree has none.
     */
    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView image = findImage(((ViewGroup) view).getChildAt(i));
            if (image != null) {
                return image;
            }
        }
        return null;
    }

    /** About 2.2 s: past the plug-in's 2 s guard between two shows. */
    private void settle() throws Exception {
        // There are 44 ticks, each idling the main looper by 10 ms and then sleeping 50 ms of real
        // time; that sleep is where the 2.2 s comes from, and it lets other threads move on.
        for (int i = 0; i < 44; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent started;
            // Drains every activity started during the tick. Only a WXPayEntryActivity of any
            // package is answered, by creating the -Dwxapi class with the same intent; the rest
            // are dropped.
            while ((started = shadowOf(act).getNextStartedActivity()) != null) {
                String wxapi = System.getProperty("wxapi", "com.zalnezo.asbg.wxapi.WXPayEntryActivity");
                if (started.getComponent() != null && started.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity")) {
                    System.out.println("WeChat answers " + started.getExtras() + " to " + wxapi);
                    Robolectric.buildActivity(Class.forName(wxapi).asSubclass(Activity.class), started).create();
                }
            }
            // The counter resumes where the last tick stopped, so each event is printed once.
            for (; events < AppLog.events.size(); events++) {
                System.out.println("AppLog event: " + AppLog.events.get(events));
            }
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            // Each new toast is counted once; the printed text is read from the latest toast.
            for (; toasts < shown.size(); toasts++) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A close is printed only when the same dialog was showing at the previous tick and is
            // not showing now.
            if (lastDialog != null && dialog == lastDialog && dialogShowing && !dialog.isShowing()) {
                System.out.println(dialog.getClass().getSimpleName() + " closed");
            }
            dialogShowing = dialog != null && dialog.isShowing();
            // A new dialog is reported once: an AlertDialog by its message, any other by its
            // window's position and size.
            if (dialog != null && dialog != lastDialog) {
                lastDialog = dialog;
                if (dialog instanceof AlertDialog) {
                    System.out.println("AlertDialog: " + shadowOf((AlertDialog) dialog).getMessage());
                } else {
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    System.out.println(dialog.getClass().getSimpleName() + " at " + p.x + "," + p.y + " size " + p.width + "x" + p.height);
                }
            }
            Thread.sleep(50);
        }
    }
}
