package com.zomato.ui.atomiclib.data.tooltip

import java.io.Serializable

/**
 * The "tooltip_type_3" payload: a tooltip with only the common BaseTooltipData fields.
 */
class TooltipDataType3 : BaseTooltipData(), Serializable
