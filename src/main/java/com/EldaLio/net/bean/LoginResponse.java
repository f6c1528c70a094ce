/*
 * Gson fills this class by reflection from the login JSON, as BaseAccountActivity.login shows. The
 * field names are capitalised to match the server's keys, because Gson maps by field name. No
 * setter or constructor assigns them. Any key missing from the answer leaves its String field null
 * and its int field 0.
 */
package com.EldaLio.net.bean;

/**
 * The server's answer to a login. The flags use 0 for yes; RegisterType is 0 for a known account.
 */
public class LoginResponse {

    private String UserId;
    private String UserCode;
    private String NickName;
    private String Secret;
    private String LoginToken;
    private String SessionKey;
    private String ServerUrl;
    private int PhoneFlag;
    private int AccountFlag;
    private int FastFlag;
    /**
     * Because 0 is also the default when the key is missing, an absent RegisterType reads the same
     * as a known account.
     */
    private int RegisterType;

    public String getUserId() {
        return UserId;
    }

    public String getUserCode() {
        return UserCode;
    }

    public String getNickName() {
        return NickName;
    }

    public String getSecret() {
        return Secret;
    }

    public String getLoginToken() {
        return LoginToken;
    }

    public String getSessionKey() {
        return SessionKey;
    }

    public String getServerUrl() {
        return ServerUrl;
    }

    public int getPhoneFlag() {
        return PhoneFlag;
    }

    public int getAccountFlag() {
        return AccountFlag;
    }

    public int getFastFlag() {
        return FastFlag;
    }

    public int getRegisterType() {
        return RegisterType;
    }
}
