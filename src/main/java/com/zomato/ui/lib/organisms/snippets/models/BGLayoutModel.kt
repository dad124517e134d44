/*
 * Holds a parsed background layout: the width factor and the type-specific payload that
 * BGLayoutDeserializer builds from the Type registered for its "type" key.
 */
package com.zomato.ui.lib.organisms.snippets.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BGLayoutModel(
    @Expose
    @SerializedName(WIDTH_FACTOR)
    val widthFactor: Float? = null,
    @Expose
    @SerializedName(TYPE)
    val bgLayoutData: Object? = null
) {
    companion object {
        const val TYPE = "type"
        const val DATA = "data"
        const val WIDTH_FACTOR = "width_factor"

        /**
         * Values for the "type" key, which BGLayoutDeserializer uses to look up the payload's
         * Type.
         */
        const val BG_LAYOUT_TYPE_1 = "bg_layout_type_1"
        const val BG_LAYOUT_TYPE_2 = "bg_layout_type_2"
        const val BG_LAYOUT_TYPE_3 = "bg_layout_type_3"
        const val BG_LAYOUT_TYPE_4 = "bg_layout_type_4"
        const val BG_LAYOUT_TYPE_5 = "bg_layout_type_5"
        const val BG_LAYOUT_TYPE_6 = "bg_layout_type_6"
    }
}
