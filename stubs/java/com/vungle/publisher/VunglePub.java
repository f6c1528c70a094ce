// Stand-in for the Vungle publisher SDK (not the real SDK): loads finish at once, each play consumes the load.
package com.vungle.publisher;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {

    private static final String TAG = "VungleSDK";

    private static VunglePub instance;

    private boolean initialized;
    private final Set<String> playablePlacements = new HashSet<String>();
    private final List<VungleAdEventListener> listeners = new ArrayList<VungleAdEventListener>();

    private VunglePub() {
    }

    public static synchronized VunglePub getInstance() {
        if (instance == null) {
            instance = new VunglePub();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * This calls back at once and ignores placementIds, whereas Vungle initializes asynchronously.
     */
    public void init(Activity activity, String appId, String[] placementIds, VungleInitListener listener) {
        if (appId == null || appId.length() == 0) {
            listener.onFailure(new IllegalArgumentException("appId is empty"));
            return;
        }
        initialized = true;
        listener.onSuccess();
    }

    public void clearAndSetEventListeners(VungleAdEventListener... ls) {
        listeners.clear();
        for (VungleAdEventListener l : ls) {
            listeners.add(l);
        }
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public boolean isAdPlayable(String placementId) {
        return playablePlacements.contains(placementId);
    }

    /**
     * The placement becomes playable at once, with no download, whereas Vungle loads ads
     * asynchronously and reports availability later.
     */
    public void loadAd(String placementId) {
        if (!initialized) {
            Log.w(TAG, "loadAd before init: " + placementId);
            return;
        }
        playablePlacements.add(placementId);
        for (VungleAdEventListener l : snapshot()) {
            l.onAdAvailabilityUpdate(placementId, true);
        }
    }

    public void playAd(String placementId, Object adConfig) {
        if (!isAdPlayable(placementId)) {
            for (VungleAdEventListener l : snapshot()) {
                l.onUnableToPlayAd(placementId, initialized ? "ad not loaded" : "not initialized");
            }
            return;
        }
        // Consumed before the events, so a listener that reloads in onAdEnd sees it as not playable.
        playablePlacements.remove(placementId);
        List<VungleAdEventListener> current = snapshot();
        for (VungleAdEventListener l : current) {
            l.onAdStart(placementId);
        }
        for (VungleAdEventListener l : current) {
            // No video plays here; every view ends at once as successful with no click.
            l.onAdEnd(placementId, true, false);
        }
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    private List<VungleAdEventListener> snapshot() {
        return new ArrayList<VungleAdEventListener>(listeners);
    }
}
