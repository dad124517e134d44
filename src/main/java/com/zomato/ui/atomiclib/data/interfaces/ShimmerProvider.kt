/*
 * Exposes a nullable list of string ids naming the shimmer views.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface ShimmerProvider {
    val shimmerViewIds: List<String>?
}
