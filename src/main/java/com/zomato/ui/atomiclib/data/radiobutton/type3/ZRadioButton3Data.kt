/*
 * Builds the display-ready form of a third-variant radio button from RadioButton3Data. The
 * constructor is private, so instances come only from create. That method wraps the text and image
 * fields in their Z types with fixed styling, reduces the nullable default-selected flag to a
 * plain true or false, and passes the remaining fields through as the same references. Tracking
 * data, corner radii and the decoration flag are copied after construction, since they are not
 * constructor parameters.
 */
package com.zomato.ui.atomiclib.data.radiobutton.type3

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ZImageData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.PayloadProvider
import com.zomato.ui.atomiclib.data.interfaces.PostBodyInterface
import com.zomato.ui.atomiclib.data.interfaces.SelectableItem
import com.zomato.ui.atomiclib.data.interfaces.TagInterface
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.snippets.InteractiveBaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.snippet.commons.R

class ZRadioButton3Data private constructor(
    private val identifier: String? = null,
    val titleData: ZTextData? = null,
    override val tagData: TagData? = null,
    val subtitleData: ZTextData? = null,
    val button: ButtonData? = null,
    val imageData: ZImageData? = null,
    override var isSelected: Boolean? = null,
    val selectedBorderColor: ColorData? = null,
    override val postBody: String? = null,
    val rightTitleData: ZTextData? = null,
    val iconColorData: ColorData? = null,
    override val clickAction: ActionItemData? = null,
    override val secondaryClickActions: List<ActionItemData>? = null,
    override var bgColor: ColorData? = null,
    val bottomRightTitleData: ZTextData? = null,
    val elevation: Float? = null,
    override val payload: ActionItemData? = null,

): InteractiveBaseSnippetData(), UniversalRvData, CollectionItem, BackgroundColorProvider, TagInterface, SelectableItem, PayloadProvider, IdentifierInterface, PostBodyInterface {
    /**
     * The identifier stays private, and this read-only override is how IdentifierInterface users
     * see it.
     */
    override val id: String? get() = identifier
    /**
     * Returns true for every instance, whatever data it was built from.
     */
    override fun disableClickTracking(): Boolean = true

    /**
     * Subtitle and right title both use type 22 with sushi_grey_700, while the bottom-right title
     * uses type 33 with sushi_grey_900. isSelected is true only when isDefaultSelected is exactly
     * true, so null and false both give false.
     */
    companion object {
        // Builds the UI model from the server data, carrying over tracking and shape settings.
        fun create(data: RadioButton3Data) = ZRadioButton3Data(
            identifier = data.id,
            titleData = ZTextData.create(textData = data.titleData, type = 35),
            tagData = data.tagData,
            subtitleData = ZTextData.create(textData = data.subtitleData, type = 22, colorRes = R.color.sushi_grey_700),
            button = data.buttonData,
            imageData = ZImageData.create(data.imageData),
            isSelected = data.isDefaultSelected == true,
            selectedBorderColor = data.selectedBorderColor,
            postBody = data.postBody,
            rightTitleData = ZTextData.create(textData = data.rightTitle, type = 22, colorRes = R.color.sushi_grey_700),
            iconColorData = data.iconColor,
            clickAction = data.clickAction,
            secondaryClickActions = data.secondaryClickActions,
            bgColor = data.bgColor,
            bottomRightTitleData = ZTextData.create(textData = data.bottomRightTitle, type = 33, colorRes = R.color.sushi_grey_900),
            elevation = data.elevation,
            payload = data.payload
        ).apply {
            // Runs inside apply, after the constructor, so the new instance receives the tracking
            // values taken from data.
            extractAndSaveBaseTrackingData(data)
            // Radii and decoration are not constructor parameters, so they are assigned here.
            // Without these lines the built model would keep its own initial values.
            topRadius = data.topRadius
            bottomRadius = data.bottomRadius
            shouldUseDecoration = data.shouldUseDecoration
        }
    }
}
