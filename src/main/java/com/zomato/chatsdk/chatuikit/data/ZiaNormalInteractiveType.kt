/*
 * Normal child kind, whose type string defaults to the normal constant.
 */
package com.zomato.chatsdk.chatuikit.data

import java.io.Serializable

data class ZiaNormalInteractiveType(
    override val type: String = ZiaInteractiveChildTypes.normal
) : ZiaInteractiveChildTypes(type), Serializable
