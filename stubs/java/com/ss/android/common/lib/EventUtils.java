// Stand-in for the Toutiao AppLog event helper (not the real SDK): logs register/login events with tag "AppLog".
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

    private static final String TAG = "AppLog";

    public static void setRegister(String method, boolean success) {
        Log.i(TAG, "register " + method + " " + success);
    }

    public static void setLogin(String method, boolean success) {
        Log.i(TAG, "login " + method + " " + success);
    }
}
