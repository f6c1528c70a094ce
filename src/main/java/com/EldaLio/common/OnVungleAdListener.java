/*
 * Ad callbacks by placement id: start, then end with view and click flags.
 */
package com.EldaLio.common;

public interface OnVungleAdListener {

    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);
}
