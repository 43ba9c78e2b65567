/*
 * Robolectric tests of how one ad_config entry, an ad_ext entry and the params object are parsed.
 * Entries go straight through ChannelConfig.loadFromJson. The last test instead loads a whole
 * config through AdConfigManager and reads the settings it pushes into AdTimes, PrefUtil and the
 * manager.
 */
package bias.beach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.a.a.a.a.config.AdDetail;
import com.a.a.a.a.config.AdExtension;
import com.a.a.a.a.config.ChannelConfig;
import com.a.a.a.a.core.AdManager;
import com.a.a.a.a.core.AdPlatform;
import com.ads.sdk.common.mediation.manager.AdConfigManager;
import com.ads.sdk.common.mediation.util.PrefUtil;
import com.app.AdTimes;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules by which the server's ad config is read. */
@RunWith(RobolectricTestRunner.class)
public class ChannelConfigTest {
    /**
     * Builds a ChannelConfig from a single ad_config object, bypassing AdConfigManager.
     */
    private static ChannelConfig config(String json) throws Exception {
        ChannelConfig config = new ChannelConfig();
        config.loadFromJson(new JSONObject(json));
        return config;
    }

    @Test
    public void adDetailAndPositionDetail() throws Exception {
        ChannelConfig video = config("{'ad_type':2,'pop_type':3,'ad_detail':['bu_70_2','junk','gdt_5'],"
                + "'position_detail':['1_1000','2_0','x_5','3']}");
        assertEquals(ChannelConfig.AdType.Video, video.getAdType());
        List<AdDetail> details = video.getAdDetails();
        // Three entries yield two details, and only the first has a platform, so only bu enters
        // the platform map for Video.
        assertEquals(2, details.size());
        assertEquals(AdPlatform.bu, details.get(0).getPlatform());
        assertEquals(70, details.get(0).getWeight());
        assertEquals(2, details.get(0).getShowLimit());
        assertNull(details.get(1).getPlatform());
        assertEquals(Arrays.asList(AdPlatform.bu), AdManager.platformMap.get(ChannelConfig.AdType.Video));
        // Position 1 with 1000 is shown, position 2 with 0 is not, and position 3, which has no
        // second field, is not shown either.
        assertTrue(video.isPositionShown(1));
        assertFalse(video.isPositionShown(2));
        assertFalse(video.isPositionShown(3));

        // a weight that is no number drops all the details; a type that is no number is Null
        assertNull(config("{'ad_type':1,'ad_detail':['bu_x_1']}").getAdDetails());
        assertEquals(ChannelConfig.AdType.Null, config("{'ad_type':'2'}").getAdType());
    }

    @Test
    public void policyCodes() throws Exception {
        // The index is the pop_type code. Codes 0 and 5 give no policy, and codes 1 to 4 map to
        // the four constants in the order listed.
        ChannelConfig.PopPolicy[] policies = {null, ChannelConfig.PopPolicy.概率, ChannelConfig.PopPolicy.顺序,
                ChannelConfig.PopPolicy.切换, ChannelConfig.PopPolicy.优先, null};
        for (int code = 0; code < policies.length; code++) {
            assertEquals(policies[code], config("{'ad_type':1,'pop_type':" + code + "}").getPolicy());
        }
    }

    @Test
    public void extSiteLists() throws Exception {
        // ext_site is a comma list. Each number in it yields one extension that shares the other
        // fields, and 'x' yields none.
        List<AdExtension> exts = AdExtension.parseExtensions(new JSONObject(
                "{'ext_site':'3,x,7','ext_type':2,'ext_prop':300,'ext_limit':2,'ext_plat':'BU','ext_cd':1}"));
        assertEquals(2, exts.size());
        assertEquals(3, exts.get(0).siteId);
        assertEquals(7, exts.get(1).siteId);
        // ext_type 2 reads as Video, the same as ad_type 2.
        assertEquals(ChannelConfig.AdType.Video, exts.get(1).type);
        assertEquals(300, exts.get(1).prop);
        assertEquals(2, exts.get(1).limit);
        // 'BU' in upper case still gives bu, and an ext_cd of 1 turns cooldownEnabled on.
        assertEquals(AdPlatform.bu, exts.get(1).platform);
        assertTrue(exts.get(1).cooldownEnabled);
        // An empty site list gives no extensions. A missing ext_plat gives platform Null, not a
        // null reference.
        assertTrue(AdExtension.parseExtensions(new JSONObject("{'ext_site':''}")).isEmpty());
        assertEquals(AdPlatform.Null, AdExtension.parseExtensions(new JSONObject("{'ext_site':'4'}")).get(0).platform);
    }

    @Test
    public void paramsToSettings() throws Exception {
        com.ads.core.AdManager.init(Robolectric.buildActivity(Activity.class).setup().get());
        // Every param arrives as a string and is converted to the type of the setting it names,
        // for example '45' to the int 45 and 'true' to a boolean.
        AdConfigManager.getInstance().load(new JSONObject("{'params':{'videoCooldown':'45','newPlayerMode':'1',"
                + "'switchState':'on','paidNoAd':'true','rewardInterstitial':'true','buAppId':'77','adInitDelay':'x'},"
                + "'ad_config':[{'ad_type':2}],'ad_ext':[{'ext_site':'7,8','ext_type':2}]}"));
        assertEquals(45, AdTimes.videoCooldown);
        assertTrue(AdTimes.newPlayerMode);
        assertEquals("on", AdTimes.switchState);
        assertTrue(AdTimes.paidNoAd);
        assertTrue(AdConfigManager.getInstance().rewardInterstitial);
        // 'x' is not a number, and adInitDelay is 0 after the load.
        assertEquals(0, AdTimes.adInitDelay);
        // buAppId is kept in PrefUtil under its own name, as a string.
        assertEquals("77", PrefUtil.getString("buAppId", ""));
        assertTrue(AdConfigManager.getInstance().hasAdType(ChannelConfig.AdType.Video));
        // Site 8, the second in '7,8', is found by its id and carries the type from ext_type.
        assertEquals(ChannelConfig.AdType.Video, AdConfigManager.getInstance().getAdExtension(8).type);
    }
}
