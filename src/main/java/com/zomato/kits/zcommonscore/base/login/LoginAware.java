/*
 * Implementers supply onUserLogin, a hook with no arguments and no result.
 */
package com.zomato.kits.zcommonscore.base.login;

public interface LoginAware {
    void onUserLogin();
}
