/*
 * Tooltip lifecycle callbacks; each method defaults to a no-op, so implementers override only the
 * ones they need.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface TooltipListener {
    fun onTooltipShown() {}

    fun onTooltipHidden() {}

    fun onTooltipAboutToShow() {}

    fun onTooltipFailedToShow() {}

    fun onActionButtonClicked() {}

    fun onTooltipClose(isCrossTapped: Boolean = false) {}
}
