/*
 * Holds one aerobar record: ids and flags for the bar as a whole, plus an optional list of nested
 * per-entity objects. Every field defaults to null, so callers fill only what applies.
 */
package com.library.zomato.jumbo2.tables

/**
 * What the aerobar (the floating cart bar) showed, sent as aerobar_entities_app_tracking.
 */
class AerobarEntitiesAppTracking(
    val appMetaData: AppMetaData? = null,
    val eventName: String? = null,
    val resId: String? = null,
    val containerResIds: List<String>? = null,
    val checkoutAllStatus: String? = null,
    val tapSourceStatus: String? = null,
    val aerobarEntitiesObjects: List<AerobarEntityTrackingObject>? = null,
    val aerobarMultiResCheckoutAvailabilityStatus: String? = null,
    val multicartEducationImpressionCountEligibility: Boolean? = null,
    val homeBlockerItemShown: Boolean? = null,
    val firstHomeCallProcessed: Boolean? = null,
    val userFirstVisitMenuCart: Boolean? = null
) {
    /**
     * One entry in aerobarEntitiesObjects, carrying its own resId and rank.
     */
    class AerobarEntityTrackingObject(
        val resId: String? = null,
        val rank: Int? = null,
        val numOfItems: Int? = null,
        val itemsAmount: Double? = null,
        val displayedItem: String? = null
    )
}
