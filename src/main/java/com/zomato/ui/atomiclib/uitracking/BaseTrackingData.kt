/*
 * Holds the tracking payload lists a UI item carries, read by Gson from six JSON keys, plus an
 * event tracking config and two flags that carry no Gson annotations. Each list is read through a
 * getter and written through an open setter, so a subclass can change where a list is stored. The
 * companion factory builds an anonymous subclass that keeps four of the lists in its own fields.
 * extractAndSaveBaseTrackingData copies every value from another instance through those getters
 * and setters.
 */
package com.zomato.ui.atomiclib.uitracking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

abstract class BaseTrackingData : TrackingDataProvider, Serializable {
    companion object {
        /**
         * Builds an instance from values already in hand, without JSON. The anonymous subclass
         * keeps the general, CleverTap, AppsFlyer and app event lists in its own private fields
         * and overrides both the getter and the setter for each, so the base fields of the same
         * names stay null. The Firestore and Firebase lists are neither parameters nor overridden,
         * so they start null and live in the base fields.
         */
        fun getBaseTrackingDataObject(
            trackingDataList: List<TrackingData>? = null,
            cleverTapTrackingDataList: List<TrackingData>? = null,
            appsFlyerTrackingDataList: List<TrackingData>? = null,
            appsEventMetaDataList: List<TrackingData>? = null,
            eventTrackingConfig: TrackingConfig? = null,
            isTracked: Boolean = false,
            isTrackingScheduled: Boolean = false
        ): BaseTrackingData {
            return object : BaseTrackingData() {
                private var storedTrackingDataList: List<TrackingData>? = trackingDataList
                private var storedCleverTapTrackingDataList: List<TrackingData>? = cleverTapTrackingDataList
                private var storedAppsFlyerTrackingDataList: List<TrackingData>? = appsFlyerTrackingDataList
                private var storedAppsEventMetaDataList: List<TrackingData>? = appsEventMetaDataList
                /**
                 * Overriding the properties with initial values sets the config and both flags in
                 * one step; they stay writable afterwards.
                 */
                override var eventTrackingConfig: TrackingConfig? = eventTrackingConfig
                override var isTracked: Boolean = isTracked
                override var isTrackingScheduled: Boolean = isTrackingScheduled

                override fun getTrackingDataList(): List<TrackingData>? {
                    return storedTrackingDataList
                }

                override fun getCleverTapTrackingDataList(): List<TrackingData>? {
                    return storedCleverTapTrackingDataList
                }

                override fun getAppsFlyerTrackingDataList(): List<TrackingData>? {
                    return storedAppsFlyerTrackingDataList
                }

                override fun getAppsEventMetaDataList(): List<TrackingData>? {
                    return storedAppsEventMetaDataList
                }

                /**
                 * Each setter writes the private copy, so the getter and setter use the same
                 * storage; when extractAndSaveBaseTrackingData runs on this object, these four
                 * lists land here rather than in the base fields.
                 */
                override fun setTrackingDataList(trackingDataList: List<TrackingData>?) {
                    this.storedTrackingDataList = trackingDataList
                }

                override fun setCleverTapTrackingDataList(cleverTapTrackingDataList: List<TrackingData>?) {
                    this.storedCleverTapTrackingDataList = cleverTapTrackingDataList
                }

                override fun setAppsFlyerTrackingDataList(appsFlyerTrackingDataList: List<TrackingData>?) {
                    this.storedAppsFlyerTrackingDataList = appsFlyerTrackingDataList
                }

                override fun setAppsEventMetaDataList(appsEventMetaDataList: List<TrackingData>?) {
                    this.storedAppsEventMetaDataList = appsEventMetaDataList
                }

            }
        }
    }

    /**
     * Gson reads this list from either tracking_data or tracking, and writes it as tracking_data.
     */
    @SerializedName(value = "tracking_data", alternate = ["tracking"])
    @Expose
    private var trackingDataList: List<TrackingData>? = null

    @SerializedName("clever_tap_tracking")
    @Expose
    private var cleverTapTrackingDataList: List<TrackingData>? = null

    @SerializedName("apps_flyer_tracking")
    @Expose
    private var appsFlyerTrackingDataList: List<TrackingData>? = null

    @SerializedName("app_events_metadata")
    @Expose
    private var appsEventMetaDataList: List<TrackingData>? = null

    @SerializedName("firestore_tracking")
    @Expose
    private var firestoreTrackingList: List<TrackingData>? = null

    @SerializedName("firebase_tracking")
    @Expose
    private var firebaseTrackingList: List<TrackingData>? = null

    override var eventTrackingConfig: TrackingConfig? = null

    override var isTracked: Boolean = false
    override var isTrackingScheduled: Boolean = false

    override fun getTrackingDataList(): List<TrackingData>? {
        return trackingDataList
    }

    override fun getCleverTapTrackingDataList(): List<TrackingData>? {
        return cleverTapTrackingDataList
    }

    override fun getAppsFlyerTrackingDataList(): List<TrackingData>? {
        return appsFlyerTrackingDataList
    }

    override fun getAppsEventMetaDataList(): List<TrackingData>? {
        return appsEventMetaDataList
    }

    override fun getFirestoreTrackingList(): List<TrackingData>? {
        return firestoreTrackingList
    }

    override fun getFirebaseTrackingList(): List<TrackingData>? {
        return firebaseTrackingList
    }

    /**
     * The setters are open so a subclass can store the lists elsewhere, as the factory's anonymous
     * subclass does for four of them.
     */
    open fun setTrackingDataList(trackingDataList: List<TrackingData>?) {
        this.trackingDataList = trackingDataList
    }

    open fun setCleverTapTrackingDataList(cleverTapTrackingDataList: List<TrackingData>?) {
        this.cleverTapTrackingDataList = cleverTapTrackingDataList
    }

    open fun setAppsFlyerTrackingDataList(appsFlyerTracking: List<TrackingData>?) {
        this.appsFlyerTrackingDataList = appsFlyerTracking
    }

    open fun setAppsEventMetaDataList(appsEventMetaDataList: List<TrackingData>?) {
        this.appsEventMetaDataList = appsEventMetaDataList

    }

    open fun setFirestoreTrackingList(firestoreTrackingList: List<TrackingData>?) {
        this.firestoreTrackingList = firestoreTrackingList
    }

    open fun setFirebaseTrackingList(firebaseTrackingList: List<TrackingData>?) {
        this.firebaseTrackingList = firebaseTrackingList
    }

    /**
     * Copies all six lists, the config and both flags from another instance, reading through its
     * getters and writing through this object's setters, so overridden storage on either side is
     * respected. Lists are assigned by reference, so both objects then hold the same List objects,
     * and a null in the source overwrites any value held here.
     */
    fun extractAndSaveBaseTrackingData(baseTrackingData: BaseTrackingData) {
        setTrackingDataList(baseTrackingData.getTrackingDataList())
        setCleverTapTrackingDataList(baseTrackingData.getCleverTapTrackingDataList())
        setAppsFlyerTrackingDataList(baseTrackingData.getAppsFlyerTrackingDataList())
        setAppsEventMetaDataList(baseTrackingData.getAppsEventMetaDataList())
        setFirestoreTrackingList(baseTrackingData.getFirestoreTrackingList())
        setFirebaseTrackingList(baseTrackingData.getFirebaseTrackingList())
        eventTrackingConfig = baseTrackingData.eventTrackingConfig
        isTracked = baseTrackingData.isTracked
        isTrackingScheduled = baseTrackingData.isTrackingScheduled
    }

}
