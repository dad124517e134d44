package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.utils.helpers.subscribeMqttTopics

/**
 * A null initData passes null auth and config.
 */
internal fun startMqttReconnectionBlock(viewModel: ChatSDKMainActivityVM) {
    subscribeMqttTopics(
        viewModel.fragment,
        viewModel.initData?.mqttAuthData,
        viewModel.initData?.collectMqttConfigs()
    )
}
