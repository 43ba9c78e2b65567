/*
 * Starts a bare activity instead of using Game.startOnce, then loads a config inline in which two
 * ad types each queue gdt before bu. It calls AdManager.initSplash and checks readiness on
 * TtAdProvider at two points: after 300 ms of running, and again after the main looper has been
 * moved 31 s ahead.
 */
package bias.beach;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.a.a.a.a.config.ChannelConfig;
import com.a.a.a.a.core.AdManager;
import com.a.a.a.a.core.TtAdProvider;
import com.ads.sdk.common.mediation.manager.AdConfigManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The platforms queued for a type start one after the other, each when the one before has begun. */
@RunWith(RobolectricTestRunner.class)
public class PlatformQueueTest {
    @Test
    public void queuedPlatformsStartInTurn() throws Exception {
        Atom.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        // The params carry only bu ids, so the readiness checks below depend on how the gdt inits
        // end, not on gdt filling anything.
        AdConfigManager.getInstance().load(new JSONObject("{'params':{'buAppId':'1','xr_buFullId':'2','buVideoId':'3'},"
                + "'ad_config':[{'ad_type':1,'pop_type':2,'ad_detail':['gdt_10_0','bu_90_0']},"
                + "{'ad_type':2,'pop_type':2,'ad_detail':['gdt_10_0','bu_90_0']}]}"));
        AdManager.initSplash();
        // Lets 300 ms of posted work run, so that any platform that hands on at once has already
        // started the next one in its queue.
        Game.run(300);
        // gdt's interstitial init hands on at once; its video init only when it times out
        assertTrue(TtAdProvider.getInstance().isReady(ChannelConfig.AdType.AD));
        assertFalse(TtAdProvider.getInstance().isReady(ChannelConfig.AdType.Video));
        // The main looper is paused under Robolectric; idleFor runs every task delayed up to 31 s.
        // If gdt's video timeout were longer than that, bu's video would never start and the last
        // assert would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Game.run(300);
        assertTrue(TtAdProvider.getInstance().isReady(ChannelConfig.AdType.Video));
    }
}
