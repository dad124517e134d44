/*
 * Gson-mapped nullable text pair for a resolved-issue call to action, read from the messageLabel
 * and linkLabel keys.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class IssueResolvedCta(
    @SerializedName("messageLabel") @Expose val contentData: TextData?,
    @SerializedName("linkLabel") @Expose val ctaTextData: TextData?) : Serializable
