/*
 * Robolectric tests of how AdConfigManager chooses an ad_detail entry for a video or an
 * interstitial slot. The helper loads a one-type config, clears each provider's completed flag,
 * requests a slot and then reads back which provider was asked. That way each assertion sees only
 * the request made by that call. Entries read as platform_weight_limit.
 */
package bias.beach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.a.a.a.a.config.AdSlot2;
import com.a.a.a.a.config.ChannelConfig;
import com.a.a.a.a.core.AdPlatform;
import com.a.a.a.a.core.AdProviderBase;
import com.a.a.a.a.core.DefaultChannel;
import com.a.a.a.a.core.TtAdProvider;
import com.ads.core.AdManager;
import com.ads.sdk.common.mediation.manager.AdConfigManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Which ad_detail entry serves a slot, by the type's policy, while no platform has an ad loaded:
 * a video is then asked of the entry picked and replayed when it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPolicyTest {
    @Before
    public void start() {
        AdManager.init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The platform a video slot is asked of under this Video config. */
    private static AdPlatform picked(String config) throws Exception {
        // The single-quoted JSON is accepted by org.json's lenient parser.
        AdConfigManager.getInstance().load(new JSONObject("{'ad_config':[" + config + "]}"));
        for (AdProviderBase provider : new AdProviderBase[]{DefaultChannel.getInstance(), TtAdProvider.getInstance()}) {
            // Clearing both providers first means a completed flag can only come from this call's
            // request.
            provider.clearCompleted(ChannelConfig.AdType.Video);
        }
        AdSlot2 slot = new AdSlot2();
        slot.type = ChannelConfig.AdType.Video;
        AdConfigManager.getInstance().showVideoSlot(slot);
        // The default channel is checked first, so the answer is gdt if both providers were asked.
        if (DefaultChannel.getInstance().getState(ChannelConfig.AdType.Video).completed) {
            return AdPlatform.gdt;
        }
        // Null means neither provider was asked.
        return TtAdProvider.getInstance().getState(ChannelConfig.AdType.Video).completed ? AdPlatform.bu : AdPlatform.Null;
    }

    @Test
    public void policiesPickAmongEntries() throws Exception {
        // Codes 2 and 4 pick different platforms from the same two entries and weights.
        assertEquals(AdPlatform.gdt, picked("{'ad_type':2,'pop_type':2,'ad_detail':['gdt_10_0','bu_90_0']}"));
        assertEquals(AdPlatform.bu, picked("{'ad_type':2,'pop_type':4,'ad_detail':['gdt_10_0','bu_90_0']}"));
        // Giving gdt state 0 steers the code-3 policy to bu. Giving bu the same state next steers
        // it back to gdt.
        AdConfigManager.getInstance().updateState(AdPlatform.gdt, ChannelConfig.AdType.Video, 0);
        assertEquals(AdPlatform.bu, picked("{'ad_type':2,'pop_type':3,'ad_detail':['gdt_10_0','bu_90_0']}"));
        AdConfigManager.getInstance().updateState(AdPlatform.bu, ChannelConfig.AdType.Video, 0);
        assertEquals(AdPlatform.gdt, picked("{'ad_type':2,'pop_type':3,'ad_detail':['gdt_10_0','bu_90_0']}"));
        // Under code 1, the entry with weight 0 is never picked in any of twenty rounds, whichever
        // side carries the 100.
        for (int i = 0; i < 20; i++) {
            assertEquals(AdPlatform.bu, picked("{'ad_type':2,'pop_type':1,'ad_detail':['gdt_0_0','bu_100_0']}"));
            assertEquals(AdPlatform.gdt, picked("{'ad_type':2,'pop_type':1,'ad_detail':['gdt_100_0','bu_0_0']}"));
        }
    }

    @Test
    public void entryPastItsLimitIsPassedOver() throws Exception {
        // The gdt entry carries a limit of 1 in its third field.
        AdConfigManager.getInstance().load(new JSONObject("{'ad_config':[{'ad_type':2,'pop_type':2,'ad_detail':['gdt_10_1','bu_90_0']}]}"));
        // A count of 1 on the first entry, gdt, puts it at its limit, so the slot must go to bu
        // despite the code-2 policy.
        AdConfigManager.getInstance().getChannelConfigs().get(ChannelConfig.AdType.Video).getAdDetails().get(0).count = 1;
        TtAdProvider.getInstance().clearCompleted(ChannelConfig.AdType.Video);
        AdSlot2 slot = new AdSlot2();
        slot.type = ChannelConfig.AdType.Video;
        AdConfigManager.getInstance().showVideoSlot(slot);
        // Only bu's flag is read, and it was cleared just before the request.
        assertTrue(TtAdProvider.getInstance().getState(ChannelConfig.AdType.Video).completed);
    }

    @Test
    public void interstitialWithNothingReadyAnswersZero() throws Exception {
        // With ad_type 1 the entry configures the AD type, the type the slot asks for below.
        AdConfigManager.getInstance().load(new JSONObject("{'ad_config':[{'ad_type':1,'pop_type':2,'ad_detail':['gdt_10_0','bu_90_0']}]}"));
        AdSlot2 slot = new AdSlot2();
        slot.type = ChannelConfig.AdType.AD;
        // The slot id comes back as the second number in the answer sent to Unity.
        slot.id = 3;
        AdConfigManager.getInstance().showAdSlot(slot);
        // Matched with contains, so the receiver name in front does not matter. The 0 result comes
        // straight back because no platform has an ad loaded.
        assertTrue(UnityPlayer.messages.contains(".handleResult(0,3)"));
    }
}
