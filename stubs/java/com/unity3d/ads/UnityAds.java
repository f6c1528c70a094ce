// Stand-in for the Unity Ads entry point (not the real SDK): any non-empty placement is ready once initialized.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR
    }

    private static boolean initialized;
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String id, IUnityAdsListener l, boolean testMode) {
        if (id == null || id.length() == 0) {
            if (l != null) {
                l.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "gameId is empty");
            }
            return;
        }
        listener = l;
        initialized = true;
    }

    public static void setListener(IUnityAdsListener l) {
        listener = l;
    }

    /**
     * Any non-empty placement counts as READY once initialized, while Unity Ads reports READY only
     * after it has loaded an ad for that placement.
     */
    public static PlacementState getPlacementState(String placementId) {
        if (!initialized || placementId == null || placementId.length() == 0) {
            return PlacementState.NOT_AVAILABLE;
        }
        return PlacementState.READY;
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == PlacementState.READY;
    }

    public static void show(Activity activity, String placementId) {
        IUnityAdsListener l = listener;
        if (l == null) {
            return;
        }
        if (isReady(placementId)) {
            // Nothing is played here: start and a COMPLETED finish fire at once.
            l.onUnityAdsStart(placementId);
            l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        } else if (!initialized) {
            l.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "not initialized, cannot show " + placementId);
        } else {
            l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
        }
    }
}
