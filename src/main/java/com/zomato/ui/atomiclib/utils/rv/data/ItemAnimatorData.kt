/*
 * Serializable animation settings read from the JSON keys duration, type and scroll_offset. Every
 * field is nullable, and scrollOffset defaults to 0.9f when the object is built in Kotlin without
 * that argument.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ItemAnimatorData(
        @Expose
        @SerializedName("duration")
        val duration: Long? = null,
        @Expose
        @SerializedName("type")
        val type: RVItemAnimatorType? = null,
        @Expose
        @SerializedName("scroll_offset")
        val scrollOffset: Float? = 0.9f
) : Serializable
