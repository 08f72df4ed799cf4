package com.galnetra.gundambattle.mycard;

import com.kingnet.sdk.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Robolectric hosts the app. Android launches MainActivity, the game sends
 * Init and one Payment, and the MyCard pay screen that was started answers back to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        MainActivity activity = GameHost.launch();
        SdkManager.sendEvent("Init", "{}");
        GameHost.sendPayment("order1", "http://localhost:8080/notify", "auth1");
        GameHost.runPayScreen(activity);
    }
}
