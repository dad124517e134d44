/*
 * Serializable callback for visibility payloads whose default body does nothing.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import java.io.Serializable

interface CompletelyVisibleScrollListenerView : Serializable{
    fun onScrollVisibilityListener(payload: CompletelyVisiblePayload) {

    }
}
