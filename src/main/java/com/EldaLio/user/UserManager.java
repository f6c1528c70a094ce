package com.EldaLio.user;

import android.text.TextUtils;

/**
 * Holds the user of the current login.
 */
public class UserManager {

    public static class User {

        private final String userName;
        private final String uid;

        User(String userName, String uid) {
            this.userName = userName;
            this.uid = uid;
        }

        public String getUserName() {
            return userName;
        }

        /** The user code that the server knows the user by. */
        public String getUid() {
            return uid;
        }

        public boolean isLogin() {
            return !TextUtils.isEmpty(uid);
        }
    }

    private static final UserManager instance = new UserManager();
    private User user = new User("", "");

    public static UserManager getInstance() {
        return instance;
    }

    /** The secret is kept in ApiConfig.userSecret by the login. */
    public void saveUser(String userName, String secret, String userCode) {
        user = new User(userName, userCode);
    }

    public void cleanUser() {
        user = new User("", "");
    }

    public User getUser() {
        return user;
    }
}
