package com.zomato.ui.atomiclib.uitracking

/*
* Implemented by classes that carry tracking data:
* the tracking payload lists, the event tracking config
* and flags telling whether tracking was done or scheduled.
*/
interface TrackingDataProvider {
    fun getTrackingDataList(): List<TrackingData>?
    fun getCleverTapTrackingDataList(): List<TrackingData>?
    fun getAppsFlyerTrackingDataList(): List<TrackingData>?
    fun getAppsEventMetaDataList(): List<TrackingData>?
    var eventTrackingConfig: com.zomato.ui.atomiclib.uitracking.TrackingConfig?

    /**
     * The Firestore and Firebase lists have getters only in this interface; their setters exist on
     * BaseTrackingData.
     */
    fun getFirestoreTrackingList(): List<TrackingData>?

    fun getFirebaseTrackingList(): List<TrackingData>?

    var isTracked: Boolean

    var isTrackingScheduled: Boolean

    /**
     * Both checks default to false, so tracking stays on unless an implementer overrides one.
     */
    fun disableClickTracking(): Boolean = false

    fun disableImpressionTracking(): Boolean = false
}
