package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.utils.helpers.ChatSdkHelper

/**
 * Expression body, so the helper's return type becomes this job's return type.
 */
suspend fun externalClientAccessTokenJob() =
    ChatSdkHelper.getAccessTokenForExternalClient(null)
