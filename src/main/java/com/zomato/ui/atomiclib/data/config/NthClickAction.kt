/*
 * Holds optional increment and decrement entries, read from the "increment" and "decrement" keys.
 * Each entry pairs a count from "reach_count" with an action from "click_action".
 */
package com.zomato.ui.atomiclib.data.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData

import java.io.Serializable

class NthClickAction(
    @SerializedName("increment")
    @Expose
    val incrementClickAction: NthClickActionItem? = null,
    @SerializedName("decrement")
    @Expose
    val decrementClickAction: NthClickActionItem? = null
) : Serializable {
    /**
     * As an inner class, each item keeps a reference to its enclosing NthClickAction.
     */
    inner class NthClickActionItem(
        @SerializedName("reach_count")
        @Expose
        val reachCount: Int? = null,
        @SerializedName("click_action")
        @Expose
        val clickAction: ActionItemData? = null
    ) : Serializable
}
