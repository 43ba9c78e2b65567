/*
 * Asks Atom.showAd and newShowAd for slot ids configured in stubs/ad, and checks two things: the
 * Ads.handleResult answer Unity hears (1 shown, 0 refused) and the AppLog event each refusal
 * leaves. start waits for a loaded reward video, moves time past the guard between shows and
 * clears shared state. Tests that change other static AdTimes fields put them back within the
 * test.
 */
package bias.beach;

import static org.junit.Assert.assertTrue;

import com.a.a.a.a.config.AdDetail;
import com.a.a.a.a.config.ChannelConfig;
import com.ads.sdk.common.mediation.manager.AdConfigManager;
import com.app.AdTimes;
import com.bytedance.applog.AppLog;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Atom.showAd and newShowAd against stubs/ad, and the answers Unity gets. */
@RunWith(RobolectricTestRunner.class)
public class ShowAdTest {
    @Before
    public void start() throws Exception {
        Game.startOnce("stubs/ad");
        Game.until("the reward video", Atom::checkVideoIsReadyToPlay);
        // past the 2 s guard between two shows; no cooldown unless a test sets one
        Game.run(2100);
        AdTimes.videoCooldown = 0;
        // Clearing the messages lets the emptiness check in bannerAndNativeEndNotShown see only
        // its own calls.
        UnityPlayer.messages.clear();
    }

    @Test
    public void videoAndInterstitialSlotsPlay() throws Exception {
        Atom.showAd(7);
        Game.heard("Ads.handleResult(1,7)");
        // Running 2.1 s between two shows clears the guard, so any refusal that follows comes from
        // the rule under test and not from the guard.
        Game.run(2100);
        Atom.showAd(3);
        Game.heard("Ads.handleResult(1,3)");
        assertTrue(AppLog.events.contains("show_full {\"platform\":\"bu\",\"index\":\"3\"}"));
    }

    @Test
    public void slotWithoutExtOrPastItsLimitIsRefused() throws Exception {
        // Slot 99 has no ext entry, so it is refused at once.
        Atom.showAd(99);
        Game.heard("Ads.handleResult(0,99)");
        // The first show of slot 9 plays; the next one below is refused as past its limit and
        // logged as ad_limited_1.
        Atom.showAd(9);
        Game.heard("Ads.handleResult(1,9)");
        Game.run(2100);
        // The first show used up the loaded video, so the test waits for another one; otherwise
        // the refusal could come from having no video rather than from the limit.
        Game.until("the next video", Atom::checkVideoIsReadyToPlay);
        Atom.showAd(9);
        Game.heard("Ads.handleResult(0,9)");
        assertTrue(AppLog.events.contains("ad_limited_1"));
    }

    @Test
    public void adDetailPastItsShowLimitIsPassedOver() throws Exception {
        // Takes the first video detail and sets its limit to one past its current count. For
        // example, with a count of 3 the limit becomes 4; the first show raises the count to 4,
        // and the second show finds that detail full and answers 0.
        AdDetail bu = AdConfigManager.getInstance().getChannelConfigs().get(ChannelConfig.AdType.Video).getAdDetails().get(0);
        bu.setShowLimit(bu.count + 1);
        try {
            Atom.showAd(8);
            Game.heard("Ads.handleResult(1,8)");
            Game.run(2100);
            Game.until("the next video", Atom::checkVideoIsReadyToPlay);
            Atom.showAd(8);
            Game.heard("Ads.handleResult(0,8)");
            assertTrue(AppLog.events.contains("ad_not_show_1"));
        } finally {
            // Puts back the limit of 0 that the other tests show videos with, even when an assert
            // fails.
            bu.setShowLimit(0);
        }
    }

    @Test
    public void secondVideoInsideCooldownIsRefused() throws Exception {
        // A cooldown of 30 must cover a second video only 2.1 s after the first.
        AdTimes.videoCooldown = 30;
        Atom.showAd(7);
        Game.heard("Ads.handleResult(1,7)");
        Game.run(2100);
        Atom.showAd(7);
        Game.heard("Ads.handleResult(0,7)");
        // A cooldown refusal sends two answers, one with the id and one without, and then a toast.
        Game.heard("Ads.handleResult(0)");
        Game.until("the toast", () -> "please try later!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newPlayerGetsNoInterstitial() throws Exception {
        // Slot 3 is the interstitial slot seen in videoAndInterstitialSlotsPlay. With 600 s of
        // new-player protection it is refused, and the protection is set back to 0 straight after.
        AdTimes.newPlayerProtectSeconds = 600;
        Atom.showAd(3);
        Game.heard("Ads.handleResult(0,3)");
        AdTimes.newPlayerProtectSeconds = 0;

        Game.run(2100);
        // With new-player mode on and a popup cooldown of 600, slot 4 is refused too.
        AdTimes.newPlayerMode = true;
        AdTimes.popupCooldownSeconds = 600;
        Atom.showAd(4);
        Game.heard("Ads.handleResult(0,4)");
        AdTimes.newPlayerMode = false;
    }

    @Test
    public void bannerAndNativeEndNotShown() throws Exception {
        // Neither the banner (slot 5) nor the native ad (slot 6) is filled, and Unity gets no
        // answer for either. Only the two ad_not_show events show the refusals, and the two close
        // calls must send nothing either.
        Atom.showAd(5);
        Atom.showNativeAd("6", 0, 10, 10, 100);
        Game.until("both refusals", () -> AppLog.events.contains("ad_not_show_2") && AppLog.events.contains("ad_not_show_4"));
        Atom.closeBannerAd();
        Atom.closeNativeAd();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void newShowAdFollowsPositionWeight() throws Exception {
        // newShowAd also weighs the position. Slot 8 at position 2 and slot 7 at position 9 are
        // refused, while slot 7 at position 2 plays.
        Atom.newShowAd(8, 2);
        Game.heard("Ads.handleResult(0,8)");
        Atom.newShowAd(7, 2);
        Game.heard("Ads.handleResult(1,7)");
        Atom.newShowAd(7, 9);
        Game.heard("Ads.handleResult(0,7)");
    }
}
