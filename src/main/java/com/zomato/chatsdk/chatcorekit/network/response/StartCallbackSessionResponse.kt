/*
 * Holds the CallbackSession read from this response's JSON key session, which Gson leaves null if
 * the key is absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StartCallbackSessionResponse(
    @Expose
    @SerializedName("session")
    val session: CallbackSession?
) : Serializable
