/*
 * Holds an enabled flag, an icon with its name text and a ShareLocationActivityData, each of them
 * nullable.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * The JSON key iconName maps to the property icon_name, and the key enabled maps to isEnabled.
 */
data class LocationAttachmentConfig(
    @SerializedName("enabled")
    @Expose
    val isEnabled: Boolean?,

    @SerializedName("icon")
    @Expose
    val icon: IconData?,

    @SerializedName("iconName")
    @Expose
    val icon_name: TextData?,

    @SerializedName("shareLocationData")
    @Expose
    val shareLocationData: ShareLocationActivityData?
): Serializable
