/*
 * Holds the JSON-backed data for one type-45 image-and-text snippet: an image, a title, two
 * subtitles, a right icon, a click action and container styling such as background, border,
 * corners, margin, elevation and gradient. Gson fills the annotated fields from the JSON keys they
 * name. The class overrides properties from its base class and several interfaces, so generic
 * list, spacing, shadow and container code can read the same values without knowing this type.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.type45

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.CornerRadiusData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.ParentIdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.SecondarySubTitleInterface
import com.zomato.ui.atomiclib.data.interfaces.ShadowDecorationInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.GenericCollectionItem
import com.zomato.ui.atomiclib.snippets.InteractiveBaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfig
import com.zomato.ui.lib.data.ContainerViewProvider

/**
 * The subtitle1 key lands in subtitleData and subtitle2 in secondarySubtitleData, which is how
 * SecondarySubTitleInterface exposes the second line. spanLayoutConfig, cornerRadius, parentId,
 * spacingConfiguration, shouldAddShadow and shouldRemoveStateListAnimator carry no JSON key
 * annotation. When shouldRemoveStateListAnimator is true, the view drops its press animator; null
 * or false keeps it.
 */
class ImageTextSnippetDataType45(
    @SerializedName("id") @Expose override val id: String?,
    @SerializedName("image") @Expose val imageData: ImageData?,
    @SerializedName("title") @Expose override var titleData: TextData?,
    @SerializedName("subtitle1") @Expose override var subtitleData: TextData?,
    @SerializedName("subtitle2") @Expose override var secondarySubtitleData: TextData?,
    @SerializedName("icon") @Expose var iconData: IconData?,
    @SerializedName("click_action") @Expose override val clickAction: ActionItemData?,
    override var spanLayoutConfig: SpanLayoutConfig?,
    @SerializedName("bg_color") @Expose override var bgColor: ColorData?,
    @SerializedName("border_color") @Expose override val borderColor: ColorData?,
    @SerializedName("corners") @Expose override var cornerRadiusModel: CornerRadiusData?,
    @SerializedName("show_margin") @Expose override var shouldShowMargin: Boolean?,
    @SerializedName("elevation") @Expose override var hasElevation: Boolean?,
    @SerializedName("gradient") @Expose override val gradientColorData: GradientColorData?,
    @SerializedName("secondary_click_actions") @Expose override val secondaryClickActions: List<ActionItemData>? = null,
    override var cornerRadius: Int?,
    override var parentId: String? = null,
    override var spacingConfiguration: SpacingConfiguration? = null,
    override var shouldAddShadow: Boolean? = null,
    var shouldRemoveStateListAnimator: Boolean? = null
) : InteractiveBaseSnippetData(),
    UniversalRvData,
    GenericCollectionItem,
    SecondarySubTitleInterface,
    ContainerViewProvider,
    SpacingConfigurationHolder,
    ParentIdentifierInterface,
    ShadowDecorationInterface
