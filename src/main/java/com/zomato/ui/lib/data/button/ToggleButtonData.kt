/*
 * Models a two-state toggle button parsed by Gson: selection and enabled flags, per-state thumb
 * and background colors, a State for each side, bookmark details, and animation, icon and border
 * options. currentState reads isSelected on every access, so flipping that flag changes which
 * State a caller gets with no other update. The companion holds type strings for
 * toggle_button_type and key names matching the serialized field names.
 */
package com.zomato.ui.lib.data.button

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.image.Border
import java.io.Serializable
import java.util.UUID

/**
 * uniqueId and layoutConfigData carry no SerializedName or Expose. Constructing an instance
 * without uniqueId gives it a fresh random UUID, so two otherwise identical instances are unequal
 * under data class equals, while copy() keeps the existing uniqueId.
 */
data class ToggleButtonData(
    @SerializedName("is_selected")
    @Expose
    var isSelected: Boolean = false,

    @SerializedName("is_enabled")
    @Expose
    var isEnabled: Boolean = true,

    @SerializedName("toggle_button_type")
    @Expose
    var toggleType: String? = null,

    @SerializedName("tracking_source")
    @Expose
    val source: String? = null,

    @SerializedName("id")
    @Expose
    var id: String? = null,
    @SerializedName("selected_thumb_color")
    @Expose
    val selectedThumbColor: ColorData? = null,

    @SerializedName("unselected_thumb_color")
    @Expose
    val unselectedThumbColor: ColorData? = null,

    @SerializedName("selected_bg_color")
    @Expose
    val selectedBgColor: ColorData? = null,

    @SerializedName("unselected_bg_color")
    @Expose
    val unselectedBgColor: ColorData? = null,

    @SerializedName("bookmark_config") @Expose val bookmarkConfig: BookmarkConfig? = null,

    @SerializedName("selected_state")
    @Expose
    val selectedState: State? = null,

    @SerializedName("unselected_state")
    @Expose
    val unselectedState: State? = null,

    val uniqueId: String = UUID.randomUUID().toString(),

    @SerializedName("animation")
    @Expose
    var animationData: AnimationData? = null,

    @SerializedName("icon_data")
    @Expose
    var iconData: IconData? = null,

    @SerializedName("lottie_type")
    @Expose
    var lottieType: String? = null,

    @SerializedName("border")
    @Expose
    val borders: Border? = null,

    var layoutConfigData: LayoutConfigData? = null

) : ButtonData(), Serializable {

    // Example: with isSelected true it returns selectedState; if that side was not parsed it
    // returns null, with no fallback to the other side.
    val currentState: State? get() = if (isSelected) selectedState else unselectedState

    companion object {
        /**
         * Constant values for toggle_button_type, read into toggleType.
         */
        const val TYPE_DARK = "dark"
        const val TYPE_WHITE_OUTLINE = "white_outline"
        const val TYPE_GREY_OUTLINE = "grey_outline"
        const val TYPE_RED_OUTLINE = "red_outline"
        const val TYPE_BLACK_OUTLINE = "black_outline"

        const val TYPE_LIKE = "like"
        const val TYPE_FOLLOW = "follow"
        const val TYPE_COLLECTION = "collection"
        const val TYPE_VOTE = "vote"
        const val TYPE_BOOKMARK = "bookmark"
        const val TYPE_DISH_BOOKMARK = "dish_bookmark"
        const val TYPE_ORDER_BOOKMARK = "order_bookmark"
        const val TYPE_NOTIFY_ME = "notify_me"
        const val TYPE_SHARE = "share"

        /**
         * Each key equals the SerializedName of the matching color field, so renaming one without
         * the other breaks code that maps keys to fields.
         */
        const val KEY_SELECTED_THUMB_COLOR = "selected_thumb_color"
        const val KEY_UNSELECTED_THUMB_COLOR = "unselected_thumb_color"
        const val KEY_SELECTED_BG_COLOR = "selected_bg_color"
        const val KEY_UNSELECTED_BG_COLOR = "unselected_bg_color"

        const val KEY_IS_SELECTED = "is_selected"
        const val KEY_IS_ENABLED = "is_enabled"
        const val KEY_TOGGLE_TYPE = "toggle_button_type"
        /**
         * Maps to the field named source, whose serialized name is tracking_source.
         */
        const val KEY_SOURCE = "tracking_source"
        const val KEY_BOOKMARK_CONFIG = "bookmark_config"
        const val KEY_ID = "id"
    }
}
