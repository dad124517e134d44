/*
 * Entry point for the commons UI kit. initialize runs core setup and then keeps the bridge
 * provider for global access, while initializeLib forwards only config and tag.
 */
package com.zomato.ui.init

import android.content.Context

object SnippetCommonsUIKit {

    var uiKitBridgeProvider: SnippetCommonsUIKitBridgeProvider? = null

    fun initialize(
        context: Context,
        bridgeProvider: SnippetCommonsUIKitBridgeProvider,
        config: SnippetCommonsKitConfig,
        tag: String
    ) {
        SnippetCoreUiKit.initialize(context, bridgeProvider, config, tag)
        // Stored after core setup, so it stays unchanged if that call throws.
        uiKitBridgeProvider = bridgeProvider
    }

    fun initializeLib(
        config: SnippetCommonsKitConfig,
        tag: String
    ) {
        SnippetCoreUiKit.initializeLib(config, tag)
    }
}
