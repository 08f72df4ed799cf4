/*
 * Checks that the RegisterGamepad and UnregisterGamePad events, sent through SdkManager, add and
 * remove the launched MainActivity as an input device listener. registered asks InputManagerGlobal
 * for the activity's place in its listener list by reflection.
 */
package com.galnetra.gundambattle.mycard;

import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;

import com.kingnet.sdk.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GamepadTest {

    private static boolean registered(MainActivity activity) {
        // findInputDeviceListenerLocked is called by name; ClassParameter passes the activity
        // typed as InputDeviceListener so the lookup matches that method's parameter type, and a
        // negative index is read as not registered.
        int index = ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "findInputDeviceListenerLocked",
                ClassParameter.from(InputManager.InputDeviceListener.class, activity));
        return index >= 0;
    }

    @Test
    public void gamepadEventsRegisterAndUnregisterTheActivity() throws Exception {
        MainActivity activity = GameHost.launch();
        // Launching alone is expected to leave the activity unregistered; only the event should
        // add it.
        assertFalse(registered(activity));
        SdkManager.sendEvent("RegisterGamepad", "{}");
        assertTrue(registered(activity));
        SdkManager.sendEvent("UnregisterGamePad", "{}");
        assertFalse(registered(activity));
    }
}
