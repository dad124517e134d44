/*
 * Declares the text, link color, left icon and expansion flag that a text bubble adds to
 * BaseBubbleData.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData

interface TextBubbleDataInterface : BaseBubbleData {
    var leftIcon: IconData?
    val linkColor: ColorData?
    val text: TextData?
    var isExpanded: Boolean
}
