/*
 * Checks that RestorePurchase confirms every receipt left on disk and deletes each receipt it
 * confirms or cannot read. A confirmation is failed on purpose first: the server is started only
 * to learn a free port and then stopped, so the o1 receipt stays. A second receipt is made from
 * o1's JSON, and the server is restarted on the same port so the stored urls reach it again.
 */
package com.galnetra.gundambattle.mycard;

import android.app.Activity;

import com.kingnet.sdk.SdkManager;
import com.sun.net.httpserver.HttpServer;

import gameserver.NotifyServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestorePurchaseTest {

    @Test
    public void restoreConfirmsEveryStoredReceipt() throws Exception {
        MainActivity activity = GameHost.launch();
        HttpServer server = NotifyServer.start(0, PaymentTest.HASH_KEY);
        int port = server.getAddress().getPort();
        // Only the port number is kept; nothing listens on it until the restart below, so
        // confirming o1 fails.
        server.stop(0);
        String url = "http://127.0.0.1:" + port + "/notify";

        // a paid order whose confirmation failed (no server listening): its receipt stays and a second Payment is refused
        GameHost.sendPayment("o1", url, "a1");
        GameHost.answerPayScreen(activity, Activity.RESULT_OK, PaymentTest.paid("o1"));
        GameHost.awaitLog("MYCARD_DELIVER_FAILED");
        // While o1's receipt remains, a new Payment is expected to be refused with no pay screen
        // started.
        GameHost.sendPayment("o2", url, "a2");
        assertTrue(GameHost.logged("LAST_ORDER_NOT_COMPLETE"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // one more receipt in the same format
        File first = GameHost.receipt(activity, "o1");
        // orderId, authCode and itemId are replaced; the other fields, among them the url and
        // roleId, carry over from o1, so o2 notifies the same server.
        JSONObject second = new JSONObject(new String(Files.readAllBytes(first.toPath()), "UTF-8"))
                .put("orderId", "o2").put("authCode", "a2").put("itemId", "gem_120");
        Files.write(GameHost.receipt(activity, "o2").toPath(), second.toString().getBytes("UTF-8"));

        // Same port as the stored url, so both receipts now reach a server holding HASH_KEY.
        server = NotifyServer.start(port, PaymentTest.HASH_KEY);
        // Cleared so the count and item lines below can only come from this restore.
        ShadowLog.clear();
        SdkManager.sendEvent("RestorePurchase", "{}");
        // Checked at once while the items are awaited below: the count of 2 is expected before the
        // confirmations, which come back on another thread.
        assertTrue(GameHost.logged("onRestorePurchaseCallback: {\"count\":2}"));
        GameHost.awaitLog("{\"itemId\":\"gem_60\",\"roleId\":\"r1\",\"amount\":\"30\",\"currency\":\"TWD\"}");
        GameHost.awaitLog("{\"itemId\":\"gem_120\",\"roleId\":\"r1\",\"amount\":\"30\",\"currency\":\"TWD\"}");
        assertFalse(first.exists());
        assertFalse(GameHost.receipt(activity, "o2").exists());
        server.stop(0);

        // a receipt that is not JSON is deleted
        File broken = GameHost.receipt(activity, "broken");
        Files.write(broken.toPath(), "not json".getBytes("UTF-8"));
        // Both real receipts are gone by now, so only the broken file is left; it is expected to
        // be reported, counted as 0 and deleted.
        SdkManager.sendEvent("RestorePurchase", "{}");
        assertTrue(GameHost.logged("MYCARD_RECEIPT_FILE_ERROR"));
        assertTrue(GameHost.logged("onRestorePurchaseCallback: {\"count\":0}"));
        assertFalse(broken.exists());
    }
}
