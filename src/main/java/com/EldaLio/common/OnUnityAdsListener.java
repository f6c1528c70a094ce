/*
 * Ad playback callbacks by placement id: start, completed, skipped, or error with a message.
 */
package com.EldaLio.common;

public interface OnUnityAdsListener {

    void onUnityAdsStart(String placementId);

    void onUnityAdsCompleted(String placementId);

    void onUnityAdsSkipped(String placementId);

    void onUnityAdsError(String placementId, String message);
}
