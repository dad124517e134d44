/*
 * Describes the right-hand side of a search bar as JSON-parsed data: title and subtitle text, an
 * image, a separate image for the scrolled state, a tooltip, a toggle, a click action and a flag
 * for hiding the mic. The overridden properties satisfy the tooltip, click, title, subtitle and
 * accessibility interfaces, so code written against those interfaces can read this object
 * directly.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.IClickActionHandler
import com.zomato.ui.atomiclib.data.interfaces.SubtitleInterface
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.tooltip.ToolTipProvider
import com.zomato.ui.atomiclib.data.tooltip.ZTooltipDataContainer
import com.zomato.ui.atomiclib.snippets.AccessibilityVoiceOverData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.utils.ContentDescriptionProvider

import java.io.Serializable

/**
 * Only contentDescription lacks a default, so Kotlin callers must always pass it, and the class
 * gets no no-argument constructor. Java serialization of an instance also needs every non-null
 * property value to be Serializable.
 */
data class SearchBarRightContainerData (

    @SerializedName("title")
    @Expose
    override val titleData: TextData? = null,

    @SerializedName("subtitle")
    @Expose
    override val subtitleData: TextData? = null,

    @SerializedName("should_hide_mic")
    @Expose
    val shouldHideMic: Boolean? = null,

    @SerializedName("image")
    @Expose
    val rightImage: ImageData? = null,

    @SerializedName("scrolled_state_image")
    @Expose
    val scrolledStateRightImage : ImageData? = null,

    @SerializedName("tooltip")
    @Expose
    override val toolTipDataContainer: ZTooltipDataContainer? = null,

    @SerializedName("click_action")
    @Expose
    override val clickAction: ActionItemData? = null,

    @SerializedName("toggle")
    @Expose
    val toggleData: ZToggleData? = null,

    @SerializedName("accessibility_info")
    @Expose
    override val contentDescription: AccessibilityVoiceOverData?


): BaseTrackingData(), ToolTipProvider,IClickActionHandler, Serializable,
    TitleInterface, SubtitleInterface, ContentDescriptionProvider
