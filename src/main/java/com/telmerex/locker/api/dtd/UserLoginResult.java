/*
 * Extends BaseResult with one UserLoginData payload, which stays null until setUserLoginData is
 * called.
 */
package com.telmerex.locker.api.dtd;

public class UserLoginResult extends BaseResult{

    private static final long serialVersionUID = 2864081332836218596L;
    private UserLoginData userLoginData;
    
    public UserLoginData getUserLoginData() {
        return userLoginData;
    }
    public void setUserLoginData(UserLoginData userLoginData) {
        this.userLoginData = userLoginData;
    }
}
