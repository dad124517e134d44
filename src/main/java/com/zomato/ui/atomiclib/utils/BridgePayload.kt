/*
 * Pairs a predicate that selects UniversalRvData items with a payload for them.
 */
package com.zomato.ui.atomiclib.utils

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

data class BridgePayload(
    val predicate: (data: UniversalRvData) -> Boolean,
    val payload: Any?
) : Serializable
