/*
 * Works out storage or media access for ChatSDKMainActivity and, when access is missing, asks for
 * it. checkStoragePermission returns FULL when every permission for mediaType is granted. On
 * Android 14 and later it returns PARTIAL when only user-selected visual media is granted.
 * Otherwise it returns DENIED, after either showing a rationale snackbar whose OK action calls
 * launchStoragePermissionRequest or launching the request directly. With a null launcher it only
 * reports the status.
 */
package com.zomato.chatsdk.chatsdk

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.ChatSDKMainActivity
import com.zomato.android.zcommons.permissions.PermissionChecksHelper
import com.zomato.android.zcommons.permissions.StoragePermissionMediaType
import com.zomato.android.zcommons.permissions.StoragePermissionStatus
import com.zomato.ui.atomiclib.init.AtomicUiKit

object StoragePermissionHelper {

    @JvmStatic
    fun checkStoragePermission(
        activity: ChatSDKMainActivity,
        launcher: ActivityResultLauncher<Array<String>>?,
        markMessagesAsRead: Boolean,
        rationaleMessage: Int?,
        mediaType: StoragePermissionMediaType,
    ): StoragePermissionStatus {
        val sdkVersion = Build.VERSION.SDK_INT

        // The legacy storage pair below TIRAMISU; from TIRAMISU the media permissions for mediaType.
        val permissions = PermissionChecksHelper.getRequiredPermissions(mediaType)

        val permissionCheckList = permissions.map {
            ContextCompat.checkSelfPermission(activity, it)
        }

        // Counts the granted results against the list size. For example, 1 of 2 granted gives no
        // FULL.
        val allGranted = permissionCheckList.filter {it == PackageManager.PERMISSION_GRANTED }.size == permissions.size
        if (allGranted) {
            return StoragePermissionStatus.FULL
        }

        // Computed before the PARTIAL check but used only when choosing between the snackbar and a
        // direct launch.
        val shouldShowRationale = permissions.any { permission ->
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }

        // This runs after the FULL check, so a complete grant always wins. For example, on API 34
        // with media access denied but user-selected access granted, the result is PARTIAL and no
        // request is launched.
        if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                    == PackageManager.PERMISSION_GRANTED)) {
            return StoragePermissionStatus.PARTIAL
        }

        // The snackbar appears only when all three conditions hold. If any one is false the
        // request launches directly, or nothing happens when launcher is null.
        if (launcher != null && markMessagesAsRead && shouldShowRationale) {
            val rootView = activity.findViewById<View>(android.R.id.content)
            // rationaleMessage is a string resource id. When it is null the text falls back to
            // ChatSdkConfig.storageRationale, or to empty text.
            Snackbar.make(
                rootView,
                if (rationaleMessage != null) AtomicUiKit.getString(rationaleMessage) else ChatSdkConfig.storageRationale.orEmpty(),
                Snackbar.LENGTH_INDEFINITE
            ).setAction(R.string.ok) {
                launchStoragePermissionRequest(launcher, mediaType, it)
            }.show()
        } else {
            launcher?.launch(permissions.toTypedArray())
        }
        // DENIED is returned at once. The user's answer arrives later through the launcher's
        // result callback, not through this return value.
        return StoragePermissionStatus.DENIED
    }

    /**
     * Requests the same permissions for mediaType as checkStoragePermission.
     */
    @JvmStatic
    fun launchStoragePermissionRequest(
        launcher: ActivityResultLauncher<Array<String>>,
        mediaType: StoragePermissionMediaType,
        view: View,
    ) {
        launcher.launch(PermissionChecksHelper.getRequiredPermissions(mediaType).toTypedArray())
    }
}
