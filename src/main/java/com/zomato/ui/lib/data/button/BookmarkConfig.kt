/*
 * Holds the identifiers and context that Gson reads for a bookmark toggle, and is Serializable so
 * it can be carried inside ToggleButtonData.
 */
package com.zomato.ui.lib.data.button

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * bookmarkId is the only var here, so it is the one value that can change after parsing; the other
 * fields stay as parsed.
 */
data class BookmarkConfig(
    @SerializedName("entity_id")
    @Expose
    val entityId: String?,

    @SerializedName("bookmark_id")
    @Expose
    var bookmarkId: String?,

    @SerializedName("source")
    @Expose
    val source: String?,

    @SerializedName("entity_type") @Expose val entityType: String?,

    @SerializedName("search_index") @Expose val searchIndex: String?,

    @SerializedName("metadata")
    @Expose
    val metadata: String?
) : Serializable
