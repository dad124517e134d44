/*
 * Static entry points over the shared LoginObserverImpl instance. Two methods broadcast user or
 * guest login events, and four add or remove callbacks. Null callbacks are ignored before they
 * reach the observer. This class keeps no state: every call fetches the instance again, so all
 * registrations live in the observer.
 */
package com.zomato.kits.zcommonscore.base.login;

public class UserLoggedInCallBackListener {
    public static void userLoginEvent() {
        LoginObserverImpl.Companion.getInstance().notifyOnUserLogin();
    }

    public static void guestLoginEvent() {
        LoginObserverImpl.Companion.getInstance().notifyOnGuestLogIn();
    }

    public static void addUserLoggedInCallBack(UserLoggedInCallBack callBack) {
        if (callBack != null) {
            LoginObserverImpl.Companion.getInstance().addUserLogInObserver(callBack);
        }
    }

    public static void removeUserLoggedInCallBack(UserLoggedInCallBack callBack) {
        if (callBack != null) {
            LoginObserverImpl.Companion.getInstance().removeUserLogInObserver(callBack);
        }
    }

    public static void addGuestLoginCallBack(GuestLoginCallback callBack) {
        if (callBack != null) {
            LoginObserverImpl.Companion.getInstance().addGuestLogInObserver(callBack);
        }
    }

    public static void removeGuestLoginCallBack(GuestLoginCallback callBack) {
        if (callBack != null) {
            LoginObserverImpl.Companion.getInstance().removeGuestLogInObserver(callBack);
        }
    }
}
