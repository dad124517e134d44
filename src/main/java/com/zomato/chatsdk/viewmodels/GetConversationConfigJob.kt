package com.zomato.chatsdk.viewmodels

/**
 * Same shape as the other jobs: takes the view model and returns its result.
 */
suspend fun getConversationConfigJob(vm: ChatSDKMainActivityVM)= vm.getConversationConfig()
