/*
 * Pairs theming configs for incoming and outgoing messages; both default to null, so
 * ThemeVariantData() builds an empty variant.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ThemeVariantData(
    @SerializedName("incomingMessage") @Expose val incomingMessage: MessageLevelThemingConfigs? = null,
    @SerializedName("outgoingMessage") @Expose val outgoingMessage: MessageLevelThemingConfigs? = null
) : Serializable
