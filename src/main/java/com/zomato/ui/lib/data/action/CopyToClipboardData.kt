/*
 * Action payload for copying text to the clipboard, read by Gson: the text, an optional success
 * message and a flag that can hide the toast.
 */
package com.zomato.ui.lib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionData

data class CopyToClipboardData(
    @Expose
    @SerializedName("text")
    var text: String? = null,

    @Expose
    @SerializedName("should_hide_toast")
    var shouldHideToast: Boolean? = null,

    @Expose
    @SerializedName("success_message")
    val successMessage: String? = null
) : ActionData
