/*
 * Exposes an untyped, nullable payload, so readers must check and cast it themselves.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface PayloadProvider {
    val payload: Any?
}
