// Stand-in for the channel host SDK's log helper (not the real SDK): logs with tag "CSMaster".
package com.cs.master.utils;

import android.util.Log;

public class LogUtil {
    public static void i(String msg) {
        Log.i("CSMaster", msg);
    }
}
