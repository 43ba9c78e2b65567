/*
 * One Robolectric test of AdManager's loading dialog. It checks that the dialog closes only on a
 * stopLoading with its own platform and type, and that its cancel button counts exactly one
 * failure for a provider that never answers. The test sets switchState itself, because the dialog
 * appears only while it is "on".
 */
package bias.beach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.a.a.a.a.config.ChannelConfig.AdType;
import com.a.a.a.a.core.AdPlatform;
import com.a.a.a.a.core.DefaultChannel;
import com.ads.core.AdManager;
import com.app.AdTimes;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The loading dialog a pending video shows while switchState is "on". */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    @Test
    public void dialogEndsWithItsOwnLoadOnlyAndItsCancelFailsTheLoadOnce() throws Exception {
        AdManager.init(Robolectric.buildActivity(Activity.class).setup().get());
        AdTimes.switchState = "on";
        // started twice, it ends with its own platform and type, and leaves no dialog behind
        AdManager.startLoading(AdPlatform.bu, AdType.Video);
        // A second start must not leave an extra dialog open, which the loop below checks across
        // every dialog shown.
        AdManager.startLoading(AdPlatform.bu, AdType.Video);
        Game.run(100);
        // Two stops with a different platform or type follow, and the dialog must still be showing
        // after both.
        AdManager.stopLoading(AdPlatform.bu, AdType.AD);
        AdManager.stopLoading(AdPlatform.Null, AdType.Banner);
        Game.run(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AdManager.stopLoading(AdPlatform.bu, AdType.Video);
        Game.run(100);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // gdt's provider answers as Null, so only the cancel ends its wait: one failure, not two
        AdManager.startLoading(AdPlatform.gdt, AdType.Video);
        // Lets looper time pass with the dialog still open. failCount is read afterwards, so any
        // failure counted by then is part of the baseline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        int failures = DefaultChannel.getInstance().getState(AdType.Video).failCount;
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(failures + 1, DefaultChannel.getInstance().getState(AdType.Video).failCount);
    }
}
