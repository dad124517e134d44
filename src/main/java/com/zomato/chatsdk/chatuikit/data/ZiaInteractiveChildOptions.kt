/*
 * Pairs a list of interactive children with a visibility flag that stays mutable.
 */
package com.zomato.chatsdk.chatuikit.data

import java.io.Serializable

data class ZiaInteractiveChildOptions(
    var visibility: Boolean,
    val children: List<ZiaInteractiveChildData>
) : Serializable
