/*
 * isBaseSelected returns null unless an implementer overrides it.
 */
package com.zomato.ui.atomiclib.utils

interface RadioAccessibilityBase {
    fun isBaseSelected(): Boolean? = null
}
