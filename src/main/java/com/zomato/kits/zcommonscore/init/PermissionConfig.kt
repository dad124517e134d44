package com.zomato.kits.zcommonscore.init

/**
 * Texts of the permission prompts: a rationale (why the app asks) and a request line for each
 * permission type, and the message shown once the user chose never ask again.
 */
data class PermissionConfig(
    val neverAgainMessage: String? = null,
    val locationRationale: String? = null,
    val cameraRationale: String? = null,
    val readContactsRationale: String? = null,
    val microphoneRationale: String? = null,
    val phoneRationale: String? = null,
    val storageRationale: String? = null,
    val locationRequest: String? = null,
    val cameraRequest: String? = null,
    val readContactsRequest: String? = null,
    val microphoneRequest: String? = null,
    val phoneRequest: String? = null,
    val storageRequest: String? = null,
    val getAccountRequest: String? = null
) {
    enum class PermissionType {
        LOCATION,
        CAMERA,
        READ_CONTACTS,
        MICROPHONE,
        PHONE,
        STORAGE,
        GET_ACCOUNT
    }
}
