/*
 * Holds the access and refresh Token objects from an auth response; either is null when its key is
 * absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChatAuthHandlerResponse(
    @SerializedName("accessTokenObj")
    @Expose
    val accessTokenObj: Token?,
    @SerializedName("refreshTokenObj")
    @Expose
    val refreshTokenObj: Token?
) : Serializable
