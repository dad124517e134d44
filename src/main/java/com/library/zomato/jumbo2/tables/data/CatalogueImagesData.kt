/*
 * Pairs an image URL with its string rank; CatalogueData holds a list of these, and both fields
 * stay null when absent.
 */
package com.library.zomato.jumbo2.tables.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CatalogueImagesData(
    @SerializedName("image_url") @Expose
    val imageUrl: String? = null,
    @SerializedName("rank") @Expose
    val rank: String? = null
) : Serializable
