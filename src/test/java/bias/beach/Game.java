/*
 * Static helpers that play the host game across tests. They run StandInServer, build one shared
 * activity, make Atom's start calls, and step the main looper with real sleeps so that worker
 * threads and posted tasks both progress. All state is static and outlives a test, so tests in one
 * JVM share the same activity, and the same server until serve replaces it.
 */
package bias.beach;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.example.StandInServer;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game's side in the tests, as the start example plays it: the stand-in server, WeChat on the
 * device, the game's activity and Atom's start calls.
 */
public class Game {
    public static Activity act;
    private static HttpServer server;

    /** Serves folder as ad.service.example (and answers pay.example); null stops the server. */
    public static void serve(String folder) throws Exception {
        if (server != null) {
            server.stop(0);
        }
        // Each call stops the previous server first, so at most one server runs at a time.
        server = folder == null ? null : StandInServer.start(new File(folder));
    }

    /** Serves folder and starts the game, the first time only: the plug-in starts once. */
    public static void startOnce(String folder) throws Exception {
        if (act == null) {
            serve(folder);
            start();
        }
    }

    /** Atom.onCreate, setHandleName and init, as the game calls them at its start. */
    public static Activity start() {
        // The package and the activity are created only on the first call. Later calls rerun the
        // three Atom calls on the same activity.
        if (act == null) {
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            // Installs a bare package entry under that name, so lookups for it on the device
            // succeed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
            act = Robolectric.buildActivity(Activity.class).setup().get();
        }
        Atom.onCreate(act);
        Atom.setHandleName(act, "Ads");
        Atom.init(act);
        return act;
    }

    /** Runs the main looper until done holds; fails after about 10 s. */
    public static void until(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // 500 steps of 20 ms sleep come to about 10 s. The failure message names what was
            // being awaited.
            assertTrue("waited in vain for " + what, i < 500);
            step();
        }
    }

    /** Runs the main looper for about ms of real time (the plug-in keeps 2 s between two shows). */
    public static void run(long ms) throws Exception {
        // Runs ms / 20 steps of 20 ms each, so 500 gives 25 steps, and any remainder under 20 ms
        // is dropped.
        for (long i = 0; i < ms / 20; i++) {
            step();
        }
    }

    private static void step() throws Exception {
        // Advances the looper clock by 10 ms and runs the tasks due by then. The real sleep after
        // it lets other threads, such as a network fetch, make progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(20);
    }

    /** Until Unity has the message, such as "Ads.handleResult(1,7)". */
    public static void heard(String message) throws Exception {
        until(message, () -> UnityPlayer.messages.contains(message));
    }

    /**
     * The next activity the game's activity started. It is read from that activity's own
     * Instrumentation, which stays the first test's while the plug-in keeps the first activity.
     */
    public static Intent started() {
        // mInstrumentation is a private Activity field, hence the reflection. The shadow's
        // getNextStartedActivity returns the next queued intent and removes it, or returns null
        // when none is queued.
        Instrumentation instrumentation = ReflectionHelpers.getField(act, "mInstrumentation");
        return ReflectionHelpers.callInstanceMethod(shadowOf(instrumentation), "getNextStartedActivity");
    }

    /** WeChat's answer, once it is sent, opens the given WXPayEntryActivity. */
    public static void answerWeChat(Class<? extends Activity> entry) throws Exception {
        Intent[] answer = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        until("WeChat's answer", () -> (answer[0] = started()) != null);
        // Only create runs on the entry activity, so its onCreate handles the intent, while the
        // activity is never started or resumed.
        Robolectric.buildActivity(entry, answer[0]).create();
    }
}
