// Stand-in for the channel host SDK's logged-in user info (not the real SDK).
package com.cs.master.entity.user;

public class CSMasterGotUserInfo {
    private final String userCode;
    private final String userName;
    private final String token;

    public CSMasterGotUserInfo(String userCode, String userName, String token) {
        this.userCode = userCode;
        this.userName = userName;
        this.token = token;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
