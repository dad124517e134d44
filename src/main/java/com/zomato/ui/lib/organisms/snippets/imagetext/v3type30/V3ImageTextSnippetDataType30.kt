/*
 * Describes one snippet item as a single Kotlin data class, built for Gson to fill from a JSON
 * payload. Each annotated constructor property maps one JSON key to a typed model for text,
 * images, ratings, buttons, a stepper, colors and layout. The interfaces it implements let generic
 * list and decoration code read its id, title, background, gradient, spacing, shadow, parent id,
 * click actions and span layout without knowing this concrete type. Some properties are var, so
 * that shared code can set them after parsing, such as assigning a parent id or spacing.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v3type30

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.ParentIdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.ShadowDecorationInterface
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.stepper.StepperData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.InteractiveBaseSnippetData
import com.zomato.ui.atomiclib.snippets.RatingSnippetItemData
import com.zomato.ui.atomiclib.snippets.SnippetConfigSeparator
import com.zomato.ui.atomiclib.snippets.radiobutton.RatingSnippetItemInterface
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfig
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigProvider
import com.zomato.ui.lib.data.GradientBackgroundProvider

data class V3ImageTextSnippetDataType30(
    @Expose @SerializedName("id") override var id: String?,
    @Expose @SerializedName("left_container") val leftContainerData: LeftContainerData? = null,
    @Expose @SerializedName("image") val imageData: ImageData? = null,
    @Expose @SerializedName("rating_snippet") val ratingSnippetData: RatingSnippetItemData? = null,
    @Expose @SerializedName("right_rating_snippet") override val ratingData: RatingSnippetItemData? = null,
    @Expose @SerializedName("title") override var titleData: TextData? = null,
    @Expose @SerializedName("subtitle1") val subtitle1Data: TextData? = null,
    @Expose @SerializedName("subtitle2") val subtitle2Data: TextData? = null,
    @Expose @SerializedName("subtitle3") val subtitle3Data: TextData? = null,
    @Expose @SerializedName("subtitle4") val subtitle4Data: TextData? = null,
    @Expose @SerializedName("subtitle5") val subtitle5Data: TextData? = null,
    @Expose @SerializedName("subtitle6") val subtitle6Data: TextData? = null,
    @Expose @SerializedName("stepper") val stepperData: StepperData? = null,
    @Expose @SerializedName("right_button") val rightButton: ButtonData? = null,
    @Expose @SerializedName("left_button") val leftButton: ButtonData? = null,
    @Expose @SerializedName("separator") val separatorData: SnippetConfigSeparator? = null,
    @Expose @SerializedName("click_action") override val clickAction: ActionItemData? = null,
    @Expose @SerializedName("is_inactive") val isInactive: Boolean? = null,
    @Expose @SerializedName("border") val snippetBorder: Border? = null,
    @Expose @SerializedName("bg_color") override var bgColor: ColorData?,
    @Expose @SerializedName("bg_gradient") override var gradientColorData: GradientColorData? = null,
    @Expose @SerializedName("vertical_content_alignment") val verticalContentAlignment: VerticalContentAlignment? = VerticalContentAlignment.TOP,
    override val secondaryClickActions: List<ActionItemData>?,
    override var parentId: String? = null,
    override var spacingConfiguration: SpacingConfiguration? = null,
    override var shouldAddShadow: Boolean? = null,
    override var spanLayoutConfig: SpanLayoutConfig? = null,
    ) : InteractiveBaseSnippetData(),
    UniversalRvData,
    TitleInterface,
    CollectionItem,
    ParentIdentifierInterface,
    BackgroundColorProvider,
    SpacingConfigurationHolder,
    ShadowDecorationInterface,
    GradientBackgroundProvider,
    RatingSnippetItemInterface,
SpanLayoutConfigProvider
