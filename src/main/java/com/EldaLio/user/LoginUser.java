/*
 * Holds an immutable account record. LoginUserCache turns it into JSON and back with Gson.
 */
package com.EldaLio.user;

/**
 * An account that logged in on this device, kept by LoginUserCache.
 */
public class LoginUser {

    /**
     * BaseAccountActivity.login saves ACCOUNT_PWD. The cache keeps this value per account next to
     * the name and password.
     */
    public enum LoginType {FAST_LOGIN, ACCOUNT_PWD, PHONE_CODE}

    private final String name;
    private final String password;
    private final LoginType type;

    public LoginUser(String name, String password, LoginType type) {
        this.name = name;
        this.password = password;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public LoginType getType() {
        return type;
    }
}
