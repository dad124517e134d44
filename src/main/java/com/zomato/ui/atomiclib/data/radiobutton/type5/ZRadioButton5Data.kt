/*
 * Holds the display-ready form of this radio button and builds it from BaseRadioButton5Data.
 * create copies most fields straight across and wraps text fields in ZTextData and the image in
 * ZImageData with fixed styling arguments. It also turns the nullable default-selected flag into a
 * plain Boolean. Tracking data and corner radii are then set on the built instance in a second
 * step. The result is Serializable, and isSelected, bgColor and parentId stay mutable for later
 * changes.
 */
package com.zomato.ui.atomiclib.data.radiobutton.type5

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ZImageData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.ParentIdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.TagInterface
import com.zomato.ui.atomiclib.data.stepper.StepperData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.snippets.InteractiveBaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.snippet.commons.R

import java.io.Serializable

/**
 * Unlike its source model, it does not implement DescriptiveTitleInterface, IdentifierInterface or
 * ImageInterface, so its title, subtitle and image are plain properties. id still overrides an
 * inherited member. isSelected is non-null here.
 */
class ZRadioButton5Data(
    override val id: String?,
    val value: String?,
    val metaData: Map<String, String>?,
    val titleData: ZTextData?,
    override val tagData: TagData?,
    val topTagsData: List<TagData>?,
    val subtitleData: ZTextData?,
    val subtitle2Data: ZTextData?,
    val stepper: StepperData?,
    val button: ButtonData?,
    val imageData: ZImageData?,
    var isSelected: Boolean,
    val selectedBorderColor: ColorData?,
    val postBody: String?,
    val rightTitleData: ZTextData?,
    val iconColorData: ColorData?,
    override val clickAction: ActionItemData?,
    override val secondaryClickActions: List<ActionItemData>?,
    override var bgColor: ColorData?,
    val bottomRightTitleData: ZTextData?,
    val elevation: Float?,
    val submitActions: List<ActionItemData>?,
    override var parentId: String?
) : InteractiveBaseSnippetData(), ParentIdentifierInterface, UniversalRvData, CollectionItem, BackgroundColorProvider, TagInterface, Serializable {

    val image2Data: ZImageData? = null

    /**
     * Returns true for every instance, whatever the source data held.
     */
    override fun disableClickTracking(): Boolean = true


    companion object {
        /**
         * Expects a parsed BaseRadioButton5Data. Null text or image inputs are handed to the
         * create helpers unchanged. Buttons, tags, stepper, actions, colours and metadata are
         * passed by reference, not copied.
         */
        fun create(data: BaseRadioButton5Data): ZRadioButton5Data {
            // Titles get maxLines 2 and no colour resource. Both subtitles get grey 700 with two
            // lines. The right title gets grey 700 with no line cap, and the bottom-right title
            // gets grey 900. The leading numbers are passed as given. isSelected uses == true, so
            // null or false from JSON both give false, and only an explicit true selects the
            // option.
            return ZRadioButton5Data(
                id = data.id,
                value = data.value,
                metaData = data.metaData,
                titleData = ZTextData.create(35, data.titleData, maxLines = 2),
                tagData = data.tagData,
                subtitleData = ZTextData.create(22, data.subtitleData, colorRes = R.color.sushi_grey_700, maxLines = 2),
                subtitle2Data = ZTextData.create(13, data.subtitle2Data, colorRes = R.color.sushi_grey_700, maxLines = 2),
                button = data.buttonData,
                imageData = ZImageData.create(data.imageData),
                isSelected = data.isDefaultSelected == true,
                selectedBorderColor = data.selectedBorderColor,
                postBody = data.postBody,
                rightTitleData = ZTextData.create(22, data.rightTitle, colorRes = R.color.sushi_grey_700),
                iconColorData = data.iconColor,
                clickAction = data.clickAction,
                secondaryClickActions = data.secondaryClickActions,
                bgColor = data.bgColor,
                stepper = data.stepper,
                bottomRightTitleData = ZTextData.create(33, data.bottomRightTitle, colorRes = R.color.sushi_grey_900),
                elevation = data.elevation,
                topTagsData = data.topTagsData,
                submitActions = data.submitActions,
                parentId = data.parentId
            ).apply {
                // Called inside apply on the freshly built instance, with the source model as
                // argument, because this step and the radius copies below are not constructor
                // parameters.
                extractAndSaveBaseTrackingData(data)
                // Copies the radii from the source; without these two lines the converted option
                // would not take the source's radii.
                topRadius = data.topRadius
                bottomRadius = data.bottomRadius
            }
        }
    }
}
