/*
 * Section id and size read by Gson, plus a count assigned after construction.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SectionsData(
    @Expose @SerializedName("id") val id: String? = null,
    @Expose @SerializedName("width") val width: Int? = null,
    @Expose @SerializedName("height") val height: Int? = null
) : Serializable {
    var totalSectionCount : Int = 0
}
