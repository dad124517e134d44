/*
 * Describes one live-order event by name, order id, restaurant id and optional event data,
 * assembled through the nested Builder. Here only EventData turns itself into JSON, with its two
 * fields under the tracking-state and scroll-source keys.
 */
package com.library.zomato.jumbo2.tables

import org.json.JSONObject

class LiveOrderTracking constructor(

        /* ename for events
        * 1. O2CrystalMastheadStateChange
        *
        * 2. O2CrystalMastheadStateChangeCompleted
         */
        val eventName: String?,

        val orderId: String?,

        val resId: String?,

        val  eventData: EventData?
) {

    companion object {

        const val JUMBO_LIVE_ORDER_TRACKING = "live_order_service_events"

        const val EVENT_NAME = "event_name"

        const val ORDER_ID = "order_id"

        const val RES_ID = "res_id"

        const val EVENT_DATA = "event_data"

        const val TRACKING_STATE = "tracking_state"

        const val ORDER_STATUS = "order_status"

        const val MASTHEAD_SCROLL_SOURCE = "masthead_scroll_source"

        const val TRACK_CRYSTAL_MASTHEAD_STATE_CHANGED = "O2CrystalMastheadStateChange"

        const val  TRACK_CRYSTAL_MASTHEAD_STATE_CHANGE_COMPLETED = "O2CrystalMastheadStateChangeCompleted"

        const val ORDER_STATUS_UNSPECIFIED = "ORDER_STATUS_UNSPECIFIED"
    }

    /**
     * Not a constructor parameter, so every instance holds ORDER_STATUS_UNSPECIFIED and the
     * builder cannot change it.
     */
    val orderStatus: String = ORDER_STATUS_UNSPECIFIED

    data class EventData(
            var trackingState: String? = null,

            var mastHeadScrollSource: String? = null

    ) {

        fun toJSONObject():  JSONObject {
            val eventDataJsonObject = JSONObject()
            // put drops null values, so an EventData with only trackingState set yields a one-key
            // object.
            eventDataJsonObject.put(TRACKING_STATE,trackingState)
            eventDataJsonObject.put(MASTHEAD_SCROLL_SOURCE,mastHeadScrollSource)
            return eventDataJsonObject
        }
    }

    data class Builder(
            private var eventName: String? = null,

            private var orderId: String? = null,

            private var resId: String? = null,


            private var eventData: EventData? = null

    ) {
        fun setEname(eventName: String?) = apply { this.eventName = eventName }

        fun setOrderId(orderId: String?) = apply { this.orderId = orderId }

        fun setResId(resId: String?) = apply { this.resId = resId }



        /**
         * Unlike the other setters this takes a non-null EventData, so a null one can only come
         * from the Builder constructor.
         */
        fun setEventData(eventData: EventData) = apply { this.eventData = eventData }


        /**
         * Each call makes a new LiveOrderTracking from the current values, so one builder can
         * produce several events.
         */
        fun build(): LiveOrderTracking {
            return LiveOrderTracking(this.eventName, this.orderId, this.resId,
                    this.eventData
            )
        }
    }

}
