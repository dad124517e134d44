package com.zomato.chatsdk.viewmodels

/**
 * Exceptions from getPubSubConfig propagate unchanged to the caller of this job.
 */
suspend fun getPubSubConfigJob(vm: ChatSDKMainActivityVM)= vm.getPubSubConfig()
