/*
 * Parses JSON tracking payloads into maps with AtomicUiKit.gson and hashMapType, merges them into
 * caller maps, and rewrites the commonPayload of TrackingData entries. Parse or serialize failures
 * become null instead of being thrown. The toggle update edits payloads through JSONObject and
 * logs failures via AtomicUiKit.
 */
package com.zomato.ui.lib.init.providers

import com.google.gson.reflect.TypeToken
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.uitracking.TrackingData
import java.lang.reflect.Type
import java.math.BigDecimal
import org.json.JSONObject

interface DataTrackerHelperImpl {

    companion object {

        fun addToMap(map: HashMap<String, Any>, payload: String?) {
            if (payload == null) return
            createMap(payload)?.let {
                map.putAll(it)
            }
        }

        fun createMap(payload: String?): HashMap<String, Any>? {
            val result: Result<HashMap<String, Any>?> = runCatching {
                AtomicUiKit.gson?.fromJson(payload, hashMapType)
            }
            // A null gson also succeeds with null, so both that case and malformed JSON return
            // null.
            return if (result.isSuccess) result.getOrNull() else null
        }

        fun createNewPayload(
            trackingDataList: List<TrackingData>?,
            newPayload: HashMap<String, Any>
        ): List<TrackingData>? {
            if (trackingDataList.isNullOrEmpty()) return null
            // An empty newPayload returns the same list instance, not copies.
            if (newPayload.isEmpty()) return trackingDataList

            val clonedList = mutableListOf<TrackingData>()
            trackingDataList.forEach {
                val trackingData = TrackingData(
                    tableName = it.tableName,
                    commonPayload = it.commonPayload,
                    eventNames = it.eventNames
                )
                val payloadData = createMap(trackingData.commonPayload) ?: hashMapOf()
                // Keys from newPayload overwrite existing ones, e.g. {"a":1} plus a=2 gives
                // {"a":2}.
                payloadData.putAll(newPayload)
                val result: Result<String?> = runCatching {
                    AtomicUiKit.gson?.toJson(payloadData)
                }
                // If gson is null or toJson throws, commonPayload becomes null and the old payload
                // is lost.
                trackingData.commonPayload = if (result.isFailure) null else result.getOrNull()
                clonedList.add(trackingData)
            }
            return clonedList
        }

        fun formatDoubleAndAddToMap(map: HashMap<String, Any>, payload: String?) {
            if (payload == null) return
            val createdMap = createMap(payload)
            // Replacing the value of an existing key is not a structural change, so iterating
            // while writing is allowed; 2.5 becomes BigDecimal 2.5, while 0.1 becomes its exact
            // binary expansion.
            createdMap?.entries?.forEach { (key, value) ->
                if (value is Double) createdMap[key] = BigDecimal(value)
            }
            createdMap?.let {
                map.putAll(it)
            }
        }

        fun updateToggleTrackingData(trackingDataList: List<TrackingData?>?, state: Boolean?) {
            runCatching {
                // An exception such as invalid JSON stops the loop, leaving entries already
                // rewritten as they are.
                trackingDataList ?: return@runCatching
                trackingDataList.forEach {
                    it?.apply {
                        commonPayload?.let { payload ->
                            JSONObject(payload).apply {
                                // With a null state, JSONObject.put removes "var4" rather than
                                // storing null.
                                put("var4", state)
                            }.also { payload ->
                                commonPayload = payload.toString()
                            }
                        }
                    }
                }
            }.onFailure {
                AtomicUiKit.logException(it)
            }
        }

        /**
         * TypeToken keeps the generic type so gson builds a HashMap<String, Any>.
         */
        val hashMapType: Type = object : TypeToken<HashMap<String, Any>>() {}.type

        fun addToMap(map: HashMap<String, Any>, mapToBeAdded: Map<*, *>?) {
            if (mapToBeAdded == null) return
            runCatching {
                mapToBeAdded.forEach {
                    val key = it.key as? String
                    val value = it.value ?: return@forEach
                    // Non-String or empty keys and null values are skipped; others overwrite
                    // existing entries.
                    if (key.isNullOrEmpty())
                        return@forEach
                    map[key] = value
                }
            }

        }

    }
}
