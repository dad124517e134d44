/*
 * Data whose corner radius in dp can be read or changed.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface CornerRadiusProvider {
    /**
     * In dp.
     */
    var cornerRadius: Int?
}
