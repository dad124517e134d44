package com.zomato.ui.atomiclib.data.button

import com.google.gson.annotations.SerializedName

/**
 * Where a button stands in its row, as the server's "alignment" names it.
 */
enum class ButtonAlignment {
    @SerializedName("left") LEFT,
    @SerializedName("center") CENTER,
    @SerializedName("right") RIGHT,
}
