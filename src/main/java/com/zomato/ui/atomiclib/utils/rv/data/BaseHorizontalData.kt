/*
 * Adds a nullable list type and child item list to load-more state.
 */
package com.zomato.ui.atomiclib.utils.rv.data

interface BaseHorizontalData : BaseLoadMoreConfig {
    val listType: String?
    val horizontalListItems: List<UniversalRvData>?
}
