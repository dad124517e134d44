/*
 * Extends ButtonData with an icon and badge highlight data, which Gson fills from "icon" and
 * "badge_data".
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ActionItemHighlightData
import com.zomato.ui.atomiclib.data.button.ButtonData

class ZButtonFontWithBadgeCountData : ButtonData() {
    @SerializedName("icon") @Expose var iconData: IconData? = null

    @SerializedName("badge_data") @Expose var actionItemHighlightData: ActionItemHighlightData? = null
        /**
         * The setter is private, so outside code can only read the badge data.
         */
        private set
}
