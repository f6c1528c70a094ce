package com.EldaLio.http;

import android.util.Log;

/**
 * Records answers that did not come back with HTTP 200.
 */
public class NetworkErrorHandler {

    private static final NetworkErrorHandler instance = new NetworkErrorHandler();

    public static NetworkErrorHandler getInstance() {
        return instance;
    }

    public void onNetworkError() {
        Log.e("OkGameSdk", "network error");
    }
}
