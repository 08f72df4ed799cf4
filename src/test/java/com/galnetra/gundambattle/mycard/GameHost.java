package com.galnetra.gundambattle.mycard;

import android.app.Activity;
import android.content.Intent;

import com.kingnet.sdk.SdkManager;

import java.io.File;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import tw.com.mycard.paymentsdk.baseLib.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's and the game's part in the launcher and the tests: launches MainActivity as Android
 * does, sends the game's events through SdkManager and hands pay results back to MainActivity.
 */
class GameHost {

    static MainActivity launch() {
        ShadowLog.stream = System.out;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends a Payment for a new order; the SDK's log from here on is this order's. */
    static void sendPayment(String orderId, String url, String authCode) throws Exception {
        ShadowLog.clear();
        JSONObject object = new JSONObject().put("order_id", orderId).put("url", url).put("auth_code", authCode).put("is_sandbox", 1);
        JSONObject payment = new JSONObject().put("serverId", "s1").put("roleId", "r1").put("itemId", "gem_60").put("amount", "30")
                .put("object", object.toString());
        SdkManager.sendEvent("Payment", payment.toString());
    }

    /** Runs the pay screen that MainActivity started, as the MyCard stand-in answers it, and hands its answer back. */
    static void runPayScreen(MainActivity activity) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Class<? extends Activity> payClass = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("pay screen " + payClass.getName() + " started for request " + started.requestCode);
        ShadowActivity pay = shadowOf(Robolectric.buildActivity(payClass, started.intent).setup().get());
        shadowOf(activity).receiveResult(started.intent, pay.getResultCode(), pay.getResultIntent());
    }

    /** Hands back a pay result for the pay screen that MainActivity started, with the given result extra. */
    static void answerPayScreen(MainActivity activity, int resultCode, String payResult) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, new Intent().putExtra(Config.PaySDK_Result, payResult));
    }

    static File receipt(Activity activity, String orderId) {
        return new File(activity.getDir("Receipt", Activity.MODE_PRIVATE), orderId + ".dat");
    }

    static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkManager")) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the SDK's log line that holds this text: the server's answer comes on another thread. */
    static void awaitLog(String part) throws InterruptedException {
        for (int i = 0; i < 100 && !logged(part); i++) {
            Thread.sleep(100);
        }
        assertTrue("not logged: " + part, logged(part));
    }
}
