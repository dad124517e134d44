/*
 * Reads from JSON a selection flag and id, with the title states to show when selected and when
 * unselected. isSelected is mutable, so it can change after parsing.
 */
package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ToolTipSelectionConfig(

    @SerializedName("is_selected")
    @Expose
    var isSelected: Boolean? = null,

    @SerializedName("id")
    @Expose
    val id: String? = null,

    @SerializedName("selected_state")
    @Expose
    val selectedState: TooltipTitleState? = null,

    @SerializedName("unselected_state")
    @Expose
    val unSelectedState: TooltipTitleState? = null

) : Serializable
