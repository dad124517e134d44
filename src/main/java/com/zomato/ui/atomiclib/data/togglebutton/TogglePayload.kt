/*
 * Pairs a toggle state flag with its id and optional untyped extra data.
 */
package com.zomato.ui.atomiclib.data.togglebutton

data class TogglePayload(
    val state: Boolean,
    val id: String,
    val extraData: Any? = null
)
