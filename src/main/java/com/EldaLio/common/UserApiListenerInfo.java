package com.EldaLio.common;

/**
 * The game overrides what it wants to hear of the user's state.
 */
public class UserApiListenerInfo {

    public void onLogout(Object obj) {
    }
}
