/*
 * Holds one ping-tracking record: a rider entity's coordinates, ping status and rejection reason,
 * plus app, OS, device and network details. Callers can't reach the private constructor, so they
 * fill a Builder through chained setters and call build to get an immutable instance. The
 * companion supplies snake_case string keys, one per property, plus a "ping_tracking" name.
 */
package com.library.zomato.jumbo2.tables

/**
 * Every property is a nullable val, so a built record never changes, and any field the builder
 * left unset reads as null.
 */
class RiderPingTracking private constructor(val pingId: String?, val entityId: String?, val entityType: String?, val latitude: Double?, val longitude: Double?, val pingStatus: String?, val rejectionReason: String?, val service: String?, val appType: String?, val appVersion: String?, val osVersion: String?, val deviceName: String?, val networkType: String?, val networkOperator: String?) {

    /**
     * Each setter mutates this builder and returns it for chaining; as a data class, its equals
     * and hashCode follow the current field values, so they change after each setter call.
     */
    data class Builder(private var pingId: String? = null,
                       private var latitude: Double? = null,
                       private var longitude: Double? = null,
                       private var pingStatus: String? = null,
                       private var rejectionReason: String? = null,
                       private var entityId: String? = null,
                       private var entityType: String? = null,
                       private var service: String? = null,
                       private var appType: String? = null,
                       private var appVersion: String? = null,
                       private var OSVersion: String? = null,
                       private var deviceName: String? = null,
                       private var networkType: String? = null,
                       private var networkOperator: String? = null) {

        /**
         * No field is checked. build can be called more than once, and each call takes a snapshot
         * of the current values, so later setter calls don't alter records already built.
         */
        fun build(): RiderPingTracking {

            // Arguments are positional, and the constructor lists entityId and entityType before
            // latitude, unlike the builder's own order; reordering either list means changing this
            // call to match.
            return RiderPingTracking(pingId, entityId, entityType, latitude, longitude, pingStatus, rejectionReason, service, appType, appVersion, OSVersion, deviceName, networkType, networkOperator)
        }

        fun setService(service: String?): Builder {
            this.service = service
            return this
        }

        /**
         * The setter name says "Rejected" while the stored field is rejectionReason.
         */
        fun setRejectedReason(rejectionReason: String?): Builder {
            this.rejectionReason = rejectionReason
            return this
        }

        fun setPingStatus(pingStatus: String?): Builder {
            this.pingStatus = pingStatus
            return this
        }

        fun setPingId(pingId: String?): Builder {
            this.pingId = pingId
            return this
        }

        /**
         * The builder's OSVersion ends up in the record's osVersion property.
         */
        fun setOSVersion(OSVersion: String?): Builder {
            this.OSVersion = OSVersion
            return this
        }

        fun setNetworkType(networkType: String?): Builder {
            this.networkType = networkType
            return this
        }

        fun setNetworkOperator(networkOperator: String?): Builder {
            this.networkOperator = networkOperator
            return this
        }

        /**
         * Coordinates are stored as given with no range check; passing null clears a value set
         * earlier.
         */
        fun setLongitude(longitude: Double?): Builder {
            this.longitude = longitude
            return this
        }

        fun setLatitude(latitude: Double?): Builder {
            this.latitude = latitude
            return this
        }

        fun setDeviceName(deviceName: String?): Builder {
            this.deviceName = deviceName
            return this
        }

        fun setEntityType(entityType: String?): Builder {
            this.entityType = entityType
            return this
        }

        fun setEntityId(entityId: String?): Builder {
            this.entityId = entityId
            return this
        }

        fun setAppVersion(appVersion: String?): Builder {
            this.appVersion = appVersion
            return this
        }

        fun setAppType(appType: String?): Builder {
            this.appType = appType
            return this
        }

    }

    /**
     * Each key is the snake_case form of a property name, so osVersion maps to "os_version";
     * JUMBO_PING_TRACKING matches no property.
     */
    companion object {
        const val JUMBO_PING_TRACKING = "ping_tracking"
        const val SERVICE = "service"
        const val PING_STATUS = "ping_status"
        const val REJECTION_REASON = "rejection_reason"
        const val PING_ID = "ping_id"
        const val NETWORK_TYPE = "network_type"
        const val NETWORK_OPERATOR = "network_operator"
        const val OS_VERSION = "os_version"
        const val DEVICE_NAME = "device_name"
        const val APP_VERSION = "app_version"
        const val APP_TYPE = "app_type"
        const val ENTITY_ID = "entity_id"
        const val ENTITY_TYPE = "entity_type"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"

    }
}
