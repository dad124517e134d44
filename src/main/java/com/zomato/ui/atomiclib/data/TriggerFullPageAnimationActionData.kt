/*
 * Describes a full-page animation action by its animation, a maximum duration and a page id, which
 * Gson reads from the "animation", "max_duration" and "id" keys.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionData
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData

data class TriggerFullPageAnimationActionData(
                                              @Expose @SerializedName("animation") val animationData: AnimationData? = null,
                                              @Expose @SerializedName("max_duration") val maxDuration: Long? = null,
                                              @Expose @SerializedName("id") val pageId: String? = null) : BaseTrackingData(), ActionData {
    /**
     * Prints the three constructor fields by name; with every field left null the result is
     * "TriggerFullPageAnimationActionData(animationData=null, maxDuration=null, pageId=null)".
     */
    override fun toString(): String {
        return "TriggerFullPageAnimationActionData(animationData=$animationData, " +
            "maxDuration=$maxDuration, pageId=${pageId}" +
            ")"
    }
}
