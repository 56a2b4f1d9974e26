package com.telmerex.locker.api.dtd;

/**
 * Holds only the user id from the login response.
 */
public class UserLoginData {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
