// Stand-in for the Toutiao AppLog agent (not the real SDK): logs each call with tag "AppLog".
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {

    private static final String TAG = "AppLog";

    public static void init(Context context, String appId) {
        Log.i(TAG, "init " + appId);
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "user " + id);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause");
    }
}
