package com.zomato.kits.zcommonscore.base.interfaces;

/**
 * add class to this interface when any class wants to listen to soft key bord event it's is opened or closed
 */

public interface KeyboardVisibilityListener {
    /**
     * will be callend when soft keyboard is opened
     */
    void onKeyboardShown();
    /**
     * will be called when soft keyboard closed
     */
    void onKeyboardHidden();
}
