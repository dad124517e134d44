/*
 * Item animation directions, mapped by Gson from "right_to_left" or "left_to_right".
 */
package com.zomato.ui.atomiclib.utils.rv.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * type is a plain parameter, not a property, so it cannot be read later.
 */
enum class RVItemAnimatorType(type: String) {
    @Expose
    @SerializedName(value = "right_to_left")
    RIGHT_TO_LEFT("right_to_left"),

    @Expose
    @SerializedName(value = "left_to_right")
    LEFT_TO_RIGHT("left_to_right")

}
