/*
 * Serializes a cart UI event to JSON under the keys event_name and res_id.
 */
package com.library.zomato.jumbo2.tables

import org.json.JSONObject

/**
 * A cart screen interaction, sent as cart_ui_events.
 */
class CartUIEvent(val eventName: String? = null, val resId: String? = null) {
    companion object {
        @JvmStatic
        fun getValueJson(cartUIEvent: CartUIEvent): JSONObject {
            val jsonObject = JSONObject()
            // In org.json, putting a null value removes the key, so null fields are absent from
            // the JSON.
            jsonObject.put("event_name", cartUIEvent.eventName)
            jsonObject.put("res_id", cartUIEvent.resId)
            return jsonObject
        }
    }
}
