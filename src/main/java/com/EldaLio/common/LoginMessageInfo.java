/*
 * Holds a login's user code, name and token as plain strings, each null until its setter runs.
 */
package com.EldaLio.common;

public class LoginMessageInfo {

    private String userCode;
    private String userName;
    /**
     * The token is stored as given; nothing here checks or expires it.
     */
    private String loginToken;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
