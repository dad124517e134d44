/*
 * Payload pairing optional button data with a top margin value.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import com.zomato.ui.atomiclib.data.button.ButtonData

class UpdateRightContainerButtonAndSubtitle2TopMargin(
    val button: ButtonData?,
    val margin: Int
)
