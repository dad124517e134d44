package com.zomato.ui.atomiclib.utils.rv.data

/**
 * The flows an adjacent card config can name; the data sends the constant's name.
 */
enum class AdjacentCardConfigFlows {
    LIVE_TAB
}
