package com.library.zomato.jumbo2.tables

/**
 * A tap on the menu's category rail, sent as menu_fab_rail.
 */
class MenuFabRailTracking(
    val eventName: String? = null,
    val resID: String? = null,
    val categoryName: String? = null,
    val categoryCount: Int? = null,
    val categoryRank: Int? = null
)
