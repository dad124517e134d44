package com.zomato.ui.atomiclib.data.tooltip

interface ToolTipProvider {
    /**
     * The type is nullable, so callers must handle a null container.
     */
    val toolTipDataContainer: ZTooltipDataContainer?
}
