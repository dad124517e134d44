/*
 * Builds immutable tag display data from an optional server TagData plus caller overrides. The
 * private constructor leaves create as the only way in. create derives the background and border
 * colors through ZColorData.create and the label through ZTextData.create, and copies gradient
 * data straight from tagData.
 */
package com.zomato.ui.atomiclib.data.text

import com.zomato.ui.atomiclib.annotations.ZTextViewType
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

class ZTagData private constructor(
    val tagColor: ZColorData,
    val zTextData: ZTextData,
    val tagType: Int,
    val borderColor: ZColorData?,
    val layoutConfigData: LayoutConfigData?,
    val gradientColorData: GradientColorData?
) : UniversalRvData {
    companion object {
        /**
         * Every unset color override is passed on as Int.MIN_VALUE, and a null tagData gives null
         * gradient data. With no textViewType, the text is built with type 26. The border resource
         * is passed only as colorRes.
         */
        fun create(
            tagData: TagData?,
            bgColorRes: Int = Int.MIN_VALUE,
            bgColorAttr: Int = Int.MIN_VALUE,
            textColorRes: Int = Int.MIN_VALUE,
            textColorAttr: Int = Int.MIN_VALUE,
            tagType: Int = 0,
            borderColor: Int = Int.MIN_VALUE,
            @ZTextViewType textViewType: Int? = null,
            layoutConfigData: LayoutConfigData? = LayoutConfigData(),
            iconStartColorRes: Int = Int.MIN_VALUE
        ) = ZTagData(
            tagColor = ZColorData.create(tagData?.tagColorData, bgColorAttr, bgColorRes),
            zTextData = ZTextData.create(
                textViewType ?: 26,
                tagData?.tagText,
                colorAttr = textColorAttr,
                colorRes = textColorRes,
                iconStartColorRes = iconStartColorRes
            ),
            borderColor = ZColorData.create(tagData?.borderColor, colorRes = borderColor),
            tagType = tagType,
            layoutConfigData = layoutConfigData,
            gradientColorData = tagData?.gradientColorData
        )
    }
}
