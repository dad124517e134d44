/*
 * Describes one catalogue entry with its rank, rating details and image list, and sits inside
 * SubcategoryData's catalogue list.
 */
package com.library.zomato.jumbo2.tables.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field defaults to null, so keys missing from the JSON stay null, and rank is kept as a
 * string.
 */
data class CatalogueData(
    @SerializedName("catalogue_id") @Expose
    val catalogueId: String? = null,
    @SerializedName("name") @Expose
    val name: String? = null,
    @SerializedName("rank") @Expose
    val rank: String? = null,
    @SerializedName("rating_details") @Expose
    val ratingDetails: MenuRatingDetails? = null,
    @SerializedName("images") @Expose
    val images: ArrayList<CatalogueImagesData>? = null
) : Serializable
