/*
 * Sets up the networking layer for one TAG: it stores the shared application context, registers
 * the config and communicator with NetworkConfigHolder, settles SSL pinning and finally registers
 * the TAG with RetrofitHelper. The four entry points differ in how pinning is settled. One reads a
 * bundled JSON pinning file, one forces pinning off with proxy data, and two library variants only
 * flip the pinning flag. Each one calls RetrofitHelper.initialiseTag last, after config and
 * pinning state are in place. The context lives in one object-wide field, so the most recent call
 * of any entry point wins.
 */
package com.zomato.commons.network

import android.content.Context
import com.zomato.commons.common.NetworkCommunicator
import com.zomato.commons.helpers.ResourceUtils
import com.zomato.commons.network.certificatePinning.PinningHelper
import com.zomato.commons.network.certificatePinning.SSLPinningResponse
import com.zomato.commons.network.retrofit.CharlesProxyData
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.commons.network.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object NetworkKitInitializer {

  private var appContext: Context? = null

  /**
   * Throws NullPointerException if called before any initialize method has stored a context.
   */
  fun getApplicationContext(): Context = appContext!!

  fun initialize(
          appContext: Context,
          networkConfig: NetworkConfig,
          networkCommunicator: NetworkCommunicator?,
          TAG: String,
          zephyrSSLData: ZephyrSSLData?,
          charlesProxyData: CharlesProxyData?
  ) {
    this.appContext = appContext
    ResourceUtils.initialize(appContext)

    // An already known TAG keeps its earlier config and communicator, so a repeat call cannot
    // replace them.
    if (!NetworkConfigHolder.isTagInitialized(TAG)) {
      NetworkConfigHolder.initialiseCommunicator(networkCommunicator)
      NetworkConfigHolder.initialise(TAG, networkConfig)
    }

    // Loads the bundled pinning configuration off the main thread, but waits for it
    val sslPinningResponse: SSLPinningResponse? = runBlocking {
      withContext(Dispatchers.IO) {
        // Parses the bundled ssl_response.json with the TAG's Gson instance; a null result makes
        // the pinner setup below be skipped.
        BaseGsonParser.getGson(TAG)
                .fromJson(
                        NetworkUtils.loadJSONFromFile("ssl_response.json", appContext),
                        SSLPinningResponse::class.java
                )
      }
    }

    PinningHelper.printKeys(sslPinningResponse)
    HttpManager.initZephyrSSLData(zephyrSSLData)
    HttpManager.initCharlesProxyData(charlesProxyData)

    // The pinner is built only when both a communicator and a parsed response exist; this path
    // never sets the on/off pinning flag itself.
    if (networkCommunicator != null && sslPinningResponse != null) {
      PinningHelper.initialisePinner(
              sslPinningResponse,
              getApplicationContext(),
              networkCommunicator,
              TAG
      )
    }

    RetrofitHelper.initialiseTag(TAG)
  }

  /**
   * Registers like initialize but skips the pinning file and turns pinning off for the TAG; proxy
   * data default to null.
   */
  fun initializeAppWithoutPinning(
          appContext: Context,
          networkConfig: NetworkConfig,
          networkCommunicator: NetworkCommunicator?,
          TAG: String,
          zephyrSSLData: ZephyrSSLData? = null,
          charlesProxyData: CharlesProxyData? = null
  ) {
    this.appContext = appContext
    ResourceUtils.initialize(appContext)

    if (!NetworkConfigHolder.isTagInitialized(TAG)) {
      NetworkConfigHolder.initialiseCommunicator(networkCommunicator)
      NetworkConfigHolder.initialise(TAG, networkConfig)
    }

    HttpManager.initZephyrSSLData(zephyrSSLData)
    HttpManager.initCharlesProxyData(charlesProxyData)
    PinningHelper.setSSLPinningOnOffWithTAG(false, TAG)

    RetrofitHelper.initialiseTag(TAG)
  }

  fun initializeLibraryWithPinning(
          appContext: Context,
          networkConfig: NetworkConfig,
          TAG: String,
          networkCommunicator: NetworkCommunicator? = null
  ) {
    this.appContext = appContext
    // ResourceUtils and the communicator are set only while no communicator is held, so a later
    // library call keeps the existing one and ignores its argument.
    if (NetworkConfigHolder.networkCommunicator == null) {
      ResourceUtils.initialize(appContext)
      NetworkConfigHolder.initialiseCommunicator(networkCommunicator)
    }
    if (!NetworkConfigHolder.isTagInitialized(TAG)) {
      NetworkConfigHolder.initialise(TAG, networkConfig)
    }

    // Pinning is only switched on by flag here; unlike initialize, no pinner is built from a
    // pinning response.
    PinningHelper.setSSLPinningOnOffWithTAG(true, TAG)
    RetrofitHelper.initialiseTag(TAG)
  }

  /**
   * Same steps as initializeLibraryWithPinning except that pinning is switched off for the TAG.
   */
  fun initializeLibraryWithoutPinning(
          appContext: Context,
          networkConfig: NetworkConfig,
          TAG: String,
          networkCommunicator: NetworkCommunicator? = null
  ) {
    this.appContext = appContext
    if (NetworkConfigHolder.networkCommunicator == null) {
      ResourceUtils.initialize(appContext)
      NetworkConfigHolder.initialiseCommunicator(networkCommunicator)
    }
    if (!NetworkConfigHolder.isTagInitialized(TAG)) {
      NetworkConfigHolder.initialise(TAG, networkConfig)
    }

    PinningHelper.setSSLPinningOnOffWithTAG(false, TAG)
    RetrofitHelper.initialiseTag(TAG)
  }
}
