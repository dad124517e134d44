/*
 * Describes one interactive child of a chat message: its kind, numeric and string ids, content, an
 * untyped action, optional buttons, option payload, secondary click actions and voice-over data.
 * Type and payload stay mutable.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.snippets.AccessibilityVoiceOverData
import java.io.Serializable

data class ZiaInteractiveChildData(
    var type: ZiaInteractiveChildTypes,
    val id: Long,
    val valueId: String,
    val content: ZiaInteractiveChildContent,
    val action: Any?,
    val buttonsData: List<ButtonData>? = null,
    var optionPayLoad: ActionItemData? = null,
    val secondaryClickActions: List<ActionItemData>? = null,
    val contentDescription: AccessibilityVoiceOverData? = null,
) : ZiaBaseUIData, Serializable {

    companion object {

        /**
         * Default card ids: the Long and String forms hold the same number, so the id and valueId
         * fields agree.
         */
        const val DEFAULT_ID_FOR_CARD = -1L
        const val DEFAULT_VALUE_ID_FOR_CARD = "-1"
    }
}
