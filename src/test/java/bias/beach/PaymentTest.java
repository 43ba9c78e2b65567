/*
 * Drives Atom's charge entry points against the order server and the WeChat SDK classes. It checks
 * the PayCallback messages Unity hears, and whether AppSettings marks the player as paid. Results
 * are read as handleResult(status, id, extra), where 1 means paid or priced and 0 means refused.
 * The tests share static state (answerPaid and paidUser) that nothing here resets, so their
 * alphabetical order is part of what they check.
 */
package bias.beach;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ads.sdk.common.mediation.manager.AppSettings;
import com.bytedance.applog.AppLog;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * Atom's charge calls: an order at pay.example, WeChat's answer through a WXPayEntryActivity, and
 * Unity's PayCallback. paidUser, once set, stays: the paid case runs last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PaymentTest {
    @Before
    public void start() throws Exception {
        Game.startOnce("stubs/ad");
    }

    @Test
    public void a_unpaidChargeAnswersZero() throws Exception {
        Atom.doCharge(1);
        // Each charge is answered through a different WXPayEntryActivity class, and both must pass
        // WeChat's unpaid answer on as status 0.
        Game.answerWeChat(com.zalnezo.asbg.wxapi.WXPayEntryActivity.class);
        Game.heard("PayCallback.handleResult(0,1,)");

        // offerCharge takes the id as a string where doCharge takes an int; both must end in the
        // same answer.
        Atom.offerCharge("3");
        Game.answerWeChat(com.tencent.tmgp.puzzleblock.wxapi.WXPayEntryActivity.class);
        Game.heard("PayCallback.handleResult(0,3,)");
        assertFalse(AppSettings.getInstance(Game.act).paidUser);
    }

    @Test
    public void b_unknownFeeAnswersZeroWithoutAnOrder() throws Exception {
        // Id 42 has no known fee, so the refusal must come without any order. After 200 ms of
        // running, nothing has been started by the charge.
        Atom.doChargeForString("42");
        Game.heard("PayCallback.handleResult(0,42,)");
        Game.run(200);
        assertNull(Game.started());
    }

    @Test
    public void c_checkOfferAnswersThePrice() throws Exception {
        Atom.checkOffer("2");
        // A known offer answers 1 with its price as the extra, given with two decimals.
        Game.heard("PayCallback.handleResult(1,2,30.00)");
        Atom.checkOffer("42");
        // An unknown offer answers 0 with no third field at all, not even the empty one that
        // charge answers carry.
        Game.heard("PayCallback.handleResult(0,42)");
        assertFalse(AppSettings.getInstance(Game.act).paidUser);
    }

    @Test
    public void d_paidChargeMarksThePaidUser() throws Exception {
        // The flag is static and is never set back here, so every later payment in this JVM is
        // answered as paid.
        com.tencent.a.a.f.a.answerPaid = true;
        Atom.doCharge(2);
        Game.answerWeChat(com.tencent.tmgp.puzzleblock.wxapi.WXPayEntryActivity.class);
        Game.heard("PayCallback.handleResult(1,2,)");
        // Offer 2 is logged as 300 gems at 30, the same price checkOffer("2") reports as 30.00 in
        // c_.
        assertTrue(AppLog.events.contains("purchase {\"item\":\"300 gems\",\"price\":30}"));
        assertTrue(AppSettings.getInstance(Game.act).paidUser);
    }
}
