/*
 * Serializable Gson payload pairing an entity id with a state string, both null when missing.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UpdateCollectionsStateActionData(
    @Expose @SerializedName("entity_id") val entityId: String? = null,
    @Expose @SerializedName("state") val state: String? = null
) : Serializable {
    /**
     * Same state values as the dish variant, without its dish type constant.
     */
    companion object {
        const val SELECTED = "selected"
        const val UNSELECTED = "unselected"
        const val LOADING = "loading"
    }
}
