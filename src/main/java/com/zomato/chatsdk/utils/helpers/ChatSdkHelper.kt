package com.zomato.chatsdk.utils.helpers

/**
 * The token steps of ChatSdkHelperKt.kt, for the callers that reach them through an object.
 */
object ChatSdkHelper {
    suspend fun getAccessTokenForExternalClient(map: HashMap<String, String>?): Pair<Boolean, Int> =
        com.zomato.chatsdk.utils.helpers.getAccessTokenForExternalClient(map)

    suspend fun fetchAndSaveAccessTokenFromClientIfNotExists(): Pair<Boolean, Int> =
        com.zomato.chatsdk.utils.helpers.fetchAndSaveAccessTokenFromClientIfNotExists()
}
