/*
 * Holds one measurement of a network-response parse as an immutable value, with constants naming
 * the app_parsing_metrics table and its columns. Callers cannot call the constructor; they fill a
 * Builder through its setters and then call build. build folds app version, OS version, device
 * model and app type into an AppMetaData and passes the other fields straight through. Enum fields
 * fall back to their UNSPECIFIED value when given null, while most other fields stay nullable.
 */
package com.library.zomato.jumbo2.tables.network

import com.library.zomato.jumbo2.tables.AppMetaData

/**
 * The private constructor means Builder.build is the only way to create an instance, so the null
 * defaults in build always apply.
 */
class AppParsingMetric private constructor(
    val eventName: AppParsingMetricEventName,
    val appMetaData: AppMetaData,
    val manufacturer: String?,
    val networkType: String?,
    val networkOperator: NetworkOperatorType,
    val parserClient: NetworkResponseParserClient,
    val parserName: String?,
    val parserVersion: String?,
    val parseType: ParseType?,
    val url: String?,
    val duration: Long?,
    val pageName: String?,
    val isResponseMismatchFound: Boolean?,
    val missingKeys: List<String>?
) {
    /**
     * Each constant is the column key for one property; COLUMN_PARSER_TYPE holds "parse_type" and
     * COLUMN_DURATION_TAKEN holds "duration".
     */
    companion object {
        const val JUMBO_TABLE_APP_PARSING_METRIC = "app_parsing_metrics"
        const val COLUMN_EVENT_NAME = "event_name"
        const val COLUMN_DEVICE_MANUFACTURER = "manufacturer"
        const val COLUMN_NETWORK_TYPE = "network_type"
        const val COLUMN_NETWORK_OPERATOR = "network_operator"
        const val COLUMN_PARSER_CLIENT = "parser_client"
        const val COLUMN_PARSER_NAME = "parser_name"
        const val COLUMN_PARSER_VERSION = "parser_version"
        const val COLUMN_URL = "url"
        const val COLUMN_PARSER_TYPE = "parse_type"
        const val COLUMN_DURATION_TAKEN = "duration"
        const val COLUMN_PAGE_NAME = "page_name"
        const val COLUMN_IS_RESPONSE_MISMATCH_FOUND="is_response_mismatch_found"
        const val COLUMN_MISSING_KEYS="missing_keys"
    }


    /**
     * Every field has a default, so an empty Builder() already builds: enums start as UNSPECIFIED
     * and the rest start as null.
     */
    data class Builder(
        private var eventName: AppParsingMetricEventName = AppParsingMetricEventName.EVENT_NAME_UNSPECIFIED,
        private var appType: AppType? = AppType.APP_TYPE_UNSPECIFIED,
        private var appVersion: String? = null,
        private var osVersion: String? = null,
        private var deviceId: String? = null,
        private var deviceModel: String? = null,
        private var manufacturer: String? = null,
        private var networkType: String? = null,
        private var networkOperator: NetworkOperatorType = NetworkOperatorType.NETWORK_OPERATOR_TYPE_UNSPECIFIED,
        private var parserClient: NetworkResponseParserClient = NetworkResponseParserClient.PARSER_CLIENT_UNSPECIFIED,
        private var parserName: String? = null,
        private var parserVersion: String? = null,
        private var parseType: ParseType? = null,
        private var url: String? = null,
        private var duration: Long? = null,
        private var pageName: String? = null,
        private var isResponseMismatchFound:Boolean? = null,
        private var missingKeys: List<String>?=null
    ) {

        /**
         * Setters return Unit, so calls cannot be chained. A null here becomes
         * EVENT_NAME_UNSPECIFIED, so eventName is never null.
         */
        fun setEventName(eventName: AppParsingMetricEventName?) {
            this.eventName = eventName ?: AppParsingMetricEventName.EVENT_NAME_UNSPECIFIED
        }

        /**
         * This setter has no "set" prefix, and it stores null as given, leaving the flag
         * unreported rather than false.
         */
        fun isResponseMismatchFound(isResponseMismatchFound: Boolean?) {
            this.isResponseMismatchFound =isResponseMismatchFound
        }
        fun setMissingKeys(missingKeys: List<String>?) {
            this.missingKeys=missingKeys
        }
        /**
         * Like eventName, null maps to the UNSPECIFIED value, so networkOperator is never null.
         */
        fun setNetworkOperator(networkOperator: NetworkOperatorType?) {
            this.networkOperator = networkOperator ?: NetworkOperatorType.NETWORK_OPERATOR_TYPE_UNSPECIFIED
        }
        fun setDeviceManufacturer(manufacturer: String?) {
            this.manufacturer = manufacturer
        }
        fun setDeviceId(deviceId: String?) {
            this.deviceId = deviceId
        }
        fun setParserClient(parserClient: NetworkResponseParserClient?) {
            this.parserClient = parserClient ?: NetworkResponseParserClient.PARSER_CLIENT_UNSPECIFIED
        }
        fun setAppVersion(appVersion: String?) {
            this.appVersion = appVersion
        }
        fun setNetworkType(networkType: String?) {
            this.networkType = networkType
        }
        /**
         * A null is accepted here; build replaces it with APP_TYPE_UNSPECIFIED, so the
         * substitution happens late rather than at set time.
         */
        fun setAppType(appType: AppType?) {
            this.appType = appType
        }
        fun setParserName(parserName: String?) {
            this.parserName = parserName
        }

        fun setOsVersion(osVersion: String?) {
            this.osVersion = osVersion
        }
        fun setParserVersion(parserVersion: String?) {
            this.parserVersion = parserVersion
        }

        fun setUrl(url: String?) {
            this.url = url
        }

        fun setPageName(pageName: String?) {
            this.pageName = pageName
        }

        fun setParseType(parseType: ParseType?) {
            this.parseType = parseType
        }

        /**
         * The argument is stored unchanged; nothing here converts or checks its unit or sign.
         */
        fun setDuration(timeTaken: Long?) {
            this.duration = timeTaken
        }

        fun setDeviceModel(deviceModel: String?) {
            this.deviceModel = deviceModel
        }

        fun build(): AppParsingMetric {
            // osVersion and deviceModel become "" when null, and appType becomes
            // APP_TYPE_UNSPECIFIED. appVersion is passed as is, so setOsVersion(null) yields ""
            // while setAppVersion(null) passes null.
            val appMetaData = AppMetaData.Builder()
                .setAppVersion(appVersion).setOSVersion(osVersion ?: "")
                .setDeviceModel(deviceModel ?: "")
                .setAppType(appType?:AppType.APP_TYPE_UNSPECIFIED)
                .build()

            // Arguments are positional and several neighbours share type String?, so swapping, for
            // example, parserName and parserVersion would still compile but fill the wrong
            // columns.
            return AppParsingMetric(eventName,appMetaData,
            manufacturer,networkType, networkOperator,parserClient,parserName, parserVersion, parseType,url,duration,pageName, isResponseMismatchFound, missingKeys )
        }

    }
}
