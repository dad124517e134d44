/*
 * Works out whether the app holds storage access for images or videos and, if not, asks for it.
 * getRequiredPermissions picks the permission names for the running API level.
 * checkStoragePermissions checks those names and rates the result FULL, PARTIAL or DENIED. On
 * DENIED it either shows a rationale snackbar whose action launches the request, or launches the
 * request directly through the caller's launcher. parseStorageGrantedPermissions turns the
 * launcher's result map back into the same status.
 */
package com.zomato.android.zcommons.permissions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.zomato.kits.zcommonscore.CommonCoreUtils
import com.zomato.kits.zcommonscore.R
import com.zomato.kits.zcommonscore.init.PermissionConfig
import com.zomato.ui.atomiclib.init.AtomicUiKit
import kotlin.jvm.JvmStatic

object PermissionChecksHelper {

    /**
     * Asks for storage permission when the snackbar's action button is clicked
     */
    private fun requestStoragePermissionFromSnackbar(
        activityResultLauncher: ActivityResultLauncher<Array<String>>,
        type: StoragePermissionMediaType,
        view: View
    ) {
        activityResultLauncher.askStoragePermission(type)
    }

    /**
     * This asks for storage permission
     */
    fun ActivityResultLauncher<Array<String>>.askStoragePermission(
        mediaType: StoragePermissionMediaType = StoragePermissionMediaType.IMAGES
    ) {
        // The launcher gets the same list that checkStoragePermissions checks, so its result map
        // fits parseStorageGrantedPermissions.
        this.launch(getRequiredPermissions(mediaType).toTypedArray())
    }

    fun getRequiredPermissions(
        mediaType: StoragePermissionMediaType
    ): MutableList<String> {
        val requiredPermissions: MutableList<String> = ArrayList()
        // From API 33 the media permissions matching the media type are required.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Below API 33 the media type is ignored and both legacy read and write permissions
            // are required.
            requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            requiredPermissions.add(Manifest.permission.READ_MEDIA_IMAGES)
            // From API 33, READ_MEDIA_IMAGES is always required, and READ_MEDIA_VIDEO is added for
            // any type other than IMAGES, giving two permissions instead of one.
            if (mediaType != StoragePermissionMediaType.IMAGES) {
                requiredPermissions.add(Manifest.permission.READ_MEDIA_VIDEO)
            }
        }
        return requiredPermissions
    }

    /**
     * check storage permission
     */
    @JvmStatic
    @JvmOverloads
    fun checkStoragePermissions(
        activity: Activity,
        resultLauncher: ActivityResultLauncher<Array<String>>? = null,
        shouldShowRationale: Boolean = true,
        rationaleStringID: Int? = null,
        mediaType: StoragePermissionMediaType = StoragePermissionMediaType.IMAGES
    ): StoragePermissionStatus {
        // When this returns true the status is FULL, with nothing checked or requested.
        if (PermissionChecks.checkForPreAndroidM()) return StoragePermissionStatus.FULL

        // check if each permission is granted or not
        val requiredPermissions = getRequiredPermissions(mediaType)
        // Keeps only the granted results to compare counts below; e.g. on API 33 with a non-IMAGES
        // type and only READ_MEDIA_IMAGES granted, 1 of 2 are granted, so the status is not FULL.
        val grantedCheckList = requiredPermissions.map {
            ContextCompat.checkSelfPermission(activity, it)
        }.filter { it == PackageManager.PERMISSION_GRANTED }

        // check if either full or partial or denied permission
        val storagePermissionStatus = when (grantedCheckList.size == requiredPermissions.size) {
            true -> StoragePermissionStatus.FULL

            else -> when {
                // From API 34 a grant of READ_MEDIA_VISUAL_USER_SELECTED, the user's limited
                // selection, counts as PARTIAL, which triggers no new request; below API 34 any
                // missing permission means DENIED.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                    ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                    ) == PackageManager.PERMISSION_GRANTED ->
                    StoragePermissionStatus.PARTIAL
                else -> StoragePermissionStatus.DENIED
            }
        }

        // If permission is denied, ask user to grant storage permission
        if (storagePermissionStatus == StoragePermissionStatus.DENIED) {
            // True when the system says a rationale should be shown for at least one required
            // permission.
            val isRationaleNeeded = requiredPermissions.firstOrNull {
                ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
            } != null
            when {
                // The snackbar waits indefinitely for the OK action before launching the request;
                // without rationale the launcher is used at once, and with no launcher nothing is
                // requested.
                resultLauncher != null && shouldShowRationale && isRationaleNeeded -> {
                    val view = activity.findViewById<View>(android.R.id.content)!!
                    val defaultMessage =
                        CommonCoreUtils.getPermissionRationale(PermissionConfig.PermissionType.STORAGE)
                    // A caller-supplied string resource takes priority over the configured storage
                    // rationale.
                    val message =
                        if (rationaleStringID != null) AtomicUiKit.getString(rationaleStringID) else defaultMessage
                    Snackbar
                        .make(view, message, Snackbar.LENGTH_INDEFINITE)
                        .setAction(
                            R.string.ok
                        ) {
                            requestStoragePermissionFromSnackbar(resultLauncher, mediaType, it)
                        }
                        .show()
                }
                resultLauncher != null -> resultLauncher.askStoragePermission(mediaType)
            }
        }
        // The status reflects the state before any request launched here; the outcome arrives
        // later through the launcher's callback.
        return storagePermissionStatus
    }

    /**
     * This function retrieves the storage permission grant status from the permission request results.
     *
     * @param results the granted result of the storage permission
     * @return the storage permission grant status
     */
    @JvmStatic
    fun parseStorageGrantedPermissions(
        results: Map<String, Boolean>
    ): StoragePermissionStatus {
        // From API 33 the "write" slot holds READ_MEDIA_VIDEO, matching the second permission
        // getRequiredPermissions may add.
        val readStoragePermissionConst =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_EXTERNAL_STORAGE else Manifest.permission.READ_MEDIA_IMAGES
        val writeStoragePermissionConst =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) Manifest.permission.WRITE_EXTERNAL_STORAGE else Manifest.permission.READ_MEDIA_VIDEO

        // A permission missing from the map counts as not granted.
        val isReadStorageGranted = results
            .filterKeys { it == readStoragePermissionConst }.values.firstOrNull() ?: false
        val isWriteStorageGranted = results
            .filterKeys { it == writeStoragePermissionConst }.values.firstOrNull() ?: false
        // Below API 33 both must be granted for FULL; from API 33 either is enough, e.g.
        // {READ_MEDIA_IMAGES=false, READ_MEDIA_VIDEO=true} gives FULL.
        when (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            true -> {
                if (isReadStorageGranted && isWriteStorageGranted) {
                    return StoragePermissionStatus.FULL
                }
            }
            else -> {
                if (isReadStorageGranted || isWriteStorageGranted) {
                    return StoragePermissionStatus.FULL
                }
            }
        }

        // The limited-selection check applies only from API 34; below that, anything not FULL is
        // DENIED.
        when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            true -> {
                if (results.filterKeys {
                        it == Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                    }.values.firstOrNull()
                    == true
                ) {
                    return StoragePermissionStatus.PARTIAL
                }
            }
            else -> {
                return StoragePermissionStatus.DENIED
            }
        }
        return StoragePermissionStatus.DENIED
    }
}
