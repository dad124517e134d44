/*
 * Resolves an action type string, plus an optional deserializer type, to a reflection Type.
 */
package com.zomato.ui.atomiclib.init.providers

import java.lang.reflect.Type

interface ActionDataProvider {
    fun getAction(type: String?, deserializerType: String? = null): Type
}
