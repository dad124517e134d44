/*
 * Groups the action lists to run at each stage of an image load (start, success, failure and
 * completion), read from JSON keys. Any stage may be absent, which leaves its list null.
 */
package com.zomato.ui.atomiclib.data.image

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import java.io.Serializable

data class ImageLoadingStateActions(
    @Expose
    @SerializedName("on_start")
    val onStart: List<ActionItemData>? = null,
    @Expose
    @SerializedName("on_success")
    val onSuccess: List<ActionItemData>? = null,
    @Expose
    @SerializedName("on_failed")
    val onFailed: List<ActionItemData>? = null,
    @Expose
    @SerializedName("on_complete")
    val onComplete : List<ActionItemData>? = null
) : Serializable
