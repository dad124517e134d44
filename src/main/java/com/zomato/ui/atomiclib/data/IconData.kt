/*
 * Describes an icon read from JSON: its code, size, count, colours, font size, border, tag, click
 * actions and an id. Gson fills the annotated fields by their snake_case keys, and Java
 * serialization lets the whole object be passed along. The raw value stays in _code, and code runs
 * parseIconFont on it at every read with nothing cached, so a later change to _code shows up on
 * the next read.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.snippets.AccessibilityVoiceOverData
import com.zomato.ui.atomiclib.snippets.SecondaryClickActionsProvider
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.utils.ContentDescriptionProvider
import com.zomato.ui.atomiclib.utils.parseIconFont
import java.io.Serializable

open class IconData(
    @Expose @SerializedName("code") var _code: String? = null,
    @Expose @SerializedName("size") var size: Int? = null,
    @Expose @SerializedName("count") var count: Int? = null,
    @Expose @SerializedName("color")
    var color: ColorData? = null,
    @Expose @SerializedName("color_hex") var colorHex: String? = null,
    @Expose @SerializedName("click_action")
    var clickAction: ActionItemData? = null,
    @Expose @SerializedName("tag") val tagData: TagData? = null,
    @Expose @SerializedName("accessibility_text")
    override var contentDescription: AccessibilityVoiceOverData? = null,
    @Expose @SerializedName("border") val border: Border? = null,
    @Expose @SerializedName("font_size") var fontSize: String? = null,
    @Expose @SerializedName("bg_color") var bgColor: ColorData? = null,
    @Expose @SerializedName("secondary_click_actions")
    override var secondaryClickActions: List<ActionItemData>? = null,
    override var id: String? = null
) : BaseTrackingData(), Serializable, ContentDescriptionProvider, SecondaryClickActionsProvider,
    IdentifierInterface {

    /**
     * Holds the raw icon code as received. Callers should read the icon through code, which runs
     * parseIconFont on each read.
     */
    val code: String?
        get() = _code.parseIconFont()
}
