package com.library.zomato.jumbo2.tables

import com.library.zomato.jumbo2.tables.data.CatalogueData
import com.library.zomato.jumbo2.tables.data.CategoryData
import com.library.zomato.jumbo2.tables.data.StoriesData
import com.library.zomato.jumbo2.tables.data.SubcategoryData

/**
 * What a menu showed or what was done on it, sent as menu_entities_app_tracking.
 */
class MenuTracking(
    val eventName: String? = null,
    val eventType: String? = null,
    val resID: String? = null,
    val catalogueListData: ArrayList<CatalogueData>? = null,
    val categoryListData: ArrayList<CategoryData>? = null,
    val subcategoryListData: ArrayList<SubcategoryData>? = null,
    val storyData: StoriesData? = null,
    val actionSource: String? = null,
    val rank: Int? = null,
    val price: Double? = null,
    val additionalText: String? = null,
    val id: String? = null,
    val type: String? = null,
    val count: Int? = null,
    val variantId: String? = null,
    val collectionInfo: String? = null
)
