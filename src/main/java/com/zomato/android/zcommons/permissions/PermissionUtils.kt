package com.zomato.android.zcommons.permissions

import android.Manifest
import com.zomato.kits.zcommonscore.CommonCoreUtils
import com.zomato.kits.zcommonscore.init.PermissionConfig

/**
 * Default title and message of a permission's rationale dialog, from the kit's PermissionConfig:
 * the request line is the title and the rationale the message.
 */
object PermissionUtils {

    @JvmStatic
    fun getPermissionType(permission: String?): PermissionConfig.PermissionType? = when (permission) {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION -> PermissionConfig.PermissionType.LOCATION
        Manifest.permission.CAMERA -> PermissionConfig.PermissionType.CAMERA
        Manifest.permission.READ_CONTACTS -> PermissionConfig.PermissionType.READ_CONTACTS
        Manifest.permission.RECORD_AUDIO -> PermissionConfig.PermissionType.MICROPHONE
        Manifest.permission.CALL_PHONE -> PermissionConfig.PermissionType.PHONE
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED -> PermissionConfig.PermissionType.STORAGE
        Manifest.permission.GET_ACCOUNTS -> PermissionConfig.PermissionType.GET_ACCOUNT
        else -> null
    }

    /**
     * Empty for a permission the config has no type for.
     */
    @JvmStatic
    fun getRationalTitleWithPermission(permission: String?): String =
        getPermissionType(permission)?.let { CommonCoreUtils.getPermissionRequest(it) } ?: ""

    @JvmStatic
    fun getRationalMessageWithPermission(permission: String?): String? =
        getPermissionType(permission)?.let { CommonCoreUtils.getPermissionRationale(it) }
}
