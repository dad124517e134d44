/*
 * Radio-button data that also acts as chat input field data, with one optional string beyond its
 * base.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.zomato.ui.atomiclib.data.radiobutton.type5.BaseRadioButton5Data

data class ChatRadioButton5Data(
    var dummyData: String? = null
) : BaseRadioButton5Data(), ChatInputFieldData {


    /**
     * These are fixed answers: the field always counts as non-empty and valid, whatever dummyData
     * holds.
     */
    override fun isEmpty(): Boolean {
        return false
    }

    override fun isValid(): Boolean {
        return true
    }
}
