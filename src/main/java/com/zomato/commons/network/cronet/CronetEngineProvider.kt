/*
 * Keeps one provider per tag, each holding two Cronet engines: one without pinning, built in init,
 * and one with public-key pins, built by buildPinningCronetEngine. Both engines come from
 * createEngineBuilder. It turns on QUIC and Brotli, plus a disk HTTP cache in a numbered directory
 * from createCacheDir when caching is enabled. addPins turns each server in an SSLPinningResponse
 * into a pin set that expires at its earliest certificate expiry. Engine build results and
 * per-server pinning results are sent as metrics through Jumbo.
 */
package com.zomato.commons.network.cronet

import android.content.Context
import android.util.Base64
import com.google.android.gms.net.CronetProviderInstaller
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.EventName
import com.library.zomato.jumbo2.tables.NetworkEngineVariant
import com.library.zomato.jumbo2.tables.PinningMechanism
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.NetworkKitInitializer
import com.zomato.commons.network.certificatePinning.PinningHelper
import com.zomato.commons.network.certificatePinning.SSLPinningResponse
import com.zomato.commons.network.utils.NetworkUtils
import java.io.File
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import org.chromium.net.CronetEngine

class CronetEngineProvider(private val TAG: String){

    /**
     * Read once when the provider is created; it gates the cache setup in createEngineBuilder.
     */
    var isCronetCachingEnabled: Boolean = NetworkConfigHolder.networkCommunicator?.cacheConfig()?.isCachingEnabled ?: false
    /**
     * Null until buildPinningCronetEngine succeeds. A failed rebuild keeps the previous engine,
     * because assignment happens only after build returns.
     */
    var cronetEngine: CronetEngine? = null
    /**
     * Stays null if the build in init throws.
     */
    var cronetEngineNonPinning: CronetEngine? = null

    init {
        // The task this call returns is not awaited, so the engine build below starts right away.
        CronetProviderInstaller.installProvider(NetworkKitInitializer.getApplicationContext())
        try {
            cronetEngineNonPinning = createEngineBuilder(
                NetworkKitInitializer.getApplicationContext(),
                storagePath = createCacheDir(NON_PINNING_CACHE_DIR)
            ).build()
        } catch (e: Exception) {
            handleCronetInitializationException(e, NetworkEngineVariant.CRONET_ENGINE_WITHOUT_PINNING, TAG)
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
        }
    }

    private fun handleCronetInitializationException(e: Exception, networkEngineVariant: NetworkEngineVariant, tag: String) {
        val msg = e.message
        val sslMetric = PinningHelper.createSslMetricBuilder(tag, EventName.BUILDING_CRONET_ENGINE)
            .setEngineBuildFailed(true)
            .setEngineBuildFailedReason(msg)
            .setNetworkEngineVariant(networkEngineVariant)
            .setPinningMechanism(PinningMechanism.CRONET_FLOW)
            .build()
        Jumbo.sendToJumbo(sslMetric, null)
    }

    private fun createCacheDir(cacheDirname:String): String?{
        val cacheConfig = NetworkConfigHolder.networkCommunicator?.cacheConfig()
        val cacheDir = cacheConfig?.cacheDirectory
        // Returns null when caching is off or no cache directory is configured;
        // createEngineBuilder then skips the disk cache.
        return if (cacheConfig?.isCachingEnabled == true && cacheDir != null) {
            // storageCount lives in the companion, so every call from any provider gets a new
            // directory name. For example, tag "api" on the third call overall gives
            // "<cacheDir>/pinning_api_3".
            storageCount++
            val tempDir ="${cacheDir.absolutePath}/${cacheDirname}_${TAG}_$storageCount"
            // Returns the path if it already exists or could be created; otherwise null.
            if (File(tempDir).exists() || File(tempDir).mkdirs()) {
                tempDir
            } else {
                null
            }
        } else null
    }

    /**
     * Rebuilds the pinning cronet engine, adding the pins of the given SSLPinningResponse if there are any
     *  */
    fun buildPinningCronetEngine(sslPinningResponse: SSLPinningResponse? = null, TAG: String): Boolean {
        var success: Boolean
        try {
            val engineBuilder = createEngineBuilder(
                NetworkKitInitializer.getApplicationContext(),
                storagePath = createCacheDir(PINNING_CACHE_DIR)
            )
            // addPins catches errors per server, so one bad server entry does not fail the whole
            // engine build.
            addPins(
                engineBuilder,
                sslPinningResponse,
                TAG
            )
            cronetEngine = engineBuilder.build()

            val sslMetric = PinningHelper.createSslMetricBuilder(TAG, EventName.BUILDING_CRONET_ENGINE)
                .setEngineBuildFailed(false)
                .setEngineBuildFailedReason(null)
                .setNetworkEngineVariant(NetworkEngineVariant.CRONET_ENGINE_WITH_PINNING)
                .setPinningMechanism(PinningMechanism.CRONET_FLOW)
                .build()
            Jumbo.sendToJumbo(sslMetric, null)
            success = true
        } catch (e: Exception) {
            handleCronetInitializationException(e, NetworkEngineVariant.CRONET_ENGINE_WITH_PINNING, TAG)
            success = false
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
        }
        return success
    }

    private fun createEngineBuilder(context: Context, storagePath: String?): CronetEngine.Builder {
        val cronetEngineBuilder = CronetEngine.Builder(context)
        cronetEngineBuilder.apply {
            // Both the caching flag and a non-empty path are required; otherwise the engine is
            // built with no disk cache.
            if (isCronetCachingEnabled && storagePath?.isNotEmpty() == true) {
                setStoragePath(storagePath)
                // The configured cacheSize is used. The 10 MiB default (10 * 1024 * 1024 =
                // 10485760 bytes) applies only when there is no cache config.
                NetworkConfigHolder.networkCommunicator?.cacheConfig()?.let {
                    enableHttpCache(CronetEngine.Builder.HTTP_CACHE_DISK, it.cacheSize)
                }
                    ?: run {
                        enableHttpCache(
                            CronetEngine.Builder.HTTP_CACHE_DISK,
                            DEFAULT_CACHE_SIZE.toLong()
                        )
                    }
            }
            enableQuic(true)
            enableBrotli(true)
        }
        return cronetEngineBuilder
    }

    companion object{

        private val instances : ConcurrentHashMap<String, CronetEngineProvider> = ConcurrentHashMap()

        /**
         * Only empties the map; later getInstance calls construct new providers and new engines.
         */
        fun clear(){
            instances.clear()
        }

        fun getInstance(TAG: String): CronetEngineProvider {
            // A lock-free lookup comes first; the check inside the lock makes sure only one
            // provider is created per tag when calls race.
            return instances[TAG] ?: synchronized(instances) {
                instances[TAG] ?: CronetEngineProvider(TAG).also {
                    instances[TAG] = it
                }
            }
        }

        const val FB_IS_CRONET_DISABLED = "is_cronet_disabled"
        const val NON_PINNING_CACHE_DIR = "non_pinning"
        const val PINNING_CACHE_DIR = "pinning"
        const val DEFAULT_CACHE_SIZE = 10 * 1024 * 1024

        @JvmStatic
        var storageCount = 0

        /**
         * For each server, every sha256 entry that has both a certificate and an expiry string is
         * Base64-decoded into the pin set. The pins are added with the earliest parsed expiry.
         */
        fun addPins(engineBuilder: CronetEngine.Builder, sslPinningResponse: SSLPinningResponse?, tag : String){
            sslPinningResponse?.let { response ->
                response.servers?.forEach { server ->
                    val sha256Pinset = mutableSetOf<ByteArray>()
                    val expDate = arrayListOf<Date>()
                    try {
                        server.sha256?.forEach { pin ->
                            val cert = pin.certificate
                            val expirationDateString = pin.expiryDate
                            if (cert != null && expirationDateString != null) {
                                val byteArray = Base64.decode(cert, Base64.DEFAULT)
                                sha256Pinset.add(byteArray)
                                // A date that fails to parse adds nothing to expDate, but its pin
                                // is still kept in the set.
                                NetworkUtils.getDateObject(expirationDateString, "yyyy-MM-dd'T'HH:mm:ss'Z'")
                                    ?.let { expDate.add(it) }
                            }
                        }
                        // If no expiry parsed for a server, no pins are added for it, yet the
                        // PINNING_SUCCESS metric below is still sent.
                        val earliestDate = getEarliestDate(expDate)
                        if(earliestDate != null){
                            // A null allowAllSubdomains is treated as false.
                            engineBuilder.addPublicKeyPins(
                                server.domain, sha256Pinset, server.allowAllSubdomains?:false, earliestDate
                            )
                        }
                        val sslMetric = PinningHelper.createSslMetricBuilder(tag, EventName.PINNING_SUCCESS)
                            .setNetworkEngineVariant(NetworkEngineVariant.CRONET_ENGINE_WITH_PINNING)
                            .setPinningMechanism(PinningMechanism.CRONET_FLOW)
                            .build()
                        Jumbo.sendToJumbo(sslMetric, null)
                    } catch (e: Exception) {
                        // An error for one server sends PINNING_FAILED for it, and the loop moves
                        // on to the next server.
                        PinningHelper.createSslMetricBuilder(tag, EventName.PINNING_FAILED)
                            .setNetworkEngineVariant(NetworkEngineVariant.CRONET_ENGINE_WITH_PINNING)
                            .setPinningMechanism(PinningMechanism.CRONET_FLOW)
                            .build()
                            .apply {
                                Jumbo.sendToJumbo(this, null)
                            }
                    }
                }
            }
        }

        /**
         * Sorts the list in place in ascending order, so the first element is the earliest date;
         * an empty list gives null.
         */
        private fun getEarliestDate(arr:ArrayList<Date>): Date? {
            arr.sortBy { it }
            return arr.firstOrNull()
        }
    }
}
