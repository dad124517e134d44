/*
 * Describes a tag animation that Gson reads from JSON: a step count, a delay, a per-step duration,
 * animate and repeat flags, a title, an expanded title and an action. Each property is nullable
 * and stays null when its key is absent.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData

/**
 * Property names differ from their keys: "gap" fills initialAnimationDelay and "title" fills
 * tagText.
 */
data class TagAnimationData(

    @SerializedName("count")
    @Expose
    var count: Long? = null,

    @SerializedName("gap")
    @Expose
    var initialAnimationDelay: Long? = null,

    @SerializedName("title")
    @Expose
    var tagText: TextData? = null,

    @SerializedName("duration_per_step")
    @Expose
    var durationPerStep: Long? = null,

    @SerializedName("animate")
    @Expose
    var shouldAnimate: Boolean? = null,

    @SerializedName("repeat")
    @Expose
    var shouldRepeat: Boolean? = null,

    @SerializedName("action")
    @Expose
    val animationEndAction: ActionItemData? = null,

    @SerializedName("expanded_title")
    @Expose
    val expandedText: TextData? = null

) : BaseTrackingData()
