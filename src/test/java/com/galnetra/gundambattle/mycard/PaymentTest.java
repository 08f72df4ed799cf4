/*
 * Drives one order after another through MainActivity's MyCard payment in a single Robolectric
 * test, checking each by the SDK's log lines and by whether the order's receipt file exists. Two
 * loopback NotifyServers stand in for the game's server, one checking signatures with HASH_KEY and
 * one with another key, so confirmation can pass or fail. The activity and servers are shared by
 * all steps, and each sendPayment clears the log first, so each check sees only its own order's
 * lines.
 */
package com.galnetra.gundambattle.mycard;

import android.app.Activity;

import com.kingnet.sdk.SdkManager;
import com.sun.net.httpserver.HttpServer;

import gameserver.NotifyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Shared with RestorePurchaseTest; the tests expect a payment to be confirmed only by a server
     * holding this key.
     */
    static final String HASH_KEY = "YOUR_MYCARD_HASH_KEY";

    /**
     * The pay result the tests treat as paid, with the order as facTradeSeq; paid("o1") gives
     * returnCode 1, payResult 3, facTradeSeq o1 and amount 30.
     */
    static String paid(String orderId) {
        return "{\"returnCode\":\"1\",\"payResult\":\"3\",\"facTradeSeq\":\"" + orderId + "\",\"amount\":\"30\"}";
    }

    @Test
    public void paymentAndPayResult() throws Exception {
        MainActivity activity = GameHost.launch();
        // Port 0 lets the system pick a free port, read back below to build each notify url.
        HttpServer server = NotifyServer.start(0, HASH_KEY);
        HttpServer otherKeyServer = NotifyServer.start(0, "another key");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/notify";
        String otherKeyUrl = "http://127.0.0.1:" + otherKeyServer.getAddress().getPort() + "/notify";

        // paid and confirmed by the server: the game gets the item, the receipt is gone
        GameHost.sendPayment("o1", url, "a1");
        // The receipt is written as soon as the Payment is accepted, before the pay screen
        // answers.
        assertTrue(GameHost.receipt(activity, "o1").exists());
        GameHost.answerPayScreen(activity, Activity.RESULT_OK, paid("o1"));
        // Waited for, since the confirming post to the server is answered on another thread; the
        // JSON is what the game receives.
        GameHost.awaitLog("onPaymentCallback: {\"itemId\":\"gem_60\",\"roleId\":\"r1\",\"amount\":\"30\",\"currency\":\"TWD\"}");
        assertFalse(GameHost.receipt(activity, "o1").exists());

        // a server that holds another key refuses the signature
        GameHost.sendPayment("o2", otherKeyUrl, "a2");
        GameHost.answerPayScreen(activity, Activity.RESULT_OK, paid("o2"));
        GameHost.awaitLog("PURCHASE_VERIFY_FAILED");

        // not paid: the returnMsg reaches the game
        GameHost.sendPayment("o3", url, "a3");
        GameHost.answerPayScreen(activity, Activity.RESULT_OK, "{\"returnCode\":\"1\",\"payResult\":\"0\",\"returnMsg\":\"declined\"}");
        // Checked at once, with no wait: an unpaid result is expected to be reported without any
        // call to the server.
        assertTrue(GameHost.logged("PURCHASE_PRODUCT_FAILED message:declined"));
        assertFalse(GameHost.receipt(activity, "o3").exists());

        // cancelled on the pay screen
        GameHost.sendPayment("o4", url, "a4");
        GameHost.runPayScreen(activity);
        assertTrue(GameHost.logged("PURCHASE_USER_CANCEL"));
        assertFalse(GameHost.receipt(activity, "o4").exists());

        // an empty auth code: no receipt, no pay screen
        GameHost.sendPayment("o5", url, "");
        // An empty auth code is expected to fail before any receipt is written or pay screen
        // started, so no started activity is left to take.
        assertTrue(GameHost.logged("PURCHASE_PRODUCT_FAILED"));
        assertFalse(GameHost.receipt(activity, "o5").exists());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // a field missing
        SdkManager.sendEvent("Payment", "{\"serverId\":\"s1\"}");
        assertTrue(GameHost.logged("DEVELOPER_ERROR"));
        server.stop(0);
        otherKeyServer.stop(0);
    }
}
