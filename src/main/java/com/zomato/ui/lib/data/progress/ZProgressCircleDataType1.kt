/*
 * Turns a network ProgressCircleDataType1 into a snippet model that a recycler-view list can hold.
 * Card, ribbon and footer data pass through unchanged. Title and subtitle are wrapped as
 * ZTextData, and the nested progress block is converted by
 * ZProgressCircleModel.getFromNetworkData. Base tracking data is copied only after the object is
 * built.
 */
package com.zomato.ui.lib.data.progress

import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfig
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigProvider
import com.zomato.ui.lib.data.ContainerViewData
import com.zomato.ui.lib.data.RibbonData
import com.zomato.ui.lib.data.TitleBackgroundModel

/**
 * The layout fields and progressCircleSize are mutable and start as null, so the converter leaves
 * them unset for later code to assign.
 */
data class ZProgressCircleDataType1(
    val cardDetailData : ContainerViewData?,
    val ribbonData : RibbonData?,
    val titleData : ZTextData,
    val subTitleData : ZTextData,
    val footerData : TitleBackgroundModel?,
    val progressData : ZProgressCircleModel?,
    override var spacingConfiguration: SpacingConfiguration? = null,
    override var spanLayoutConfig: SpanLayoutConfig? = null,
    var progressCircleSize : Int? = null
): BaseSnippetData(),
    UniversalRvData,
    CollectionItem,
    SpacingConfigurationHolder,
    SpanLayoutConfigProvider {

    companion object {
        fun getFromNetworkData(data: ProgressCircleDataType1) : ZProgressCircleDataType1 {

            // A null progress gives null progressData. Title and subtitle are both created with
            // the same argument 13.
            val result = ZProgressCircleDataType1(
                data.cardDetailData, data.ribbonData,
                ZTextData.create(13, data.titleData),
                ZTextData.create(13, data.subtitleData),
                data.footerData, data.progress?.let { ZProgressCircleModel.getFromNetworkData(it) }
            )
            // Tracking data is copied here because the constructor has no parameter for it.
            result.extractAndSaveBaseTrackingData(data)
            return result
        }
    }
}
