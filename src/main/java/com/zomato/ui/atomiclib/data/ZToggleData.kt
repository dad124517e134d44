/*
 * Gson-mapped toggle model whose currentState getter exposes the selected or unselected State
 * depending on isSelected. isSelected is a var, so changing it switches which State, and with it
 * which click action, callers get.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import java.io.Serializable

data class ZToggleData(
    @SerializedName("title") @Expose val toggleTitle: TextData?,
    @SerializedName("subtitle") @Expose val toggleSubTitle: TextData?,
    @SerializedName("is_selected") @Expose var isSelected: Boolean?,
    @SerializedName("is_action_disabled") @Expose val isActionDisabled: Int?,
    @SerializedName("click_action") @Expose val clickAction: ActionItemData?,
    @SerializedName("selected_state") @Expose val selectedState: State? = null,
    @SerializedName("unselected_state") @Expose val unselectedState: State? = null

) : Serializable {
        /**
         * Only an explicit true picks selectedState. A null or false isSelected returns
         * unselectedState. Either state is null when its key is missing from the JSON.
         */
        val currentState: State?
            get() = if (isSelected == true) {
                selectedState
            } else {
                unselectedState
            }

        /**
         * Per-state wrapper so the selected and unselected sides can each carry their own click
         * action alongside the tracking data from BaseTrackingData.
         */
        data class State(
            @SerializedName("click_action") @Expose var clickAction: ActionItemData? = null
        ) : BaseTrackingData(), Serializable
}
