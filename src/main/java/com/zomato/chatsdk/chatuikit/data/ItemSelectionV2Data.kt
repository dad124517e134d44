/*
 * Holds the display data for one selectable item row with a quantity stepper, as a recycler list
 * item through UniversalRvData. The interface members topRadius, bottomRadius and bgColor are
 * overridden as var, so they can be reassigned after construction. stepperCount is the only other
 * mutable field, so the selected quantity can be changed in place on the same instance.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface

/**
 * Most fields are nullable with null or false defaults, so only id, labelList, price, image, tag
 * and bottomText must be passed explicitly.
 */
data class ItemSelectionV2Data(
    val id: Long?,
    val labelList: List<TextData>?,
    val price: TextData?,
    val image: ImageData?,
    val tag: TagData?,
    var stepperCount: Int = INITIAL_STEPPER_COUNT,
    val bottomText: TextData?,
    val isStepperDisabled: Boolean? = false,
    val shouldHideImageBorder: Boolean? = false,
    override var topRadius: Float? = null,
    override var bottomRadius: Float? = null,
    val snippetId: String? = null,
    val snippetBgColor: ColorData? = null,
    val snippetTopRadius: Float? = null,
    val snippetBottomRadius: Float? = null,
    val snippetBorder: Border? = null,
    val defaultStepperText: TextData? = null,
    val placeHolderImage: ImageData? = null,
    val stepperZeroColorCountConfig: ItemSelectionV2StepperColorConfig? = null,
    val stepperNonZeroColorCountConfig: ItemSelectionV2StepperColorConfig? = null,
    val disabledStepperColorConfig: ItemSelectionV2StepperColorConfig? = null,
    val maxCount: Int? = null,
    val maxQuantityBreachString: String? = null,
    val stepperInterval: Int? = null,
    override var bgColor: ColorData? = null
) : UniversalRvData, RoundedShapeInterface, BackgroundColorProvider {
    companion object {
        /**
         * Starting value of stepperCount when none is given, so a new item begins at zero.
         */
        const val INITIAL_STEPPER_COUNT = 0
    }
}
