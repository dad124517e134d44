package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.utils.PermissionUtils

/**
 * The permission reason dialog's answer: the primary button asks for the permission, or, once the
 * system stopped asking (isSettingsButton), sends the user to settings; the secondary one declines.
 */
interface PermissionDialogCallback : PermissionUtils.DialogInteraction {
    fun onPermissionGranted()

    fun onPermissionDenied(shouldShowRationale: Boolean)

    fun onOptionalPermissionSkipped()

    override fun onPrimaryClick(isSettingsButton: Boolean) {
        if (isSettingsButton) onPermissionDenied(true) else onPermissionGranted()
    }

    override fun onSecondaryClick() {
        onPermissionDenied(false)
    }
}
