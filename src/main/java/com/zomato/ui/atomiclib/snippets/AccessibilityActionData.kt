/*
 * Gson-parsed label and click action for one accessibility action, exposing its action through
 * ActionItemInterface so code handling that interface can run it.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.interfaces.ActionItemInterface
import java.io.Serializable

data class AccessibilityActionData(
    @SerializedName("label_text")
    @Expose
    val label: String? = null,
    @SerializedName("click_action")
    @Expose
    override val actionItemData: ActionItemData? = null) : Serializable, ActionItemInterface
