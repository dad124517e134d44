/*
 * Sealed root for interactive child kinds, each carrying a type string. Subclasses default that
 * string to one of the companion constants below.
 */
package com.zomato.chatsdk.chatuikit.data

import java.io.Serializable

sealed class ZiaInteractiveChildTypes(
    open val type: String,
) : Serializable {
    companion object {
        const val radio: String = "radio"
        const val textBox: String = "textBox"
        const val stepper: String = "stepper"
        const val card: String = "card"
        const val normal: String = "normal"
        const val generic: String = "generic"
        const val submit: String = "submit"
    }
}
