/*
 * Robolectric tests of Atom's device data, HMAC helper, dialog, toast, log and callback routing.
 * Before each test, the listed ANDROID_ID is stored and Atom.onCreate is rerun, so every test
 * starts with logging enabled. One activity is built and shared by all tests in the class.
 */
package bias.beach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ads.util.LoggerUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Atom's device data and plain calls, answered from the device as Robolectric sets it up. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private static Activity act;

    @Before
    public void start() {
        // The field is static and never reset, so the activity is built once per JVM and reused.
        if (act == null) {
            act = Robolectric.buildActivity(Activity.class).setup().get();
        }
        // a listed device: logging stays on
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2cfe14c7161889");
        Atom.onCreate(act);
    }

    @Test
    public void deviceData() throws Exception {
        assertEquals("5f2cfe14c7161889", Atom.getDeviceID());
        TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM operator and no signatures set, both values come back as empty strings.
        assertEquals("", Atom.getMcc());
        assertEquals("", Atom.getSha());
        // The MCC is the first three digits of the operator code, so 46001 gives 460.
        shadowOf(tm).setSimOperator("46001");
        // Writes a signature into the package info Robolectric keeps, giving getSha bytes to hash.
        // The expected digest is 40 upper-case hex digits.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c4")};
        assertEquals("460", Atom.getMcc());
        assertEquals("DD9236432E8732C134A94E8F875A5A6A8F6AE105", Atom.getSha());
        // getBasicData returns JSON whose three fields match the single getters.
        JSONObject data = new JSONObject(Atom.getBasicData());
        assertEquals("5f2cfe14c7161889", data.getString("deviceId"));
        assertEquals("460", data.getString("mcc"));
        assertEquals("DD9236432E8732C134A94E8F875A5A6A8F6AE105", data.getString("sha"));
    }

    @Test
    public void encodingStringIsHmacSha256() {
        // The expected value is the HMAC-SHA256 of the message under that key, written as
        // lower-case hex.
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                Atom.encodingString("key", "The quick brown fox jumps over the lazy dog"));
    }

    @Test
    public void alertDialogShowsTextAndOk() {
        Atom.showAlertDialog("Hello");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hello", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void setHandleNameRedirectsAnswers() {
        // setHandleName without an activity changes the receiver of every later Unity message.
        Atom.setHandleName("Other");
        // The callback string becomes the arguments of handleResult as given.
        Atom.sendAdComplCallBack("1,7");
        // Ad 99 has nothing ready, so Atom answers at once with result 0 and that id.
        Atom.showAd(99);
        assertTrue(UnityPlayer.messages.contains("Other.handleResult(1,7)"));
        assertTrue(UnityPlayer.messages.contains("Other.handleResult(0,99)"));
    }

    @Test
    public void commonLogAndToast() throws Exception {
        Atom.commonLog("who", "what");
        // The message is joined as "who: what" and logged under the tag Logger, as the first entry
        // for that tag.
        assertEquals("who: what", ShadowLog.getLogsForTag("Logger").get(0).msg);
        Atom.toast("hi");
        // The toast does not appear synchronously, so the test steps the looper until it shows.
        Game.until("the toast", () -> "hi".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void debugModeOnlyForListedDevices() {
        assertTrue(LoggerUtil.enabled);
        // A device id that is not listed turns logging off when the check runs again.
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        LoggerUtil.checkDebugMode(act);
        assertFalse(LoggerUtil.enabled);
    }
}
