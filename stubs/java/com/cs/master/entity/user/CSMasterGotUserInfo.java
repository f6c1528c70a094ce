// Stand-in for the channel host SDK's logged-in user info (not the real SDK).
package com.cs.master.entity.user;

public class CSMasterGotUserInfo {
    private final String channelName;
    private final String userCode;
    private final String userName;
    private final String token;

    public CSMasterGotUserInfo(String channelName, String userCode, String userName, String token) {
        this.channelName = channelName;
        this.userCode = userCode;
        this.userName = userName;
        this.token = token;
    }

    public String getChannelName() {
        return channelName;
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
