// Stand-in for the Facebook sign-in wrapper: the sign-in service is not here, so each call is logged.
package com.kingnet.facebook;

import android.app.Activity;
import android.content.Intent;

import com.kingnet.sdk.SdkManager;

public class FacebookListener {

    public void onCreate(Activity activity) {
        SdkManager.log("FacebookListener.onCreate");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkManager.log("FacebookListener.onActivityResult: " + requestCode + ", " + resultCode);
    }
}
