/*
 * Adds a corner radius and a minimum height to ButtonData. The generated equals and hashCode use
 * only these two constructor fields.
 */
package com.zomato.ui.atomiclib.data.button

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RoundedButtonData(
    @SerializedName("corner_radius")
    @Expose
    val cornerRadius: Float? = null,
    @SerializedName("min_height")
    @Expose
    val minHeight: Int? = null): ButtonData() {
}
