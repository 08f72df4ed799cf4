// Stand-in for the Google sign-in wrapper: the sign-in service is not here, so each call is logged.
package com.kingnet.google_signin;

import android.app.Activity;
import android.content.Intent;

import com.kingnet.sdk.SdkManager;

public class GoogleSignInListener {

    public void onCreate(Activity activity) {
        SdkManager.log("GoogleSignInListener.onCreate");
    }

    public void onStart() {
        SdkManager.log("GoogleSignInListener.onStart");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkManager.log("GoogleSignInListener.onActivityResult: " + requestCode + ", " + resultCode);
    }
}
