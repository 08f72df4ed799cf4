package com.galnetra.gundambattle.mycard;

import android.app.Activity;

import com.kingnet.sdk.SdkManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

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

    static void sendPayment(String orderId, String url, String authCode) throws Exception {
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

    static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkManager")) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
