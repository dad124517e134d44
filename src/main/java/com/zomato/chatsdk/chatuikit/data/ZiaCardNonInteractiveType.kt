/*
 * A non-interactive card child whose type defaults to "card" and is passed up to the parent class.
 */
package com.zomato.chatsdk.chatuikit.data

import java.io.Serializable

data class ZiaCardNonInteractiveType(
    override val type: String = "card",
    val cardType: String,
    val cardContent: ZiaCardItem
) : ZiaInteractiveChildTypes(type = type), Serializable {

    /**
     * Known cardType values; cardType is not checked against them.
     */
    companion object {
        const val CARD_TYPE_LABEL = "label"
        const val CARD_TYPE_PAIR = "pair"
    }
}
