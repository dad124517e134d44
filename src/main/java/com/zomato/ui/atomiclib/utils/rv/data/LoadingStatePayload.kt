/*
 * Serializable holder for a single mutable flag that tells whether a loader should show.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import java.io.Serializable

data class LoadingStatePayload(var shouldShowLoader: Boolean) : Serializable
