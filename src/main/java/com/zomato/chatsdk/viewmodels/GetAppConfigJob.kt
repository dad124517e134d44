package com.zomato.chatsdk.viewmodels

/**
 * Runs only inside a coroutine; the result type is whatever getAppConfig returns.
 */
suspend fun getAppConfigJob(vm: ChatSDKMainActivityVM)
        = vm.getAppConfig()
