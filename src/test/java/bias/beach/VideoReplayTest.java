/*
 * Sets up a bare activity and loads a config inline with only a bu video and ext site 5. It then
 * asks for slot 5 at once, before the posted video load has answered. A ProgressDialog must be the
 * first dialog shown, and by the time Unity hears 1 for slot 5 that dialog must be gone.
 */
package bias.beach;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ads.sdk.common.mediation.manager.AdConfigManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A video asked for before it has loaded: the loading dialog, then the show once it is ready. */
@RunWith(RobolectricTestRunner.class)
public class VideoReplayTest {
    @Test
    public void videoAskedBeforeItLoadsPlaysOnceReady() throws Exception {
        Atom.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        // Unity's answers are addressed to this name, which is why the test listens for
        // Ads.handleResult.
        Atom.setHandleName("Ads");
        AdConfigManager.getInstance().load(new JSONObject("{'params':{'buAppId':'1','buVideoId':'3','switchState':'on'},"
                + "'ad_config':[{'ad_type':2,'pop_type':2,'ad_detail':['bu_90_0']}],'ad_ext':[{'ext_site':'5','ext_type':2}]}"));
        Atom.showAd(5);
        Game.heard("Ads.handleResult(1,5)");
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertFalse(loading.isShowing());
    }
}
