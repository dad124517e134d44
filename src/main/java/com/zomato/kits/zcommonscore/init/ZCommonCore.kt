/*
 * Holds process-wide configs keyed by tag, plus one communicator; initialize fills both, and
 * getConfig reads the configs back.
 */
package com.zomato.kits.zcommonscore.init

object ZCommonCore {
    /**
     * Insertion order makes the fallback the first tag initialized, and overwriting a tag keeps
     * its position.
     */
    private val configs = LinkedHashMap<String, CoreConfigs>()

    private var communicator: ZCommonCoreCommunicator? = null

    @JvmStatic
    fun getCommunicator(): ZCommonCoreCommunicator? = communicator

    const val KEY_COMMONS_TAG = "KeyCommonsTag"

    fun getConfig(tag: String? = null): CoreConfigs? {
        if (tag == null) return configs.values.firstOrNull()
        return configs.getOrDefault(tag, configs.values.firstOrNull())
    }

    /**
     * Initialize zCommon with the config.
     */
    fun initialize(
        tag: String,
        coreConfigs: CoreConfigs,
        communicator: ZCommonCoreCommunicator? = null
    ) {
        if (configs.containsKey(tag)) {
            // An existing config for the same tag is overwritten.
        }
        configs[tag] = coreConfigs
        // Every call replaces the communicator, with null when none is passed.
        this.communicator = communicator
    }
}
