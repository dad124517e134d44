package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.utils.helpers.ChatSdkHelper

/**
 * The inferred return type follows the helper, so changing it changes every caller.
 */
suspend fun fetchAccessTokenJob()= ChatSdkHelper.fetchAndSaveAccessTokenFromClientIfNotExists()
