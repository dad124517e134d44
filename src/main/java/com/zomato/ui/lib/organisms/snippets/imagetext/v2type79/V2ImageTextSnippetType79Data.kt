/*
 * Holds one image-and-text snippet's configuration as a single data object that Gson fills from
 * JSON. Most properties map to named JSON keys. A few have no annotations and keep their defaults
 * unless code sets them. The class implements many small interfaces, and the override properties
 * satisfy their members, so shared list, selection, colour, corner-radius, spacing and form code
 * can read this snippet without knowing its concrete type. Its only added behaviour is handing out
 * the right container's stepper.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2type79

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.CornerRadiusProvider
import com.zomato.ui.atomiclib.data.interfaces.EditableSubtitle2Interface
import com.zomato.ui.atomiclib.data.interfaces.FormSnippetInputTypeInterface
import com.zomato.ui.atomiclib.data.interfaces.LeftContainerImageInterface
import com.zomato.ui.atomiclib.data.interfaces.ParentIdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusData
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusInterface
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.data.stepper.StepperData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.InteractiveBaseSnippetData
import com.zomato.ui.atomiclib.snippets.SnippetConfigSeparator
import com.zomato.ui.atomiclib.utils.SelectSnippetInterface
import com.zomato.ui.atomiclib.utils.SnippetPaddingConfigData
import com.zomato.ui.atomiclib.utils.StepperSnippetInterface
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.lib.data.GradientBackgroundProvider
import com.zomato.ui.lib.organisms.snippets.helper.BorderColorProvider
import java.io.Serializable

data class V2ImageTextSnippetType79Data(
    @Expose @SerializedName("title") override var titleData: TextData? = null,
    @Expose @SerializedName("subtitle1") override val subtitleData: TextData? = null,
    @Expose @SerializedName("subtitle2") override var subtitle2Data: TextData? = null,
    @Expose @SerializedName("left_container") override val leftContainer: LeftContainerData? = null,
    @Expose @SerializedName("right_container") val rightContainer: RightContainerData? = null,
    @Expose @SerializedName("right_title") val rightTitle: TextData? = null,
    @SerializedName("click_action") @Expose override val clickAction: ActionItemData? = null,
    @SerializedName("secondary_click_actions") @Expose override val secondaryClickActions: List<ActionItemData>?= null,
    @SerializedName("bg_color") @Expose override var bgColor: ColorData? = null,
    @SerializedName("snippet_bg_color") @Expose val snippetBGColor: ColorData?= null,
    @SerializedName("identifier", alternate = ["id"]) @Expose override val id: String? = null,
    @SerializedName("selected_bg_color") @Expose val selectedBgColor: ColorData? = null,
    @SerializedName("unselected_bg_color") @Expose val unSelectedBgColor: ColorData? = null,
    @SerializedName("selected_border_color") @Expose val selectedBorderColor: ColorData? = null,
    @SerializedName("unselected_border_color") @Expose val unSelectedBorderColor: ColorData? = null,
    @SerializedName("corner_radius") @Expose override var cornerRadius: Int? = null,
    @SerializedName("stroke_width", alternate = ["border_width"]) @Expose var strokeWidth: Int? = null,
    @SerializedName("is_selected") @Expose override var isSelected: Boolean? = null,
    @SerializedName("gradient_data") @Expose override var gradientColorData: GradientColorData? = null,
    @SerializedName("left_button") @Expose val buttonLeft: ButtonData? = null,
    @SerializedName("border_color") @Expose override val borderColor: ColorData? = null,
    @SerializedName("should_top_align_right_button") @Expose var shouldTopAlignRightButton: Boolean? = null,
    @SerializedName("should_bottom_align_right_button") @Expose var shouldBottomAlignRightButton: Boolean? = null,
    @SerializedName("should_top_align_right_title") @Expose var shouldTopAlignRightTitle: Boolean? = null,
    @SerializedName("right_button_drawable_padding") @Expose val rightButtonDrawablePadding: Int? = null,
    var isSelectionDisabled: Boolean? = null,
    var layoutConfigData: LayoutConfigData? = null,
    var shouldShowRightButtonLoader: Boolean? = false,
    @SerializedName("group_id") @Expose override val groupId: String?= null,
    override var sectionId: Int?= null,
    override var postBody: String?= null,
    @SerializedName("bottom_separator") @Expose val bottomSeparator: SnippetConfigSeparator?= null,
    @SerializedName("ripple_color") @Expose val rippleColorData: ColorData? = null,
    override var snippetCornerRadiusData: SnippetCornerRadiusData? = null,
    override var spacingConfigData: SpacingConfigData? = null,
    val leftButtonTopMargin: Int? = null,
    @SerializedName("top_container") @Expose val topContainerData: TopContainerData? = null,
    var titleTextViewConfigData: LayoutConfigData? = null,
    override var parentId: String? = null,
    override var formSnippetInputType: String? = null,
    @SerializedName("snippet_padding_config") @Expose var snippetPaddingConfig: SnippetPaddingConfigData? = null,
    @SerializedName("elevation") @Expose val viewElevation: Int? = null,
    @SerializedName("ignore_default_corner_radius") @Expose val ignoreDefaultCornerRadius: Boolean? = null,
    var animateSubtitle2TextChange: Boolean? = null,
) : InteractiveBaseSnippetData(), Serializable, UniversalRvData, CollectionItem, CornerRadiusProvider,
    SelectSnippetInterface, BackgroundColorProvider, ParentIdentifierInterface, EditableSubtitle2Interface,
    GradientBackgroundProvider, BorderColorProvider, StepperSnippetInterface, ButtonLoaderInterface,
    LeftContainerImageInterface, SpacingConfigInterface, SnippetCornerRadiusInterface,
    FormSnippetInputTypeInterface {

    // Reads the stepper from rightContainer and adds no fallback of its own. It returns null when
    // the JSON had no right_container, or when that container holds no stepper. For example, a
    // payload with right_container but no stepper inside it still yields null here, so callers
    // must handle a missing stepper even when a right container exists.
    override fun getSnippetStepperData(): StepperData? {
        return rightContainer?.stepper
    }
}
