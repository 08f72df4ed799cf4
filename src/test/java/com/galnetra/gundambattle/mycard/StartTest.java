/*
 * Checks that Init is answered only once MainActivity has launched, and that launching sets
 * SdkManager's channel, pay platform, UI flag and update type and reaches the Google sign-in
 * onStart. The Init sent before launch finds no listener, so no onInitSucc is logged.
 */
package com.galnetra.gundambattle.mycard;

import com.kingnet.sdk.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchRegistersForInit() throws Exception {
        SdkManager.sendEvent("Init", "{}");
        assertFalse(GameHost.logged("onInitSucc"));

        GameHost.launch();
        assertEquals("mycard", SdkManager.channelId);
        assertEquals("mycard", SdkManager.payPlatform);
        assertFalse(SdkManager.hasUi);
        // In this stub GetCode is the enum ordinal, so Cdn gives 0.
        assertEquals(SdkManager.eAppUpdateType.Cdn.GetCode(), SdkManager.appUpdateType);
        assertTrue(GameHost.logged("GoogleSignInListener.onStart"));

        SdkManager.sendEvent("Init", "{}");
        assertTrue(GameHost.logged("onInitSucc"));
    }
}
