package com.zomato.commons.network.metrics.models

import java.util.UUID

/**
 * Request tag that identifies one call across the network events.
 */
class NetworkEventTag(val id: String = UUID.randomUUID().toString())
