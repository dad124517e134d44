/*
 * After the disconnected-banner timeout, shows the banner only if disconnectedJob is still active.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import kotlinx.coroutines.delay

internal suspend fun onMessagingDisconnected(vm: CallbackActivityVM) {
    delay(ChatSdkConfig.mqttDisconnectedBannerTimeout)

    if (vm.disconnectedJob?.isActive == true)
        vm.bannerLiveData.postValue(true)
}
