/*
 * Holds app version, device model, OS version, app type and an optional tag for an event. It is
 * immutable once built, and instances come only from its Builder because the constructor is
 * private. The companion holds the JSON key names under which these values are written.
 */
package com.library.zomato.jumbo2.tables

import com.library.zomato.jumbo2.tables.network.AppType

class AppMetaData private constructor(
    val appVersion: String?,
    val deviceModel: String?,
    val osVersion: String?,
    val appType: AppType,
    val tag: String?
) {
    /**
     * Every field starts unset: the strings are null and appType is APP_TYPE_UNSPECIFIED. So
     * build() works even if no setter is called.
     */
    data class Builder(
        private var osVersion: String? = null,
        private var deviceModel: String? = null,
        private var appVersion: String? = null,
        private var appType: AppType = AppType.APP_TYPE_UNSPECIFIED,
        private var tag: String? = null
    ) {
        fun setOSVersion(osVersion: String) = apply {
            this.osVersion = osVersion
        }

        fun setDeviceModel(deviceModel: String) = apply {
            this.deviceModel = deviceModel
        }

        /**
         * This is the only string setter that accepts null, which lets a missing version be passed
         * straight through.
         */
        fun setAppVersion(appVersion: String?) = apply {
            this.appVersion = appVersion
        }

        fun setAppType(appType: AppType) = apply {
            this.appType = appType
        }

        fun setTag(tag: String) = apply {
            this.tag = tag
        }

        fun build(): AppMetaData {
            return AppMetaData(
                this.appVersion,
                this.deviceModel,
                this.osVersion,
                this.appType,
                this.tag
            )
        }
    }

    /**
     * Key names used when this metadata is serialized to JSON.
     */
    companion object {
        const val OS_VERSION = "os_version"
        const val DEVICE_MODEL = "device_model"
        const val APP_VERSION = "app_version"
        const val APP_TYPE = "app_type"

        const val TAG = "tag"

        const val APP_META_DATA = "app_meta_data"
    }
}
