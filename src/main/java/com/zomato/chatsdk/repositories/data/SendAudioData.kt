/*
 * Holds the audio to send as a string, plus optional shared send options.
 */
package com.zomato.chatsdk.repositories.data

import java.io.Serializable

data class SendAudioData(
    val audioData: String,
    val sendMessageCommonData: SendMessageCommonData?
) : Serializable
