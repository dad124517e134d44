package com.library.zomato.jumbo2.tables

/**
 * One location fetch or lookup, sent as app_location_metrics.
 */
class LocationMetrics(
    val eventName: String? = null,
    val osVersion: String? = null,
    val deviceName: String? = null,
    val isUserLoggedIn: Boolean? = null,
    val endpointUrl: String? = null,
    val responseCode: Int? = null,
    val failureReason: String? = null,
    val failureExceptionStacktrace: String? = null,
    val failureExceptionType: String? = null,
    val executionFlowInfo: String? = null,
    val isLocationServicesEnabled: Boolean? = null,
    val isLocationPermissionGranted: Boolean? = null,
    val longitude: Double? = null,
    val latitude: Double? = null,
    val userDefinedLongitude: Double? = null,
    val userDefinedLatitude: Double? = null,
    val deviceLongitude: Double? = null,
    val deviceLatitude: Double? = null,
    val addressId: String? = null,
    val locationSource: String? = null,
    val placeId: String? = null,
    val cityId: Int? = null,
    val locationAccuracy: Double? = null,
    val userDefinedLocationAccuracy: Double? = null,
    val deviceLocationAccuracy: Double? = null
)
