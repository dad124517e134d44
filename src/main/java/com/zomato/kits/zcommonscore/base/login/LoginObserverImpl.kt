/*
 * Keeps one shared registry of user-login and guest-login callbacks in separate lists; each notify
 * method runs every callback of its kind in insertion order, and instances come only from
 * getInstance.
 */
package com.zomato.kits.zcommonscore.base.login

import java.util.concurrent.CopyOnWriteArrayList

class LoginObserverImpl private constructor() : ILoginObserver {
    /**
     * Copy-on-write lists let a notify loop iterate a snapshot, so a callback that removes itself
     * or adds another does not disturb the pass already running.
     */
    private val userLoginCallbackList = CopyOnWriteArrayList<UserLoggedInCallBack>()
    private val guestLoginCallbackList = CopyOnWriteArrayList<GuestLoginCallback>()

    override fun addUserLogInObserver(userLoggedInCallBack: UserLoggedInCallBack) {
        if (!userLoginCallbackList.contains(userLoggedInCallBack))
            userLoginCallbackList.add(userLoggedInCallBack)
    }

    override fun addGuestLogInObserver(guestLoginCallback: GuestLoginCallback) {
        if (!guestLoginCallbackList.contains(guestLoginCallback))
            guestLoginCallbackList.add(guestLoginCallback)
    }

    override fun notifyOnUserLogin() {
        userLoginCallbackList.forEach { it.userHasLoggedIn() }
    }

    override fun notifyOnGuestLogIn() {
        guestLoginCallbackList.forEach { it.onGuestLogin() }
    }

    override fun removeUserLogInObserver(userLoggedInCallBack: UserLoggedInCallBack) {
        userLoginCallbackList.remove(userLoggedInCallBack)
    }

    override fun removeGuestLogInObserver(guestLoginCallback: GuestLoginCallback) {
        guestLoginCallbackList.remove(guestLoginCallback)
    }

    companion object {

        private var instance: LoginObserverImpl? = null

        fun getInstance(): LoginObserverImpl {

            // Created lazily on the first call; the second null check inside the lock stops two
            // threads that both saw null from each creating an instance.
            if (instance == null) {
                synchronized(LoginObserverImpl::class) {
                    if (instance == null) {
                        instance = LoginObserverImpl()
                    }
                }
            }

            return instance!!
        }

    }
}
