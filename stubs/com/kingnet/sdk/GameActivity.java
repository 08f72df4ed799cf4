// Stand-in for the game engine's host activity: it starts the SDK and follows gamepads.
package com.kingnet.sdk;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.Bundle;

public class GameActivity extends Activity implements InputManager.InputDeviceListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitSdk();
    }

    public void InitSdk() {
        SdkManager.log("InitSdk");
    }

    public void registerGamepad() {
        getSystemService(InputManager.class).registerInputDeviceListener(this, null);
        SdkManager.log("registerGamepad");
    }

    public void unregisterGamepad() {
        getSystemService(InputManager.class).unregisterInputDeviceListener(this);
        SdkManager.log("unregisterGamepad");
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        SdkManager.log("onInputDeviceAdded: " + deviceId);
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        SdkManager.log("onInputDeviceRemoved: " + deviceId);
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        SdkManager.log("onInputDeviceChanged: " + deviceId);
    }
}
