/*
 * Text box child kind. As a data class, instances compare by type string.
 */
package com.zomato.chatsdk.chatuikit.data

import java.io.Serializable

data class ZiaTextBoxInteractiveType(
    override val type: String = ZiaInteractiveChildTypes.textBox
) : ZiaInteractiveChildTypes(type), Serializable
