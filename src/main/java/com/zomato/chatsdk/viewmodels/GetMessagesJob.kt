package com.zomato.chatsdk.viewmodels

/**
 * Must be called from a coroutine; it adds no error handling around getMessages.
 */
suspend fun getMessagesJob(vm: ChatSDKMainActivityVM)= vm.getMessages()
