/*
 * Serializable Gson payload pairing an entity id with a state string, plus an optional collection
 * title and subtitle info.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class UpdateCollectionsDishStateActionData(
    @Expose @SerializedName("entity_id") val entityId: String? = null,
    @Expose @SerializedName("state") val state: String? = null,
    @Expose @SerializedName("collection_title") val collectionName: TextData? = null,
    @Expose @SerializedName("display_subtitle_info") val displaySubtitleInfo: DisplaySubtitleInfoData? = null
) : Serializable {
    /**
     * State is a plain string, so these are just the known values; nothing here rejects others.
     */
    companion object {
        const val TYPE_DISH = "dish"
        const val SELECTED = "selected"
        const val UNSELECTED = "unselected"
        const val LOADING = "loading"
    }
}
