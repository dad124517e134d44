/*
 * Describes one checkbox row that can also serve as a form field. Gson fills the annotated fields
 * from JSON: title, subtitle, checked state, trailing placement, id, colours, alignment, an inner
 * border, and separate actions for a click, a checked click and an unchecked click. The
 * unannotated fields hold list layout state and view state, such as spacing, radii, offset,
 * visible cards, enabled state and userInteracted. Because isChecked, the actions and those fields
 * are vars, one instance can carry state that changes after parsing.
 */
package com.zomato.ui.lib.organisms.snippets.checkbox.type1

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.DynamicVisibleCardsInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.interfaces.AddOffsetInterface
import com.zomato.ui.atomiclib.utils.rv.interfaces.BorderProvider
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface
import com.zomato.ui.lib.data.textfield.FormFieldData

/**
 * shouldAddOffset is the only constructor parameter without a default, so every caller must pass
 * it, even as null.
 */
class CheckBoxModel(
    @Expose
    @SerializedName("title")
    val title: TextData? = null,

    @Expose
    @SerializedName("subtitle")
    val subtitle: TextData? = null,

    @Expose
    @SerializedName("is_checked")
    var isChecked: Boolean? = null,

    @Expose
    @SerializedName("is_trailing_checkbox")
    val isTrailing: Boolean? = null,

    @Expose
    @SerializedName("id")
    override var id: String? = null,

    @Expose
    @SerializedName("bg_color")
    val color: ColorData? = null,

    @Expose
    @SerializedName("click_action")
    var clickAction: ActionItemData? = null,

    @Expose
    @SerializedName("checked_click_action")
    var checkedClickAction: ActionItemData? = null,

    @Expose
    @SerializedName("unchecked_click_action")
    var uncheckedClickAction: ActionItemData? = null,

    @Expose
    @SerializedName("border_data")
    val insideborder: Border? = null,

    var userInteracted: Boolean? = false,

    override var spacingConfiguration: SpacingConfiguration? = null,

    var layoutConfigData: LayoutConfigData? = null,

    override var border: Border? = null,

    override var bottomRadius: Float? = null,

    override var topRadius: Float? = null,

    override var shouldAddOffset: Boolean?,

    override var visibleCards: Float? = null,

    @Expose
    @SerializedName("alignment")
    val alignment: String? = null,

    var isEnabled: Boolean? = null,

    @Expose
    @SerializedName("disable_on_error_state")
    val disableOnErrorState: Boolean? = false,

    ) : BaseTrackingData(), FormFieldData, UniversalRvData, AddOffsetInterface, SpacingConfigurationHolder, BorderProvider, RoundedShapeInterface, BackgroundColorProvider, DynamicVisibleCardsInterface {
    // It is declared in the body, so no constructor argument can set it. Its key
    // "snippet_bg_color" differs from the "bg_color" key that fills color, so the two colours are
    // read separately.
    @Expose
    @SerializedName("snippet_bg_color")
    override var bgColor: ColorData? = null

    // Like bgColor, this is filled by Gson from its own key rather than through the constructor.
    @Expose
    @SerializedName("should_remove_bg_color_and_stroke")
    var shouldRemoveBGColorAndStroke: Boolean? = null
}
