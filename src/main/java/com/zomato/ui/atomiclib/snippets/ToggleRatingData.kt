/*
 * Holds the Gson-parsed data for a two-state rating toggle. It has separate content for the on and
 * off states, a mutable current state, and a size that maps to a track width.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ToggleRatingState
import java.io.Serializable

data class ToggleRatingData(
    @Expose @SerializedName("on_state_data") val onStateData: ToggleRatingStateData? = null,
    @Expose @SerializedName("off_state_data") val offStateData: ToggleRatingStateData? = null,
    @Expose @SerializedName("state") var state: ToggleRatingState? = null,
    @Expose @SerializedName("size") val size: ToggleRatingSize? = null
) : Serializable {

    val currentToggleStateData: ToggleRatingStateData?
        get() {
            // Any state other than ON, including null, selects offStateData.
            return if (state == ToggleRatingState.ON) onStateData else offStateData
        }

    fun getCurrentTrackWidth(): Int {
        // The width is 40 for small and 54 for large; a null or any other size falls back to 46.
        return when (size) {
            ToggleRatingSize.small -> 40
            ToggleRatingSize.large -> 54
            else -> 46
        }
    }
}
