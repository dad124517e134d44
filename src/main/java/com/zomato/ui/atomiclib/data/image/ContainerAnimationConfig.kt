/*
 * Holds Serializable settings for a container animation, read from JSON by Gson: how often it may
 * show, how often and at what interval it repeats, its delay and duration, and whether to show an
 * overlay animation. Every parameter has a default, so a missing should_show_overlay_animation
 * stays false. The id implements IdentifierInterface.
 */
package com.zomato.ui.atomiclib.data.image

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import java.io.Serializable

data class ContainerAnimationConfig(

    @Expose
    @SerializedName(value = "lifetime_show_count")
    val lifetimeShowCount: Int? = null,

    @Expose
    @SerializedName(value = "repeat_count")
    val repeatCount: Int? = null,

    @Expose
    @SerializedName(value = "repeat_interval")
    val repeatInterval: Float? = null,

    @Expose
    @SerializedName(value = "delay")
    val delay: Float? = null,

    @Expose
    @SerializedName(value = "should_show_overlay_animation")
    val shouldShowOverlayAnimation: Boolean? = false,

    @Expose
    @SerializedName(value = "duration")
    val duration: Float? = null,

    @Expose
    @SerializedName(value = "id")
    override val id : String? = null

) : Serializable, IdentifierInterface
