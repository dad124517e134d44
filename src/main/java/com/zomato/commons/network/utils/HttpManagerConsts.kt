/*
 * Collects the HTTP header names used for requests and responses by the networking layer, along
 * with a few header values and one Int count, so callers use constants instead of repeated
 * literals. Most entries are header names. The exceptions are ACCEPT_X_PROTOBUF, the two
 * X_VPN_ACTIVE_* strings, REMOTE_SERVER_AKAMAI_GHOST and MAX_CURRENT_RUN_COUNT. Renaming a string
 * here changes what goes over the wire.
 */
package com.zomato.commons.network.utils

object HttpManagerConsts {
    const val ROUTING_CONTEXT = "routing_context"

    /**
     * HTTP header names are case-insensitive, and OkHttp compares them that way, so the mixed
     * casing in this object does not affect matching.
     */
    const val CONTENT_LENGTH = "Content-Length"
    const val CONTENT_TYPE = "Content-Type"
    const val CONTENT_ENCODING = "Content-Encoding"
    const val ACCEPT = "Accept"
    /**
     * This is a media type value sent under ACCEPT or CONTENT_TYPE, not a header name.
     */
    const val ACCEPT_X_PROTOBUF = "application/x-protobuf"
    const val ACCEPT_ENCODING = "Accept-Encoding"
    const val X_JUMBO_SESSION_ID = "X-Jumbo-Session-Id"
    const val X_PAGE_NAME = "X-Page-Name"
    const val X_SUBPAGE_NAME = "X-Subpage-Name"
    const val X_REQUEST_ID = "X-Request-Id"
    const val X_USER_DEFINED_LAT = "X-User-Defined-Lat"
    const val X_USER_DEFINED_LONG = "X-User-Defined-Long"

    const val X_PRESENT_LAT = "X-Present-Lat"
    const val X_PRESENT_LONG = "X-Present-Long"
    const val X_PRESENT_HORIZONTAL_ACCURACY = "X-Present-Horizontal-Accuracy"
    const val X_CITY_ID = "X-City-Id"
    const val X_O2_CITY_ID = "X-O2-City-Id"
    const val X_ZOMATO_API_KEY = "X-Zomato-API-Key"
    const val X_ZOMATO_CLIENT_ID = "X-Zomato-Client-Id"
    const val X_ZOMATO_UUID = "X-Zomato-UUID"
    const val X_ZOMATO_ACCESS_TOKEN = "X-Zomato-Access-Token"
    const val X_ZOMATO_REFRESH_TOKEN = "X-Zomato-Refresh-Token"
    const val X_ZOMATO_APP_VERSION = "X-Zomato-App-Version"
    const val X_ZOMATO_BETA_APP_VERSION = "X-Zomato-Beta-App-Version"
    const val X_ZOMATO_APP_VERSION_CODE = "X-Zomato-App-Version-Code"
    const val X_DEVICE_HEIGHT = "X-Device-Height"
    const val X_DEVICE_WIDTH = "X-Device-Width"
    const val X_DEVICE_PIXEL_RATIO = "X-Device-Pixel-Ratio"
    const val X_INSTALLER_PACKAGE_NAME = "X-Installer-Package-Name"
    const val X_ZOMATO_IS_METRIC = "X-Zomato-Is-Metric"
    const val API_AUTHENTICATION_FAILED = "API_Authentication_failed"
    /**
     * The property name keeps this mixed casing, and callers must use it exactly as written. Its
     * two values are X_VPN_ACTIVE_CONNECTED and X_VPN_ACTIVE_NOT_CONNECTED below.
     */
    const val X_VPN_Active = "X-VPN-Active"
    const val X_NETWORK_TYPE = "X-Network-Type"
    const val X_BLUETOOTH_ON = "X-Bluetooth-On"
    const val X_ACCESS_TOKEN = "X-Access-Token"
    /**
     * The constant name and the header string differ, so search for both when tracing where this
     * header is set.
     */
    const val X_TALKBACK_ACTIVE = "X-Accessibility-Voice-Over-Enabled"
    const val X_DYNAMIC_TEXT_SCALE_FACTOR = "X-Accessibility-Dynamic-Text-Scale-Factor"
    const val USER_AGENT = "User-Agent"
    const val PRAGMA = "pragma"
    const val PRAGMA_AKAMAI = "akamai-x-get-request-id"
    const val AUTHORIZATION = "Authorization"
    const val APP_THEME = "X-APP-THEME"
    const val APP_APPEARANCE = "X-APP-APPEARANCE"
    const val SYSTEM_THEME = "X-SYSTEM-APPEARANCE"
    const val X_ANDROID_ID = "X-Android-Id"
    const val X_LOCATION_TOKEN = "x-location-token"
    const val X_GR_TRACE_ID = "x-gr-trace-id"
    const val X_AMAZON_TRACE_ID = "x-amzn-trace-id"
    /**
     * These are values, not names: "1" or "0" is sent under X_VPN_Active.
     */
    const val X_VPN_ACTIVE_CONNECTED = "1"
    const val X_VPN_ACTIVE_NOT_CONNECTED = "0"
    const val X_FIREBASE_INSTANCE_ID = "X-FIREBASE-INSTANCE-ID"
    const val IS_CACHED_RESPONSE = "Is-Cached-Response"
    const val X_DISABLE_NON_IMAGE_MEDIA = "X-Disable-Non-Image-Media"

    const val X_DV_TOKEN = "X-DV-Token"
    /**
     * The constant name says TOKEN, but the header it holds is X-DV-Error-Code.
     */
    const val X_DV_ERROR_TOKEN = "X-DV-Error-Code"
    /**
     * This is the only Int here and is not a header.
     */
    const val MAX_CURRENT_RUN_COUNT: Int = 3
    /**
     * This is a lowercase response header key; REMOTE_SERVER_AKAMAI_GHOST on the next line is a
     * value string, not a header name.
     */
    const val RESPONSE_HEADER_SERVER: String = "server"
    const val REMOTE_SERVER_AKAMAI_GHOST: String = "AkamaiGHost"
    const val X_RIDER_INSTALLED = "X-RIDER-INSTALLED"
    const val X_DISTRICT_APP_INSTALLED = "X-DISTRICT-INSTALLED"
    const val X_BLINKIT_APP_INSTALLED = "X-BLINKIT-INSTALLED"
    const val APPSFLYER_UID = "X-Appsflyer-UID"
    const val CF_RAY = "cf-ray"
    const val X_KEYBOARD_LANGUAGE = "X-Keyboard-Language"
    const val X_APP_LANGUAGE = "X-App-Language"
    const val X_DEVICE_LANGUAGE = "X-Device-Language"
    const val X_AKAMAI_REQUEST_ID = "X-Akamai-Request-ID"
    const val X_CLIENT_ID = "X-Client-Id"

}
