/*
 * Optional hook that maps a type string to a reflective Type, returning null by default.
 */
package com.zomato.ui.atomiclib.init

import java.lang.reflect.Type

interface ClickActionDeserializerProvider {
    fun getClickActionDeserializerType(
        type: String,
        deserializerType: String? = null
    ): Type? = null
}
