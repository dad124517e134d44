package com.zomato.ui.atomiclib.data.tooltip

import java.io.Serializable

/**
 * How a ToolTipData tooltip is shown; the server sends it under "config".
 */
class ToolTipConfigData : Serializable
