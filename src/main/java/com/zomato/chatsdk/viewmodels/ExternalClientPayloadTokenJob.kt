package com.zomato.chatsdk.viewmodels

/**
 * Requires a HashMap, so callers cannot pass a plain read-only Map.
 */
suspend fun externalClientPayloadTokenJob(vm: ChatSDKMainActivityVM, map : HashMap<String, String>)
    = vm.fetchPayloadToken(map = map)
