/*
 * Holds the data for a dropdown that pairs one parent checkbox with a list of child checkboxes,
 * plus a bottom separator and styling for the snippet. Fields with Gson annotations map to the
 * snake_case JSON keys shown. The interfaces it implements let shared list and snippet code read
 * its id, background, spacing and corner radius.
 */
package com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusData
import com.zomato.ui.atomiclib.data.interfaces.SnippetCornerRadiusInterface
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.lib.organisms.separator.textseparator.ZSeparatorWithTextData
import java.io.Serializable

/**
 * All fields are nullable or defaulted, so an empty JSON object still builds an instance. Being a
 * data class, equals and hashCode use every constructor property, including the mutable isExpanded
 * and selectedCheckboxesMap, so changing them after creation changes equality results.
 */
data class ZMultiSelectDropdownContainerData(
    @Expose @SerializedName("parent_checkbox") val parentCheckbox: ZCheckboxSnippetData? = null,
    @Expose @SerializedName("child_checkboxes") val childCheckboxes: List<ZCheckboxSnippetData>? = null,
    @Expose @SerializedName("bottom_separator") val bottomSeparator: ZSeparatorWithTextData? = null,
    @Expose @SerializedName("snippet_bg_color") val snippetBGColor: ColorData? = null,
    @Expose @SerializedName("bg_color") override var bgColor: ColorData? = null,
    @Expose @SerializedName("corner_radius") val cornerRadius: Float? = null,
    @Expose @SerializedName("is_expanded") var isExpanded: Boolean? = null,
    @Expose @SerializedName("id") override val id: String? = null,
    override var border: Border? = null,
    var selectedCheckboxesMap: MutableMap<String, List<String>>? = null,
    var layoutConfigData: LayoutConfigData = LayoutConfigData(),
    override var spacingConfigData: SpacingConfigData? = SpacingConfigData(),
    override var snippetCornerRadiusData: SnippetCornerRadiusData? = null
) : BaseSnippetData(), Serializable, IdentifierInterface, UniversalRvData, SpacingConfigInterface, BackgroundColorProvider, SnippetCornerRadiusInterface
