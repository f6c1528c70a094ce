/*
 * Writes the online role to private SharedPreferences once per login. alreadySave blocks further
 * saves until resetAlreadySave or shutDown clears it. setContext must run first, because
 * preferences() reads the context.
 */
package com.EldaLio.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the role the user is playing online, once per login, until the game exits.
 */
public class OnLineUser {

    private static final OnLineUser instance = new OnLineUser();
    private Context context;
    private boolean alreadySave;

    public static OnLineUser getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        // The application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("okgame_online_role", Context.MODE_PRIVATE);
    }

    public void saveOnLineRoleInfo(String serverId, String serverName, String roleId, String roleName, String userName) {
        // Only the first call after a reset writes. Later calls with a different role are ignored
        // until resetAlreadySave.
        if (!alreadySave) {
            preferences().edit()
                    .putString("ServerId", serverId)
                    .putString("ServerName", serverName)
                    .putString("RoleId", roleId)
                    .putString("RoleName", roleName)
                    .putString("UserName", userName)
                    .apply();
            alreadySave = true;
        }
    }

    public void resetAlreadySave() {
        alreadySave = false;
    }

    /** The role goes offline when the game exits. */
    public void shutDown() {
        // Without a context there is nothing to clear, but the flag below is reset either way.
        if (context != null) {
            preferences().edit().clear().apply();
        }
        alreadySave = false;
    }
}
