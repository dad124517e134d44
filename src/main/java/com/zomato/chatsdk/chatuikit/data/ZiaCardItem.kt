/*
 * Serializable card body made of a margin, key-value rows and optional text.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class ZiaCardItem(
    val margin: String?,
    val items: List<ZiaCardItemContent>?,
    val content: TextData?
) : Serializable {
    /**
     * Known margin values; the margin field is a plain String and is not checked against these.
     */
    companion object {
        const val MARGIN_MEDIUM = "medium"
        const val MARGIN_SMALL = "small"
    }
}
