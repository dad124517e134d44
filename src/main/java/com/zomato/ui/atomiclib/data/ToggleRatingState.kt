package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.SerializedName

/**
 * Whether a rating switch is on or off, as the server's "state" names it.
 */
enum class ToggleRatingState {
    @SerializedName("on") ON,
    @SerializedName("off") OFF,
}
