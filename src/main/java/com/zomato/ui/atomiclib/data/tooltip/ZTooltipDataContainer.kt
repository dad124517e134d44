package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The tooltip a view carries, shown pointing at it from direction.
 */
class ZTooltipDataContainer : Serializable {

    /**
     * The side of the anchor the tooltip stands on, as the server's "direction" names it.
     */
    enum class Direction {
        @SerializedName("top") TOP,
        @SerializedName("bottom") BOTTOM,
    }
}
