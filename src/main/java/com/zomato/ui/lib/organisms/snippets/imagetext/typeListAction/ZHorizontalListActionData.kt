/*
 * Holds the data for a horizontal list action snippet: title, circular icon button, click action,
 * secondary click actions, corner radius and elevation are read by Gson from the JSON keys named
 * in @SerializedName. The title and click actions override members of InteractiveBaseSnippetData
 * and TitleInterface. rank, titleLayoutConfigData, visibleLD and shouldAddRippleEffect carry no
 * JSON key annotation, so their values come from code.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.typeListAction

import androidx.lifecycle.MutableLiveData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.CircularIconData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.InteractiveBaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/**
 * Every constructor argument defaults to null, so a key missing from the JSON leaves that property
 * null; as a data class, equals, hashCode and copy() use only these constructor properties, not
 * the two vars declared in the body.
 */
data class ZHorizontalListActionData(
        @Expose @SerializedName("title") override val titleData: TextData? = null,
        @Expose @SerializedName("icon_button") val icon: CircularIconData? = null,
        @Expose @SerializedName("click_action") override val clickAction: ActionItemData? = null,
        @Expose @SerializedName("secondary_click_actions") override val secondaryClickActions: List<ActionItemData>? = null,
        @Expose @SerializedName("corner_radius") val cornerRadius: Int? = null,
        @Expose @SerializedName("elevation") val elevation: Float ? = null,
        var rank: Int? = null,
        val titleLayoutConfigData: LayoutConfigData?= null
) : InteractiveBaseSnippetData(),
    UniversalRvData,
    TitleInterface {
    /**
     * Stays null until code assigns a MutableLiveData, so anything observing visibility must check
     * for null first.
     */
    var visibleLD: MutableLiveData<Boolean>? = null
    /**
     * Nullable Boolean, so null (not set) is kept apart from an explicit false.
     */
    var shouldAddRippleEffect: Boolean? = null
}
