/*
 * Payload carrying optional icon data for the right icon.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import com.zomato.ui.atomiclib.data.IconData

class UpdateRightIconPayload(
    val iconData: IconData?
)
