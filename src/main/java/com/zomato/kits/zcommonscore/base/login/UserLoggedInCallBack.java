/*
 * Registered via UserLoggedInCallBackListener.addUserLoggedInCallBack for user login events.
 */
package com.zomato.kits.zcommonscore.base.login;

public interface UserLoggedInCallBack {
    void userHasLoggedIn();
}
