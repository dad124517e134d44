/*
 * Data with a nullable, settable flag saying whether shimmer starts.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface BaseShimmerInterface {
    var startShimmer: Boolean?
}
