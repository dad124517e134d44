/*
 * Tooltip model offering a title, a list of radio button items and a bottom button, plus a mutable
 * selectedButtonId.
 */
package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

/**
 * selectedButtonId has no Gson annotations and, being var, can be assigned after parsing. It still
 * counts in equals, hashCode and copy().
 */
data class TooltipDataType4(

    @SerializedName("view_id")
    @Expose
    val viewId:String? = null,

    @SerializedName("title")
    @Expose
    val title: TextData? = null,

    @SerializedName("radio_button_items")
    @Expose
    val radioButtonItems: List<RadioButtonItems>? = null,

    @SerializedName("button")
    @Expose
    val bottomButton: ButtonData? = null,

    var selectedButtonId:String? = null
) : BaseTooltipData(), Serializable {

    /**
     * Prints the same five properties in declaration order, selectedButtonId included.
     */
    override fun toString(): String =
        "TooltipDataType4(" +
                "viewId=$viewId, " +
                "title=$title, " +
                "radioButtonItems=$radioButtonItems, " +
                "bottomButton=$bottomButton, " +
                "selectedButtonId=$selectedButtonId)"

}
