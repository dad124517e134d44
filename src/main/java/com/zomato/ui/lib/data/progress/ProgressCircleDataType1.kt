/*
 * Models a snippet built around a progress circle. Its card, ribbon, title, subtitle and footer
 * come from JSON, while the circle's own value, icon and colours sit in the nested
 * ProgressCircleModel under "progress". It extends BaseSnippetData and implements UniversalRvData,
 * CollectionItem and SpacingConfigurationHolder, so it can be handled wherever those types are
 * expected.
 */
package com.zomato.ui.lib.data.progress

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.DescriptiveTitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.lib.data.ContainerViewData
import com.zomato.ui.lib.data.RibbonData
import com.zomato.ui.lib.data.TitleBackgroundModel

/**
 * spacingConfiguration has no Gson annotations, so it is not read from a named JSON key; being a
 * var, it can be assigned later. The title and subtitle overrides satisfy
 * DescriptiveTitleInterface, with the subtitle read from "subtitle1" rather than "subtitle".
 */
data class ProgressCircleDataType1(
    @Expose
    @SerializedName("card")
    val cardDetailData: ContainerViewData? = null,

    @Expose
    @SerializedName("ribbon")
    val ribbonData: RibbonData? = null,

    @SerializedName("title")
    @Expose
    override val titleData: TextData? = null,

    @SerializedName("subtitle1")
    @Expose
    override val subtitleData: TextData? = null,

    @SerializedName("footer")
    @Expose
    val footerData: TitleBackgroundModel? = null,

    @SerializedName("progress")
    @Expose
    val progress: ProgressCircleModel? = null,
    override var spacingConfiguration: SpacingConfiguration? = null
) : BaseSnippetData(), UniversalRvData, CollectionItem, SpacingConfigurationHolder, DescriptiveTitleInterface
