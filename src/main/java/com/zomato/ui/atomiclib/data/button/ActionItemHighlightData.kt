/*
 * Describes how an action item is highlighted, either as a plain dot or as a tag carrying TagData.
 */
package com.zomato.ui.atomiclib.data.button

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.TagData
import java.io.Serializable

data class ActionItemHighlightData(
    @SerializedName("type")
    @Expose
    val highlightType: String? = null,

    @SerializedName("tag")
    @Expose
    val tag: TagData? = null
) : Serializable {

    companion object {

        const val HIGHLIGHT_TYPE_DOT: String = "dot"
        const val HIGHLIGHT_TYPE_TAG: String = "tag"

        /**
         * Only the type is set and the tag stays null, so the default highlight is always the dot
         * style.
         */
        fun getDefault() = ActionItemHighlightData(highlightType = HIGHLIGHT_TYPE_DOT)
    }

}
