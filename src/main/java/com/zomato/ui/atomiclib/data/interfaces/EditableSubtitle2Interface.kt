package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.text.TextData

/**
 * A second subtitle that the client may change after parsing, such as a running total.
 */
interface EditableSubtitle2Interface {
    val titleData: TextData?
    val subtitleData: TextData?
    var subtitle2Data: TextData?
}
