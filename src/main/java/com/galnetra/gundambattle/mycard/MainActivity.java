/*
 * Sets up the shared SdkManager for the mycard channel and connects three listeners to the
 * activity lifecycle: MyCardListener for payments, plus Google sign-in and Facebook listeners.
 * onCreate writes static SdkManager settings after the base onCreate, and InitSdk creates the
 * listeners. onStart and onActivityResult then forward to those listeners, so they depend on
 * InitSdk having run first; until it has, the listener fields are still null.
 */
package com.galnetra.gundambattle.mycard;

import android.content.Intent;
import android.os.Bundle;

import com.kingnet.facebook.FacebookListener;
import com.kingnet.google_signin.GoogleSignInListener;
import com.kingnet.sdk.GameActivity;
import com.kingnet.sdk.SdkManager;

public class MainActivity extends GameActivity {

    private MyCardListener mListener;
    private GoogleSignInListener mGoogleSignInListener;
    private FacebookListener mFacebookListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // These are static fields, so the settings apply to every user of SdkManager in the
        // process.
        SdkManager.hasUi = false;
        SdkManager.channelId = "mycard";
        SdkManager.payPlatform = "mycard";
        SdkManager.appUpdateType =  SdkManager.eAppUpdateType.Cdn.GetCode();

    }

    @Override
    public void InitSdk() {
        super.InitSdk();

        // The MyCardListener constructor registers itself for SdkManager events, so creating it
        // here is what turns on payment handling.
        mListener = new MyCardListener(this);
        mGoogleSignInListener = new GoogleSignInListener();
        mFacebookListener = new FacebookListener();

        mGoogleSignInListener.onCreate(this);
        mFacebookListener.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleSignInListener.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every listener gets every result, and MyCardListener ignores request codes that are not
        // its own.
        mListener.onActivityResult(requestCode, resultCode, data);
        mGoogleSignInListener.onActivityResult(requestCode, resultCode, data);
        mFacebookListener.onActivityResult(requestCode, resultCode, data);
    }
}
