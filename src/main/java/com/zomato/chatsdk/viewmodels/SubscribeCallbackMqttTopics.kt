/*
 * Subscribes the activity to the user and conversation MQTT topics from initData, building the
 * same list as the startup flow.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.utils.helpers.MqttTopicConfig
import com.zomato.chatsdk.utils.helpers.subscribeMqttTopics

internal fun subscribeCallbackMqttTopics(vm: CallbackActivityVM) {
    subscribeMqttTopics(
        vm.activity,
        vm.initData.mqttAuthData,
        arrayListOf<MqttTopicConfig>().apply {
            vm.initData.userMqttConfig?.let { add(it) }
            vm.initData.conversationMqttConfig?.let { add(it) }
        }
    )
}
