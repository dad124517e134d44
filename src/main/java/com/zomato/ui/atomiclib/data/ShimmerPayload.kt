/*
 * A serializable wrapper around a single boolean flag named show.
 */
package com.zomato.ui.atomiclib.data

import java.io.Serializable

data class ShimmerPayload(val show: Boolean) : Serializable
