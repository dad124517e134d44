/*
 * Exposes a nullable, mutable loaderSourceId that implementers read and set.
 */
package com.zomato.ui.atomiclib.utils.rv.data

interface ILoadingStateObserver {
    var loaderSourceId: String?
}
