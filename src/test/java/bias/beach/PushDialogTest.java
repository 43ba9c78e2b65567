/*
 * Shows the push image dialog through Atom.showAd and checks three things: the window's layout
 * params, the tap path and a missing image. The JSON gives an ad id, a percent position, an image
 * name and a reference size of 300 x 200. start waits for the reward video, because tapping the
 * image plays it and its reward both answers Unity and closes the dialog.
 */
package bias.beach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.a.a.a.a.popup.ImageAdDialog;
import com.app.AdTimes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Atom.showAd(activity, content): the push image dialog, sized to the screen from the config's
 * screen_width x screen_height (1920 x 1080 in stubs/ad).
 */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {
    @Before
    public void start() throws Exception {
        Game.startOnce("stubs/ad");
        Game.until("the reward video", Atom::checkVideoIsReadyToPlay);
    }

    /**
     * Takes the newest dialog Robolectric recorded. The cast fails if showAd put up any other kind
     * of dialog, and the assert requires it to be on screen.
     */
    private static ImageAdDialog show(String imageName) {
        Atom.showAd(Game.act, "{'adId':'7','xPercent':50,'yPercent':25,'imageName':'" + imageName + "','width':300,'height':200}");
        ImageAdDialog dialog = (ImageAdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void assertPlaced(ImageAdDialog dialog, int x, int y, int width, int height) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(x, params.x);
        assertEquals(y, params.y);
        assertEquals(width, params.width);
        assertEquals(height, params.height);
    }

    @Test
    public void tapPlaysTheAdAndTheRewardClosesTheDialog() throws Exception {
        ImageAdDialog dialog = show("push0");
        // The image is looked up as the first child of the content view's first child, so a change
        // to the dialog's layout breaks this lookup.
        View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) ((ViewGroup) content).getChildAt(0);
        assertTrue(image.performClick());
        Game.heard("Ads.handleResult(1,7)");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sizeAndPlaceFollowTheScreen() throws Exception {
        // portrait 320 x 470: the reference size is read swapped, 1080 x 1920; 300 x 200 becomes
        // 88 x 48, placed at 50% and 25% of the room left
        ImageAdDialog portrait = show("push0");
        // The expected values fit truncation. 300*320/1080 = 88.9 gives 88, and 200*470/1920 =
        // 48.96 gives 48. x = (320-88)*0.5 = 116, and y = (470-48)*0.25 = 105.5 gives 105.
        assertPlaced(portrait, 116, 105, 88, 48);
        // shown once more, it keeps its size
        portrait.hide();
        // Showing the same dialog again must not scale it a second time; scaling 88 x 48 once more
        // would shrink it further.
        portrait.show();
        assertPlaced(portrait, 116, 105, 88, 48);
        // Closing the native ad also ends the push dialog, and it must clear the static
        // AdTimes.dialog.
        Atom.closeNativeAd();
        assertNull(AdTimes.dialog);

        // Switches Robolectric's configuration to a 470 x 320 landscape screen, so the next show
        // must read the screen size afresh.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        // Landscape keeps the 1920 x 1080 reference. 300*470/1920 = 73.4 gives 73, and
        // 200*320/1080 = 59.3 gives 59. x = (470-73)*0.5 = 198.5 gives 198, and y = (320-59)*0.25
        // = 65.25 gives 65.
        assertPlaced(show("push0"), 198, 65, 73, 59);
    }

    @Test
    public void missingImageThrowsNothing() throws Exception {
        // An image name with no resource must still put the dialog on screen, because show asserts
        // isShowing, and it must not throw.
        show("no_such_image");
    }
}
