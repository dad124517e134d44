package com.zomato.ui.lib.organisms.snippets.models

const val LAYOUT_TYPE_GRID: String = "grid"
/**
 * The name says CAROUSAL but the value is "carousel". JSON is matched by value.
 */
const val LAYOUT_TYPE_CAROUSAL: String = "carousel"
const val LAYOUT_TYPE_MULTI_SCROLL_CAROUSEL: String = "multi_scroll_carousel"
const val LAYOUT_TYPE_STAGGERED: String = "staggered"
const val LAYOUT_TYPE_FLEXBOX: String = "flexbox"
const val LAYOUT_TYPE_STACKED: String = "stacked"
const val LAYOUT_TYPE_CYCLIC_CAROUSEL: String = "cyclic_carousel"
const val WHEEL: String = "wheel"

const val LAYOUT_TYPE_STAGGERED_HORIZONTAL: String = "staggered_horizontal"
const val LAYOUT_TYPE_STAGGERED_VERTICAL: String = "staggered_vertical"
