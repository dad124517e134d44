/*
 * Declares the data a Zia chat bubble carries on top of the base bubble and UI contracts; its main
 * title defaults to the text of the first top-level message.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.getSafely

interface ZiaBaseChatBubbleDataInterface : BaseBubbleData, ZiaBaseUIData {

    var type: String?

    val topLevelMessages: List<ZiaLabelText>?

    val interactiveChildOptions: ZiaInteractiveChildOptions?

    val buttonsData: List<ButtonData>?

    val mainTitle: TextData?
        get() = topLevelMessages.getSafely(0)?.textData

    var interactiveOptionsLayoutConfig: LayoutConfigData?

    val ttl: Long
}
