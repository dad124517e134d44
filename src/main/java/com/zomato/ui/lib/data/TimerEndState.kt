/*
 * Describes a timer's end state: an optional title and an optional action, read by Gson from the
 * title and timer_end_action keys.
 */
package com.zomato.ui.lib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class TimerEndState(
    @SerializedName("title")
    @Expose
    val title: TextData? = null,

    @SerializedName("timer_end_action")
    @Expose
    val timerEndAction: ActionItemData? = null
) : Serializable
