/*
 * Top of a nested tree built from JSON: a category holds subcategories, each of those holds
 * catalogue entries, and each entry holds images and rating details.
 */
package com.library.zomato.jumbo2.tables.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CategoryData(
    @SerializedName("category_id") @Expose
    val categoryId: String? = null,
    @SerializedName("name") @Expose
    val name: String? = null,
    @SerializedName("rank") @Expose
    val rank: String? = null,
    @SerializedName("subcategory_data") @Expose
    val subcategoryListData: ArrayList<SubcategoryData>? = null
) : Serializable
