/*
 * Holds what a permission rationale dialog shows: the permissions, a title, a message, an optional
 * button color, and a flag set when any permission should not show a rationale. Each constructor
 * derives the title and message from the first permission through PermissionUtils unless they are
 * passed in. isNeverAsk is computed once at construction, so it reflects only that moment.
 */
package com.zomato.android.zcommons.permissions

import android.app.Activity
import android.text.TextUtils
import androidx.core.app.ActivityCompat

class PermissionDialogInfo {

    val permissions: Array<String>

    /**
     * Stays 0 for constructors that take no color, and only constructors can set it.
     */
    var buttonColor: Int = 0
        private set

    val title: String

    val message: String?

    val isNeverAsk: Boolean

    constructor(permission: String, activity: Activity) {
        permissions = arrayOf(permission)
        title = PermissionUtils.getRationalTitleWithPermission(permissions.getOrNull(0))
        message = PermissionUtils.getRationalMessageWithPermission(permission)
        isNeverAsk = anyShouldShowRationale(activity, permissions)
    }

    constructor(permission: String, buttonColor: Int, activity: Activity) {
        permissions = arrayOf(permission)
        this.buttonColor = buttonColor
        title = PermissionUtils.getRationalTitleWithPermission(permissions.getOrNull(0))
        message = PermissionUtils.getRationalMessageWithPermission(permission)
        isNeverAsk = anyShouldShowRationale(activity, permissions)
    }

    constructor(permissions: Array<String>, buttonColor: Int, activity: Activity) {
        this.permissions = permissions
        this.buttonColor = buttonColor
        // getOrNull(0) passes null to PermissionUtils for an empty array instead of throwing.
        title = PermissionUtils.getRationalTitleWithPermission(permissions.getOrNull(0))
        message = PermissionUtils.getRationalMessageWithPermission(permissions.getOrNull(0))
        isNeverAsk = anyShouldShowRationale(activity, permissions)
    }

    constructor(permission: String, activity: Activity, message: String?) {
        permissions = arrayOf(permission)
        title = PermissionUtils.getRationalTitleWithPermission(permissions.getOrNull(0))
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // message derived from the permission.
        this.message = when (TextUtils.isEmpty(message)) {
            true -> PermissionUtils.getRationalMessageWithPermission(permission)
            else -> message
        }
        isNeverAsk = anyShouldShowRationale(activity, permissions)
    }

    constructor(permissions: Array<String>, activity: Activity, message: String?) {
        // TODO: This only setting the title based on the first permission
        this.permissions = permissions
        title = PermissionUtils.getRationalTitleWithPermission(permissions.getOrNull(0))
        this.message = when (TextUtils.isEmpty(message)) {
            true -> PermissionUtils.getRationalMessageWithPermission(permissions.getOrNull(0))
            else -> message
        }
        isNeverAsk = anyShouldShowRationale(activity, permissions)
    }

    /**
     * The only constructor that takes a caller-supplied title, so no title is derived here.
     */
    constructor(permission: String, activity: Activity, message: String?, title: String) {
        permissions = arrayOf(permission)
        this.title = title
        this.message = when (TextUtils.isEmpty(message)) {
            true -> PermissionUtils.getRationalMessageWithPermission(permissions.getOrNull(0))
            else -> message
        }
        isNeverAsk = anyShouldShowRationale(activity, permissions)
    }

    companion object {
        // Returns true as soon as any permission should not show a rationale
        private fun anyShouldShowRationale(activity: Activity, ps: Array<String>): Boolean {
            // Stops at the first permission for which the system says no rationale is due; an
            // empty array yields false.
            for (p in ps)
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p))
                    return true
            return false
        }
    }
}
