/*
 * Reads per-tag settings from ZCommonCore's config and passes theme and breadcrumb calls on to its
 * communicator. A missing config or communicator does not need an initialization check first: it
 * gives null, an empty string for the message getters, or no action. The tag chooses which config
 * is read, and null is passed straight to ZCommonCore.getConfig.
 */
package com.zomato.kits.zcommonscore

import android.content.Context
import android.net.ConnectivityManager
import com.library.zomato.jumbo2.tables.JumboSystemThemeType
import com.zomato.kits.zcommonscore.base.data.UI_EVENT_TYPE
import com.zomato.kits.zcommonscore.base.data.UI_TYPE
import com.zomato.kits.zcommonscore.init.NCVConfig
import com.zomato.kits.zcommonscore.init.PermissionConfig
import com.zomato.kits.zcommonscore.init.VernacConfig
import com.zomato.kits.zcommonscore.init.ZCommonCore
import com.zomato.ui.atomiclib.AppThemeType

object CommonCoreUtils {

    @JvmStatic
    fun getNcvConfig(tag: String? = null): NCVConfig? {
        return ZCommonCore.getConfig(tag)?.ncvConfig
    }

    @JvmStatic
    @JvmOverloads
    fun getPermissionNeverAskAgainMsg(tag: String? = null): String {
        return ZCommonCore.getConfig(tag)?.permissionConfig?.neverAgainMessage ?: ""
    }

    @JvmStatic
    @JvmOverloads
    fun getPermissionRationale(type: PermissionConfig.PermissionType,tag: String? = null): String {
        val permissionConfig = ZCommonCore.getConfig(tag)?.permissionConfig
        return permissionConfig?.let {
            // GET_ACCOUNT has no rationale field, so it falls to else and, like a null field, ends
            // up as an empty string.
            val rationale = when (type) {
                PermissionConfig.PermissionType.LOCATION -> it.locationRationale
                PermissionConfig.PermissionType.CAMERA -> it.cameraRationale
                PermissionConfig.PermissionType.READ_CONTACTS -> it.readContactsRationale
                PermissionConfig.PermissionType.MICROPHONE -> it.microphoneRationale
                PermissionConfig.PermissionType.PHONE -> it.phoneRationale
                PermissionConfig.PermissionType.STORAGE -> it.storageRationale
                else -> null
            }
            rationale

        } ?: ""
    }

    @JvmStatic
    @JvmOverloads
    fun getPermissionRequest(type: PermissionConfig.PermissionType, tag: String? = null): String {
        val permissionConfig = ZCommonCore.getConfig(tag)?.permissionConfig
        return permissionConfig?.let {
            // There is no else branch, so this when covers every PermissionType and must gain a
            // case when a type is added.
            when (type) {
                PermissionConfig.PermissionType.LOCATION -> it.locationRequest
                PermissionConfig.PermissionType.CAMERA -> it.cameraRequest
                PermissionConfig.PermissionType.READ_CONTACTS -> it.readContactsRequest
                PermissionConfig.PermissionType.MICROPHONE -> it.microphoneRequest
                PermissionConfig.PermissionType.PHONE -> it.phoneRequest
                PermissionConfig.PermissionType.STORAGE -> it.storageRequest
                PermissionConfig.PermissionType.GET_ACCOUNT -> it.getAccountRequest
            }
        } ?: ""
    }

    @JvmStatic
    fun getVernacConfig(tag: String? = null): VernacConfig? =
        ZCommonCore.getConfig(tag)?.vernacConfig

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // Stays false unless the service really is a ConnectivityManager with an active, connected
        // network.
        var isNetworkAvailable = false
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
        if (connectivityManager is ConnectivityManager) {
            val networkInfo = connectivityManager.activeNetworkInfo
            // A null activeNetworkInfo, meaning no active network, short-circuits to false before
            // isConnected is read.
            isNetworkAvailable = networkInfo != null && networkInfo.isConnected
        }
        return isNetworkAvailable
    }

    /**
     * Looked up again on each access, so it reflects the communicator registered at that moment,
     * or null if there is none.
     */
    val appTheme: AppThemeType?
        get() = ZCommonCore.getCommunicator()?.appTheme

    /**
     * Returns null without a communicator, so callers must supply their own fallback style.
     */
    fun getThemeStyle(appThemeType: AppThemeType): Int? =
        ZCommonCore.getCommunicator()?.getThemeStyle(appThemeType)

    fun trackUiBreadcrumb(screenName: String, uiType: UI_TYPE, uiState: UI_EVENT_TYPE) {
        ZCommonCore.getCommunicator()?.trackUiBreadcrumb(screenName, uiType, uiState)
    }

    fun updateSystemDefaultUiMode(themeType: JumboSystemThemeType) {
        // Passes the constant's name string rather than the enum, so the communicator matches on
        // that identifier.
        ZCommonCore.getCommunicator()?.updateSystemDefaultUiMode(themeType.name)
    }
}
