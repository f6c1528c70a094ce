package com.EldaLio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.EldaLio.common.LApplication;
import com.EldaLio.user.LoginUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first, kept in SharedPreferences.
 */
public class LoginUserCache {

    private static SharedPreferences preferences() {
        return LApplication.getContext().getSharedPreferences("okgame_login_users", Context.MODE_PRIVATE);
    }

    public static List<LoginUser> getLoginUsers() {
        List<LoginUser> users = new Gson().fromJson(preferences().getString("users", "[]"),
                new TypeToken<List<LoginUser>>() {
                }.getType());
        return users;
    }

    /** Puts the user first, in place of an earlier entry of the same name. */
    public static void saveLoginUser(LoginUser user) {
        List<LoginUser> users = new ArrayList<>();
        users.add(user);
        for (LoginUser cached : getLoginUsers()) {
            if (!cached.getName().equals(user.getName())) {
                users.add(cached);
            }
        }
        preferences().edit().putString("users", new Gson().toJson(users)).apply();
    }
}
