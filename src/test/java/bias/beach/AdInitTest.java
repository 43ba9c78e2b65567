/*
 * Robolectric tests, run in name order, checking that Game.start and Atom.init start ad platforms
 * only when the server returns a config. The failing case must run first, because Game keeps its
 * activity and the plug-in starts only once.
 */
package bias.beach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.a.a.config.ChannelConfig;
import com.a.a.a.a.core.AdManager;
import com.ads.sdk.common.mediation.util.PrefUtil;
import com.app.AdTimes;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/** Atom.onCreate and Atom.init fetch the ad config and start the platforms it names. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdInitTest {
    @Test
    public void a_serverDownOr404StartsNothing() throws Exception {
        Game.serve("stubs/ad");
        // Stops the server that was just started, so the fetch in Game.start reaches nothing.
        Game.serve(null);
        Game.start();
        Game.run(500);
        assertFalse(Atom.checkVideoIsReadyToPlay());

        // Serving the src folder gives the 404 case that the test name covers.
        Game.serve("src");
        Atom.init(Game.act);
        Game.run(500);
        assertFalse(Atom.checkVideoIsReadyToPlay());
        assertFalse(AdManager.platformMap.containsKey(ChannelConfig.AdType.Video));
        // Neither fetch delivered params, so switchState keeps "off".
        assertEquals("off", AdTimes.switchState);
    }

    @Test
    public void b_initLoadsConfigAndPlatforms() throws Exception {
        Game.serve("stubs/ad");
        Game.start();
        // until steps the main looper so that the fetch's posted load can run; it fails after
        // about 10 s.
        Game.until("the reward video", Atom::checkVideoIsReadyToPlay);
        // params: stored, and those named after a setting set it
        assertEquals("945113561", PrefUtil.getString("buVideoId", ""));
        assertEquals("on", AdTimes.switchState);
        assertEquals(30, AdTimes.videoCooldown);
        assertTrue(AdTimes.paidNoAd);
        // every queued platform has started
        assertTrue(AdManager.platformMap.get(ChannelConfig.AdType.Video).isEmpty());
        assertTrue(AdManager.platformMap.get(ChannelConfig.AdType.AD).isEmpty());
    }
}
