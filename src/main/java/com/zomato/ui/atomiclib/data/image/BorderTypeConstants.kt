/*
 * Holds border type keys; DASHED is the only one BorderDataDeserializer resolves to a payload.
 */
package com.zomato.ui.atomiclib.data.image

object BorderTypeConstants {
    const val DASHED = "dashed"
}
