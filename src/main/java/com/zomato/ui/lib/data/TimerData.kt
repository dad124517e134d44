/*
 * Holds timer settings read by Gson: start and end times, what happens when it ends, an initial
 * start time and whether to show it, plus a few fields set only in code.
 */
package com.zomato.ui.lib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.TagData

data class TimerData(
    @SerializedName("start_time_duration", alternate = ["start_time"])
    @Expose
    var startTime: Long? = null,

    @SerializedName("end_time_duration", alternate = ["end_time"])
    @Expose
    val endTime: Long? = null,

    @SerializedName("end_state")
    @Expose
    val timerEndText: TimerEndState? = null,

    var lastCurrentTime: Long? = null,

    @SerializedName("initial_start_time")
    @Expose
    var initialStartTime: Long? = null,

    var currentTimerStateId: String? = null,

    @SerializedName("should_show_timer")
    @Expose
    var shouldShowTimer: Boolean? = null,

    var timerId: String? = null
) : TagData()
