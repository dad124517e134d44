package com.zomato.ui.atomiclib.data.config

/**
 * Holds basic view spacing config data.
 */
data class ViewConfigData(
    var topMargin: Float? = 0f,
    var bottomMargin: Float? = 0f,
    var startMargin: Float? = 0f,
    var endMargin: Float? = 0f
)
