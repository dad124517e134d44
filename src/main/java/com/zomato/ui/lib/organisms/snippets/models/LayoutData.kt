/*
 * Describes how a list section arranges its snippets: layout kind, item and section counts,
 * collapse state, auto-scroll timing, paging, snapping, sizing and tracking, all nullable and
 * parsed by Gson. The top-level constants are string values for layoutType. The secondary
 * constructor builds a partial copy that keeps the layout, count, scroll, paging, id, section,
 * animation, haptic and duration-unit fields but nulls the rest. The objects it keeps, and the
 * sections list, are shared with the source rather than duplicated, so changing a var on one copy
 * leaves the other alone, while mutating a shared object affects both.
 */
package com.zomato.ui.lib.organisms.snippets.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.AnimationConfig
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.uitracking.TrackingConfig
import com.zomato.ui.atomiclib.utils.rv.data.AdjacentCardConfig
import com.zomato.ui.atomiclib.utils.rv.data.PagingConfig
import com.zomato.ui.atomiclib.utils.rv.data.SectionDimension
import com.zomato.ui.atomiclib.utils.rv.data.SectionsData
import java.io.Serializable

/**
 * Values that layoutType can carry in the layout_type field; they are top-level constants, so
 * callers import them without a class prefix.
 */
const val LAYOUT_TYPE_GRID: String = "grid"
const val LAYOUT_TYPE_CAROUSAL: String = "carousel"
const val LAYOUT_TYPE_MULTI_SCROLL_CAROUSEL: String = "multi_scroll_carousel"
const val LAYOUT_TYPE_STAGGERED: String = "staggered"
const val LAYOUT_TYPE_FLEXBOX: String = "flexbox"
const val LAYOUT_TYPE_STACKED: String = "stacked"
/**
 * This is a separate layout value; the isCyclic field is a distinct flag parsed on its own.
 */
const val LAYOUT_TYPE_CYCLIC_CAROUSEL: String = "cyclic_carousel"
/**
 * Unlike its neighbours, WHEEL is declared without the LAYOUT_TYPE_ prefix, so search for it under
 * this name.
 */
const val WHEEL: String = "wheel"

/**
 * Two staggered variants that name a scroll direction, separate from the plain
 * LAYOUT_TYPE_STAGGERED value.
 */
const val LAYOUT_TYPE_STAGGERED_HORIZONTAL: String = "staggered_horizontal"
const val LAYOUT_TYPE_STAGGERED_VERTICAL: String = "staggered_vertical"

/**
 * Gson reads several properties from keys with other names: id from "identifier" or its alternate
 * "id"; maxScrollOffset from max_horizontal_scroll_speed; autoScrollDuration from scroll_duration;
 * autoScrollDurationList from duration_list; isScrollDurationInMilli from is_duration_in_milli.
 * Every property sits in the primary constructor, including the vars shouldAutoScroll, isExpanded,
 * isCollapsible, visibleCards and scrollToPosition. As a result, equals and hashCode change
 * whenever those vars are updated, so an instance used as a map key or compared in a diff behaves
 * differently after mutation.
 */
data class LayoutData(
    @Expose
    @SerializedName("snippet_type")
    val snippetType: String? = null,

    @Expose
    @SerializedName("layout_type")
    val layoutType: String? = null,

    @Expose
    @SerializedName("max_items")
    val maxItems: Int? = null,

    @Expose
    @SerializedName("section_count")
    val sectionCount: Int? = null,

    @Expose
    @SerializedName("should_auto_scroll")
    var shouldAutoScroll: Boolean? = null,

    @Expose
    @SerializedName("should_show_cross")
    val shouldShowCross: Boolean? = null,

    @Expose
    @SerializedName("collapsed_count")
    val collapsedCount: Int? = null,

    @Expose
    @SerializedName("is_expanded")
    var isExpanded: Boolean? = null,

    @Expose
    @SerializedName("is_collapsible")
    var isCollapsible: Boolean? = null,

    @Expose
    @SerializedName("visible_cards")
    var visibleCards: Float? = null,

    @Expose
    @SerializedName("horizontal_scroll_speed_ratio")
    val horizontalScrollSpeedRatio: Float? = null,

    @Expose
    @SerializedName("max_horizontal_scroll_speed")
    val maxScrollOffset: Int? = null,

    @Expose
    @SerializedName("paging_config")
    val pagingConfig: PagingConfig? = null,

    @Expose
    @SerializedName("initial_auto_scroll_delay")
    val initialAutoScrollDelay: Double? = null,

    @Expose
    @SerializedName("scroll_duration")
    val autoScrollDuration: Double? = null,

    @Expose
    @SerializedName("scroll_to_position")
    var scrollToPosition: Int? = null,

    @Expose
    @SerializedName("scroll_alignment")
    val scrollAlignment: String? = null,

    @Expose
    @SerializedName(value = "identifier", alternate = ["id"])
    override val id: String? = null,

    @Expose
    @SerializedName("should_animate")
    val shouldAnimate: Boolean? = null,

    @Expose
    @SerializedName("sections")
    val sectionsData: List<SectionsData>? = null,

    @Expose
    @SerializedName("section_dimension")
    val sectionDimension: SectionDimension? = null,

    @Expose
    @SerializedName("should_snap_items")
    val shouldSnapItems: Boolean? = null,

    @Expose
    @SerializedName("is_cyclic")
    val isCyclic: Boolean? = null,

    @Expose
    @SerializedName("magnifying_factor")
    val magnifyingFactor: Float? = null,

    @Expose
    @SerializedName("adjacent_card_config")
    val adjacentCardConfig: AdjacentCardConfig? = null,

    @Expose
    @SerializedName("metadata")
    val metadata: MetaData? = null,

    @Expose
    @SerializedName("update_section_count_with_visible_cards")
    val updateSectionCountWithVisibleCards: Boolean? = null,

    @Expose
    @SerializedName("update_custom_section_count")
    val updateCustomSectionCount: Boolean? = null,

    @Expose
    @SerializedName("should_show_shadow")
    val shouldShowShadow: Boolean? = null,

    @Expose
    @SerializedName("snap_type")
    val snapType: String? = null,

    @Expose
    @SerializedName("duration_list")
    val autoScrollDurationList: List<Long>? = null,

    @Expose
    @SerializedName("animation_config")
    val animationConfig: AnimationConfig? = null,

    @Expose
    @SerializedName("tracking_config")
    val trackingConfig: TrackingConfig? = null,

    @Expose
    @SerializedName("should_perform_haptic")
    val shouldPerformHaptic: Boolean? = null,

    @Expose
    @SerializedName("is_duration_in_milli")
    val isScrollDurationInMilli: Boolean? = null,

    ) : Serializable, IdentifierInterface
{

    // Partial copy: dimension, snapping, metadata and tracking settings are reset
    constructor(layoutData: LayoutData)
            : this(
        snippetType = layoutData.snippetType,
        layoutType = layoutData.layoutType,
        maxItems = layoutData.maxItems,
        sectionCount = layoutData.sectionCount,
        shouldAutoScroll = layoutData.shouldAutoScroll,
        shouldShowCross = layoutData.shouldShowCross,
        collapsedCount = layoutData.collapsedCount,
        isExpanded = layoutData.isExpanded,
        isCollapsible = layoutData.isCollapsible,
        visibleCards = layoutData.visibleCards,
        horizontalScrollSpeedRatio = layoutData.horizontalScrollSpeedRatio,
        maxScrollOffset = layoutData.maxScrollOffset,
        pagingConfig = layoutData.pagingConfig,
        initialAutoScrollDelay = layoutData.initialAutoScrollDelay,
        autoScrollDuration = layoutData.autoScrollDuration,
        scrollToPosition = layoutData.scrollToPosition,
        scrollAlignment = layoutData.scrollAlignment,
        id = layoutData.id,
        shouldAnimate = layoutData.shouldAnimate,
        sectionsData = layoutData.sectionsData,
        sectionDimension = null,
        shouldSnapItems = null,
        isCyclic = null,
        magnifyingFactor = null,
        adjacentCardConfig = null,
        metadata = null,
        updateSectionCountWithVisibleCards = null,
        updateCustomSectionCount = null,
        shouldShowShadow = null,
        snapType = null,
        autoScrollDurationList = null,
        animationConfig = layoutData.animationConfig,
        trackingConfig = null,
        shouldPerformHaptic = layoutData.shouldPerformHaptic,
        isScrollDurationInMilli = layoutData.isScrollDurationInMilli,
    )
}
