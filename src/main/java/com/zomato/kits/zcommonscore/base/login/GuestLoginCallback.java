/*
 * Registered via UserLoggedInCallBackListener.addGuestLoginCallBack for guest login events.
 */
package com.zomato.kits.zcommonscore.base.login;

public interface GuestLoginCallback {
    void onGuestLogin();
}
