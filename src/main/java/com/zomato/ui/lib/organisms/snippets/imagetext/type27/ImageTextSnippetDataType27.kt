/*
 * Holds the content of one image-and-text card: a main image, an optional top-left image, a title,
 * a subtitle, a rating, a button, click actions and a background color. Gson maps each annotated
 * field from its serialized key, so "subtitle1" fills subtitleData and "rating_snippet" fills
 * ratingData. The last three constructor fields carry no Gson annotations and default to null. The
 * view class reads this object field by field when it binds a card.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.type27

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.DescriptiveTitleInterface
import com.zomato.ui.atomiclib.data.interfaces.ImageInterface
import com.zomato.ui.atomiclib.data.interfaces.ParentIdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.ShadowDecorationInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.InteractiveBaseSnippetData
import com.zomato.ui.atomiclib.snippets.RatingSnippetItemData
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.atomiclib.utils.rv.interfaces.BorderProvider

/**
 * The many interfaces let one instance be handed to list, border, background, parent, spacing and
 * shadow helpers without copying. The var fields (border, bgColor, parentId, spacingConfiguration,
 * shouldAddShadow) can be changed after parsing. id and bgColor have no default, so code that
 * builds this class directly must pass both, even if only as null.
 */
data class ImageTextSnippetDataType27(
    @SerializedName("id") @Expose override val id: String?,
    @SerializedName("image") @Expose override val imageData: ImageData? = null,
    @SerializedName("top_left_image") @Expose val topLeftImageData: ImageData? = null,
    @SerializedName("click_action") @Expose override val clickAction: ActionItemData? = null,
    @SerializedName("subtitle1") @Expose override val subtitleData: TextData? = null,
    @SerializedName("title") @Expose override val titleData: TextData? = null,
    @SerializedName("rating_snippet") @Expose val ratingData: RatingSnippetItemData? = null,
    @SerializedName("button") @Expose val buttonData: ButtonData? = null,
    @SerializedName("border") @Expose override var border: Border? = null,
    @SerializedName("secondary_click_actions") @Expose override val secondaryClickActions: List<ActionItemData>? = null,
    @SerializedName("bg_color") @Expose override var bgColor: ColorData?,
    override var parentId: String? = null,
    override var spacingConfiguration: SpacingConfiguration? = null,
    override var shouldAddShadow: Boolean? = null
): InteractiveBaseSnippetData(), UniversalRvData, ImageInterface, DescriptiveTitleInterface,
    CollectionItem, BorderProvider, BackgroundColorProvider, ParentIdentifierInterface, SpacingConfigurationHolder,
    ShadowDecorationInterface
