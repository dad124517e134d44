/*
 * After the connected-banner timeout, hides the banner only if connectedJob is still active.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import kotlinx.coroutines.delay

internal suspend fun onMessagingConnected(vm: CallbackActivityVM) {
    delay(ChatSdkConfig.mqttConnectedBannerTimeout)

    if (vm.connectedJob?.isActive == true)
        vm.bannerLiveData.postValue(false)
}
