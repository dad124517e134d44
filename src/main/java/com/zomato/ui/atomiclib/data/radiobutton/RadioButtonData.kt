/*
 * Holds the server-sent description of one radio button, which Gson fills from the JSON keys named
 * on each field and list code reads through the interfaces it implements. Every field starts null,
 * so a missing key leaves the value null rather than a default, and callers must treat null as
 * unset.
 */
package com.zomato.ui.atomiclib.data.radiobutton

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.DescriptiveTitleInterface
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.SecondaryClickActionsProvider
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface

class RadioButtonData: BaseTrackingData(), CollectionItem, UniversalRvData, DescriptiveTitleInterface, IdentifierInterface, BackgroundColorProvider, RoundedShapeInterface, SecondaryClickActionsProvider {

    /**
     * Filled from either "id" or "identifier". It is kept private and surfaced only through the id
     * override below.
     */
    @SerializedName(alternate = ["identifier"], value = "id")
    @Expose
    private val identifier: String? = null

    @SerializedName("title")
    @Expose
    override val titleData: TextData? = null

    @SerializedName("subtitle")
    @Expose
    override val subtitleData: TextData? = null

    @SerializedName("icon_color")
    @Expose
    var iconColor: ColorData? = null

    /**
     * Nullable so that an absent key (null) can be told apart from an explicit false. The key
     * "is_checked" fills it too.
     */
    @SerializedName(alternate = ["is_checked"], value = "default_selected")
    @Expose
    var isDefaultSelected: Boolean? = null

    @SerializedName(alternate = ["is_disabled"], value = "disabled")
    @Expose
    val isDisabled: Boolean? = null

    @SerializedName("error_text")
    @Expose
    val errorText: TextData? = null

    @SerializedName("children")
    @Expose
    val snippetChildrenIDs: List<String>? = null

    @SerializedName("bg_color")
    @Expose
    override var bgColor: ColorData? = null

    override var topRadius: Float? = null
    override var bottomRadius: Float? = null

    @SerializedName("click_action")
    @Expose
    val clickAction: ActionItemData? = null

    @SerializedName("secondary_click_actions")
    @Expose
    override var secondaryClickActions: List<ActionItemData>? = null


    override val id: String?
        get() = identifier
}
