/*
 * Gson-mapped pair of a pill button and the ChatBaseAction it triggers; either field is null when
 * its JSON key is missing.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.PillButtonData
import java.io.Serializable

data class PillsContent(
    @SerializedName("button") @Expose val button: PillButtonData?,
    @SerializedName("action") @Expose val action: ChatBaseAction?
) : Serializable
