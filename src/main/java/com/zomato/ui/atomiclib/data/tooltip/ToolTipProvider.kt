package com.zomato.ui.atomiclib.data.tooltip

interface ToolTipProvider {
    /**
     * The return type is nullable, so callers must handle a null container.
     */
    fun getToolTipDataContainer(): ZTooltipDataContainer?
}
