/*
 * Holds the display data for one checkbox snippet: title, subtitle, checkbox state, right icon,
 * colours, corner radius and id, read by Gson from the JSON keys named in each @SerializedName.
 * The border, snippetCornerRadiusData, layoutConfigData and spacingConfigData properties have no
 * such annotations, so no JSON key is declared for them.
 */
package com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.checkbox.CheckBoxData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusData
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusInterface
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

/**
 * Because this is a data class, equals, hashCode and copy cover all twelve constructor properties,
 * including the mutable vars. snippetBGColor and bgColor are separate colour fields, and
 * cornerRadius is separate from snippetCornerRadiusData. spacingConfigData defaults to a new
 * SpacingConfigData, while every other property defaults to null.
 */
data class ZCheckboxSnippetData(
    @SerializedName("title")
    @Expose
    val titleData: TextData? = null,
    @SerializedName("subtitle")
    @Expose
    val subtitleData: TextData? = null,
    @SerializedName("checkbox")
    @Expose
    val checkbox: CheckBoxData? = null,
    @SerializedName("right_icon")
    @Expose
    val rightIcon: IconData? = null,
    @SerializedName("snippet_bg_color")
    @Expose
    val snippetBGColor: ColorData? = null,
    @SerializedName("bg_color")
    @Expose
    override var bgColor: ColorData? = null,
    @SerializedName("corner_radius")
    @Expose
    val cornerRadius: Float? = null,
    @SerializedName("id")
    @Expose
    override val id: String? = null,
    override var border: Border? = null,
    override var snippetCornerRadiusData: SnippetCornerRadiusData? = null,
    var layoutConfigData: LayoutConfigData? = null,
    override var spacingConfigData: SpacingConfigData? = SpacingConfigData()
) : BaseSnippetData(),
    Serializable,
    IdentifierInterface,
    UniversalRvData,
    SpacingConfigInterface,
    BackgroundColorProvider,
    SnippetCornerRadiusInterface
