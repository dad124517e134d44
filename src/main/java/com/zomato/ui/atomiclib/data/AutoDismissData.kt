/*
 * Serializable, Gson-mapped auto-dismiss settings. They hold a dismissal type string, an action to
 * run, and a time in seconds read from the key "time". Every field is mutable and nullable.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData

import java.io.Serializable

data class AutoDismissData(
    @Expose
    @SerializedName("dismiss_action_type")
    var dismissActionType: String? = null,
    @Expose
    @SerializedName("click_action")
    var clickAction: ActionItemData? = null,
    @Expose
    @SerializedName("time")
    var timeInSeconds: Int? = null
) : Serializable {

    /**
     * POSITIVE and NEGATIVE are the two dismissActionType values named here. The field itself is a
     * plain String and is not checked against them.
     */
    companion object {
        const val POSITIVE = "positive"
        const val NEGATIVE = "negative"
    }

    override fun toString(): String {
        return "AutoDismissData(dismissActionType=$dismissActionType, clickAction=$clickAction, timeInSeconds=$timeInSeconds)"
    }

}
