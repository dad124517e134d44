/*
 * Data model for a snippet that shows a list of dropdown containers of checkboxes with an optional
 * button. The annotated fields are read from JSON by Gson under their serialized names. Spacing,
 * layout, corner-radius data and the selection map carry no @Expose, so a Gson instance that
 * requires @Expose leaves them at their defaults. The implemented interfaces expose the id,
 * spacing, background and corner radius to shared snippet code.
 */
package com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusData
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusInterface
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

/**
 * Two colors are kept apart: only bgColor ("bg_color") satisfies BackgroundColorProvider, while
 * snippetBGColor is a separate field. Because all properties, including the mutable
 * finalSelectionMap, are constructor parameters, changing any of them changes equals and hashCode.
 */
data class ZMultiSelectDropdownCheckboxSnippetData(
    @SerializedName("items")
    @Expose
    val items: List<ZMultiSelectDropdownContainerData>? = null,
    @SerializedName("button")
    @Expose
    val button: ButtonData? = null,
    @SerializedName("id")
    @Expose
    override val id: String? = null,
    @SerializedName("snippet_bg_color")
    @Expose
    val snippetBGColor: ColorData? = null,
    @SerializedName("corner_radius")
    @Expose
    val cornerRadius: Float? = null,
    @SerializedName("bg_color")
    @Expose
    override var bgColor: ColorData? = null,
    override var spacingConfigData: SpacingConfigData? = SpacingConfigData(),
    var layoutConfigData: LayoutConfigData? = null,
    override var snippetCornerRadiusData: SnippetCornerRadiusData? = null,
    var finalSelectionMap: MutableMap<String, List<String>>? = null // Final selection map; not exposed for serialization
) : BaseSnippetData(), Serializable, UniversalRvData, IdentifierInterface, SpacingConfigInterface,
    BackgroundColorProvider, SnippetCornerRadiusInterface
