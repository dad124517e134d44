/*
 * Models one app performance event as a fixed set of nullable fields, filled in through the
 * mutable Builder, whose chained setters write fields and whose build() passes them all to the
 * private constructor. The companion holds the event type string, the key names for the top-level
 * event, and the key names for its frame, CPU, memory and network sub-objects. Each nested info
 * class turns its own numbers into a JSONObject under those keys. checkIfDebugKeyIsPresent reads
 * the debug flag back out of an event JSON. AppStartupTimeInfo can also give its phase times as a
 * string map or as one total, with -1 marking an unset phase.
 */
package com.library.zomato.jumbo2.tables

import com.library.zomato.jumbo2.Jumbo
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * AppPerfMetric class encapsulates the properties of App Performance Metric that can be logged.
 */

class AppPerfMetric private constructor(
        val eventName: String?,
        val pageName: String?,
        val appType: String?,
        val appVersion: String?,
        val osVersion: String?,
        val deviceName: String?,
        val countryId: Int?,
        val entityId: String?,
        val entityType: String?,
        val businessType: String?,
        val networkType: String?,
        val networkOperator: String?,
        val durationTaken: Long?,
        val frameInfo: FrameInfo?,
        val isDebug: Boolean?,
        val cpuInfo: CpuInfo?,
        val memoryInfo: MemoryInfo?,
        val networkInfo: NetworkInfo?,
        val appStartupTimeInfo: AppStartupTimeInfo?) {

    /**
     * The private constructor means build() is the only way to get an AppPerfMetric. Any field the
     * caller never sets stays null in the result. Because Builder is a data class with public
     * vars, fields can also be assigned directly or copied with copy().
     */
    data class Builder(
            var eventName : String? = null,
            var pageName : String? = null,
            var appType : String? = null,
            var appVersion : String? = null,
            var osVersion : String? = null,
            var deviceName : String? = null,
            var countryId : Int? = null,
            var entityId : String? = null,
            var entityType : String? = null,
            var businessType: String? = null,
            var networkType : String? = null,
            var networkOperator : String? = null,
            var durationTaken : Long? = null,
            var frameInfo: FrameInfo? = null,
            var isDebug: Boolean? = null,
            var cpuInfo: CpuInfo? = null,
            var memoryInfo: MemoryInfo? = null,
            var networkInfo: NetworkInfo? = null,
            var appStartupTimeInfo: AppStartupTimeInfo? = null
    ){

        /**
         * Each setter uses apply, so it returns this same Builder and calls can be chained, for
         * example Builder().setEventName(n).setPageName(p).build().
         */
        fun setEventName(name: String) = apply { this.eventName = name }

        fun setPageName(page: String) = apply { this.pageName = page }

        fun setAppType(type: String) = apply { this.appType = type }

        fun setAppVersion(version: String) = apply { this.appVersion = version }

        fun setOSVersion(version: String) = apply { this.osVersion = version }

        fun setDeviceName(name: String) = apply { this.deviceName = name }

        fun setCountryId(id: Int) = apply { this.countryId = id }

        fun setEntityId(id: String) = apply { this.entityId = id }

        fun setEntityType(type: String) = apply { this.entityType = type }

        fun setNetworkType(type: String) = apply { this.networkType = type }

        fun setNetworkOperator(operator: String) = apply { this.networkOperator = operator }

        /**
         * Stores the value in durationTaken, whose JSON key is "duration".
         */
        fun setDurationTime(time: Long) = apply { this.durationTaken = time }

        /**
         * This is the only setter that takes a nullable argument, so a caller can pass a nullable
         * flag straight through or reset isDebug to null.
         */
        fun setIsDebug(debug: Boolean?) = apply { this.isDebug = debug }

        fun setFrameInfo(frameInfo: FrameInfo) = apply { this.frameInfo = frameInfo}

        fun setBusinessType(type: String) = apply { this.businessType = type }

        fun setCpuInfo(info: CpuInfo) = apply { this.cpuInfo = info }

        fun setMemoryInfo(info: MemoryInfo) = apply { this.memoryInfo = info }

        fun setNetworkInfo(info: NetworkInfo) = apply { this.networkInfo = info }
        fun setAppStartupTimeInfo(info: AppStartupTimeInfo) = apply { this.appStartupTimeInfo = info }

        /**
         * Passes the builder's current values to the constructor, and the builder stays usable
         * afterwards. The nested info objects are passed by reference. If a caller later mutates
         * the var fields of a FrameInfo, NetworkInfo or AppStartupTimeInfo, the already built
         * metric sees the change.
         */
        fun build() =
            AppPerfMetric(eventName, pageName, appType, appVersion, osVersion, deviceName, countryId, entityId, entityType, businessType, networkType, networkOperator, durationTaken, frameInfo, isDebug, cpuInfo, memoryInfo, networkInfo, appStartupTimeInfo)
    }


    companion object {
        /**
         * JUMBO_APP_PERF_METRIC is the event type value for a logged app performance event.
         */
        const val JUMBO_APP_PERF_METRIC = "app_performance_metrics"

        // Keys specifically for Jumbo AppPerfMetric
        const val EVENT_NAME = "event_name"
        const val PAGE_NAME = "page_name"
        const val OS_VERSION = "os_version"
        const val DEVICE_NAME = "device_name"
        const val COUNTRY_ID = "country_id"
        const val ENTITY_ID = "entity_id"
        const val ENTITY_TYPE = "entity_type"
        const val NETWORK_TYPE = "network_type"
        const val NETWORK_OPERATOR = "network_operator"
        /**
         * The Kotlin name and the key text differ here: the key written for NETWORK_INFO is
         * "network_usage_info".
         */
        const val NETWORK_INFO = "network_usage_info"
        const val DURATION_TAKEN = "duration"
        const val FRAME_INFO = "frame_info"
        const val IS_DEBUG = "is_debug"
        const val BUSINESS_TYPE = "business_type"
        const val CPU_INFO = "cpu_info"
        const val MEMORY_INFO = "memory_info"
        const val APP_TYPE = "app_type"
        const val APP_VERSION = "app_version"
        const val APP_STARTUP_TIME_INFO = "app_startup_time_info"

        // Keys for sub-dict FRAME_INFO
        const val FRAME_INFO_FRAME_COUNTS = "frame_counts"
        const val FRAME_INFO_SLOW_FRAMES = "slow_frames"

        // Keys for sub-dict CPU_INFO
        const val CPU_INFO_TOTAL_CORES = "total_cores"
        const val CPU_INFO_AVAILABLE_CORES = "available_cores"
        const val CPU_INFO_CLOCK_SPEED = "clock_speed"
        const val CPU_INFO_REL_AVG_USAGE = "rel_avg_usage"

        // Keys for sub-dict MEMORY_INFO
        const val MEMORY_INFO_APP_MEMORY = "app_memory"
        const val MEMORY_INFO_SCREEN_MEMORY = "screen_memory"
        const val MEMORY_INFO_AVAILABLE_OS_MEMORY = "available_os_memory"
        const val MEMORY_INFO_NATIVE_ALLOCATED_HEAP = "native_allocated_heap"
        const val MEMORY_INFO_NATIVE_HEAP_FREE = "native_heap_free"
        const val MEMORY_INFO_PRIVATE_WITH_SHARED_MEMORY = "private_with_shared_memory"
        const val MEMORY_INFO_NATIVE_HEAP_SIZE = "native_heap_size"
        const val MEMORY_INFO_DEVICE_RAM = "device_ram"
        const val MEMORY_INFO_APP_MAX_MEMORY = "app_max_memory"

        // Keys for sub-dict NETWORK_INFO
        const val NETWORK_DOWNLOADS = "downloads"
        const val NETWORK_UPLOADS = "uploads"
        const val NETWORK_IMAGE_DOWNLOADS = "image_downloads"
        const val NETWORK_VIDEO_DOWNLOADS = "video_downloads"
        const val NETWORK_IMAGE_CACHE_HIT_RATIO = "image_cache_hit_ratio"
        const val NETWORK_VIDEO_CACHE_HIT_RATIO = "video_cache_hit_ratio"
        const val NETWORK_TOTAL_DOWNLOADS = "total_downloads"
        const val NETWORK_TOTAL_UPLOADS = "total_uploads"

        @JvmStatic
        fun checkIfDebugKeyIsPresent(appPerfEventJson: JSONObject?) : Boolean {
            // The result is false when the JSON is null, when the key is absent, or when reading
            // the key fails.
            var  isDebug = false
            try {
                appPerfEventJson?.let {
                    if (it.has(IS_DEBUG)) {
                        // getBoolean accepts a real boolean or the strings "true"/"false", and
                        // throws JSONException for any other value. For example,
                        // {"is_debug":"yes"} lands in the catch, and the method returns false.
                        isDebug = it.getBoolean(IS_DEBUG)
                    }
                }
            } catch (e: JSONException) {
                // The exception is logged and not rethrown, so callers never see a JSON error from
                // this check.
                Jumbo.logAndPrintException(e)
            }

            return isDebug
        }
    }


    /**
     * The fields are vars that default to 0, so a caller can create one empty and add counts as
     * frames are observed.
     */
    data class FrameInfo(
            var slowFrames : Int = 0,
            var frameCounts : Int = 0) {
        @Throws(JSONException::class)
        fun toJSONObject(): JSONObject? {
            val jsonObject = JSONObject()
            jsonObject.put(FRAME_INFO_SLOW_FRAMES, slowFrames)
            jsonObject.put(FRAME_INFO_FRAME_COUNTS, frameCounts)
            return jsonObject
        }
    }

    /**
     * Holds a snapshot of core counts, clock speed in Hz, and relative average usage in percent.
     * All four are required, and each is written under its own CPU_INFO key.
     */
    data class CpuInfo(
            val totalNumberOfCores: Int,
            val clockSpeedInHz: Long,
            val availableNumberOfCores: Int,
            val relAvgUsagePercent: Float) {
        @Throws(JSONException::class)
        fun toJSONObject(): JSONObject? {
            val jsonObject = JSONObject()
            jsonObject.put(CPU_INFO_TOTAL_CORES, totalNumberOfCores)
            jsonObject.put(CPU_INFO_AVAILABLE_CORES, availableNumberOfCores)
            jsonObject.put(CPU_INFO_CLOCK_SPEED, clockSpeedInHz)
            jsonObject.put(CPU_INFO_REL_AVG_USAGE, relAvgUsagePercent)
            return jsonObject
        }
    }

    /**
     * Several field names differ from the keys they are written under. totalMemoryInMB goes to
     * "app_memory", freeMemoryInMB to "available_os_memory", and pssInMB to
     * "private_with_shared_memory".
     */
    data class MemoryInfo(
            val totalMemoryInMB: Long,
            val freeMemoryInMB: Long,
            val nativeAllocatedHeapInMB: Long,
            val nativeHeapSizeInMB: Long,
            val nativeHeapFreeInMB: Long,
            val pssInMB: Long,
            val deviceRamInMB: Long,
            val maxMemoryInMB: Long) {
        @Throws(JSONException::class)
        fun toJSONObject(): JSONObject? {
            val jsonObject = JSONObject()
            jsonObject.put(MEMORY_INFO_APP_MEMORY, totalMemoryInMB)
            jsonObject.put(MEMORY_INFO_AVAILABLE_OS_MEMORY, freeMemoryInMB)
            jsonObject.put(MEMORY_INFO_NATIVE_HEAP_FREE, nativeHeapFreeInMB)
            jsonObject.put(MEMORY_INFO_NATIVE_ALLOCATED_HEAP, nativeAllocatedHeapInMB)
            jsonObject.put(MEMORY_INFO_NATIVE_HEAP_SIZE, nativeHeapSizeInMB)
            jsonObject.put(MEMORY_INFO_PRIVATE_WITH_SHARED_MEMORY, pssInMB)
            jsonObject.put(MEMORY_INFO_DEVICE_RAM, deviceRamInMB)
            jsonObject.put(MEMORY_INFO_APP_MAX_MEMORY, maxMemoryInMB)
            return jsonObject
        }
    }

    /**
     * The two byte totals default to 0, and the two cache ratios default to null.
     */
    data class NetworkInfo(
            var downloads : Long = 0,
            var uploads : Long = 0,
            var imageDownloads : Long = 0,
            var videoDownloads : Long = 0,
            var imageCacheUsage : Double? = null,
            var videoCacheUsage : Double? = null) {

        @Throws(JSONException::class)
        fun toJSONObject(): JSONObject? {
            val jsonObject = JSONObject()
            // downloads and uploads are written under the total_downloads and total_uploads keys.
            jsonObject.put(NETWORK_TOTAL_DOWNLOADS, downloads)
            jsonObject.put(NETWORK_TOTAL_UPLOADS, uploads)
            jsonObject.put(NETWORK_IMAGE_DOWNLOADS, imageDownloads)
            jsonObject.put(NETWORK_VIDEO_DOWNLOADS, videoDownloads)
            // With org.json, putting a null value removes the key. So a cache ratio left null is
            // missing from the JSON rather than written as null.
            jsonObject.put(NETWORK_IMAGE_CACHE_HIT_RATIO, imageCacheUsage)
            jsonObject.put(NETWORK_VIDEO_CACHE_HIT_RATIO, videoCacheUsage)
            return jsonObject
        }
    }

    // this is for the startup info
    data class AppStartupTimeInfo(var dexLoadTime: Long = -1, var contentProviderInitTime: Long = -1, var appClassAttributesInitTime: Long = -1,
                             var appOnCreateTime: Long = -1, var activityPreOnCreateTime: Long = -1, var activityClassAttributesInitTime: Long = -1,
                             var activityOnCreateTime: Long = -1){

        /**
         * The empty companion gives AppStartupTimeInfo.Companion a place where companion extension
         * functions can be declared.
         */
        companion object

        /**
         * Unlike the other info classes, this method catches JSONException itself and returns a
         * non-null object. If a put failed, the returned object would be partly filled. Phases
         * never set appear as -1.
         */
        fun toJSONObject() : JSONObject{
            val jsonObject = JSONObject()
            try{
                // These key strings are literals, not companion constants. toMap uses the same
                // seven keys, so a key renamed in one method must be renamed in the other.
                jsonObject.put("code_load_time", dexLoadTime)
                jsonObject.put("app_attr_init_time", appClassAttributesInitTime)
                jsonObject.put("system_init_time", contentProviderInitTime)
                jsonObject.put("app_init_time", appOnCreateTime)
                jsonObject.put("screen_attr_init_time", activityClassAttributesInitTime)
                jsonObject.put("screen_pre_init_time", activityPreOnCreateTime)
                jsonObject.put("screen_init_time", activityOnCreateTime)
            }catch (e : JSONException){
                Jumbo.logAndPrintException(e)
            }

            return jsonObject
        }

        /**
         * Gives the same seven keys as toJSONObject, with each time as a decimal string. A default
         * phase becomes "-1".
         */
        fun toMap() : Map<String, String>{
            return mapOf("code_load_time" to dexLoadTime.toString(), "system_init_time" to contentProviderInitTime.toString(),
                    "app_attr_init_time" to appClassAttributesInitTime.toString(), "app_init_time" to appOnCreateTime.toString(),
                    "screen_attr_init_time" to activityClassAttributesInitTime.toString(), "screen_pre_init_time" to activityPreOnCreateTime.toString(),
                    "screen_init_time" to activityOnCreateTime.toString())
        }

        /**
         * Adds the seven fields as they are, including any -1 markers. With every field at its
         * default the total is -7. If dexLoadTime = 120, appOnCreateTime = 300 and the other five
         * are unset, the total is 420 - 5 = 415.
         */
        fun sumUp() : Long{
            return dexLoadTime + contentProviderInitTime + appClassAttributesInitTime + appOnCreateTime + activityPreOnCreateTime +
                    activityClassAttributesInitTime + activityOnCreateTime
        }
    }

}
