/*
 * Action payload with one flag from preview_mode, which is null when the key is missing or null,
 * distinct from false.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OpenImageUploadPageData(
    @Expose @SerializedName("preview_mode") val isPreviewMode: Boolean? = null
) : ActionData {
    override fun toString(): String {
        return "OpenImageUploadPageData(isPreviewMode=$isPreviewMode)"
    }
}
