/*
 * Declares the contract for registering, removing and notifying callbacks that react to a user
 * login or a guest login.
 */
package com.zomato.kits.zcommonscore.base.login

interface ILoginObserver {
    fun addUserLogInObserver(userLoggedInCallBack: UserLoggedInCallBack)
    fun addGuestLogInObserver(guestLoginCallback: GuestLoginCallback)
    fun notifyOnUserLogin()
    fun notifyOnGuestLogIn()
    fun removeUserLogInObserver(userLoggedInCallBack: UserLoggedInCallBack)
    fun removeGuestLogInObserver(guestLoginCallback: GuestLoginCallback)
}
