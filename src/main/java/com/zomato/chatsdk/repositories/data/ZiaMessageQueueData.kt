/*
 * Serializable queued bot message carrying text, an optional answer blueprint, optional item
 * selections, an optional parent id and an optional TTL, with Gson keys in camelCase apart from
 * TTL. It serves as a KeyProvider by returning the parent message id from getKey2, and the
 * blueprint and primary flag are var so a queued entry can be changed in place.
 */
package com.zomato.chatsdk.repositories.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.request.BotAnswerBluePrint
import com.zomato.chatsdk.chatcorekit.network.request.OptionsItemSelectionV2
import com.zomato.chatsdk.chatsdk.KeyProvider

import java.io.Serializable

data class ZiaMessageQueueData(
    @Expose @SerializedName("text") val text: String,
    @Expose @SerializedName("ziaOptionData") var ziaOptionData: BotAnswerBluePrint?,
    @Expose @SerializedName("isPrimaryMessage") var isPrimaryMessage: Boolean,
    @Expose @SerializedName("associatedParentMessageId") val associatedParentMessageId: String?,
    @Expose @SerializedName("TTL") val ttl: Long?,
    @Expose @SerializedName("itemSelectionV2Input") val itemSelectionV2Input: List<OptionsItemSelectionV2>?
) : KeyProvider, Serializable {
    override fun getKey2(): String? = associatedParentMessageId
}
