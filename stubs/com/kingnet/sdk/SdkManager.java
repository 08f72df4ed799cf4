// Stand-in for the SDK's bridge to the game, written from its callers: a registry of event
// listeners, the entry through which the game sends its events, and the callbacks the game
// receives (the game engine is not here, so they are handed on by log).
package com.kingnet.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {

    public enum Event { Init, Uninit, Payment, RestorePurchase, RegisterGamepad, UnregisterGamePad }

    public enum eAppUpdateType {
        Cdn;

        public int GetCode() {
            return ordinal();
        }
    }

    public interface EventListener {
        void handleEvent(Event event, JSONObject jsonObject) throws JSONException;
    }

    public static boolean hasUi;
    public static String channelId;
    public static String payPlatform;
    public static int appUpdateType;

    private static final String TAG = "SdkManager";
    private static final Map<Event, List<EventListener>> mListeners = new EnumMap<Event, List<EventListener>>(Event.class);

    public static synchronized void registerEvent(Event event, EventListener listener) {
        List<EventListener> list = mListeners.get(event);
        if (list == null) {
            list = new ArrayList<EventListener>();
            mListeners.put(event, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static synchronized void unregisterEvent(Event event, EventListener listener) {
        List<EventListener> list = mListeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * The game's entry: sends the event of this name, with its JSON text, to every listener registered for it.
     */
    public static void sendEvent(String eventName, String json) throws JSONException {
        Event event = Event.valueOf(eventName);
        JSONObject jsonObject = new JSONObject(json);
        List<EventListener> list = new ArrayList<EventListener>();
        synchronized (SdkManager.class) {
            if (mListeners.containsKey(event)) {
                list.addAll(mListeners.get(event));
            }
        }
        for (EventListener listener : list) {
            listener.handleEvent(event, jsonObject);
        }
    }

    public static void onInitSucc() {
        log("onInitSucc");
    }

    public static void onPaymentCallback(String message) {
        log("onPaymentCallback: " + message);
    }

    public static void onRestorePurchaseCallback(String message) {
        log("onRestorePurchaseCallback: " + message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
