/*
 * Checks that MainActivity hands an activity result with request code 64206 on to both sign-in
 * stubs, which log the code and result, and does not treat it as a pay result. The result comes
 * through Robolectric's receiveResult for an intent the test starts itself; -1 in the expected
 * lines is RESULT_OK.
 */
package com.galnetra.gundambattle.mycard;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInResultTest {

    @Test
    public void resultReachesBothSignInListenersAndNotThePayment() {
        MainActivity activity = GameHost.launch();
        Intent signIn = new Intent("sign-in");
        activity.startActivityForResult(signIn, 64206);
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());

        assertTrue(GameHost.logged("GoogleSignInListener.onActivityResult: 64206, -1"));
        assertTrue(GameHost.logged("FacebookListener.onActivityResult: 64206, -1"));
        assertFalse(GameHost.logged("onPaymentCallback"));
    }
}
