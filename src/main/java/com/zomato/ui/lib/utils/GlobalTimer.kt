/*
 * Shares one countdown per snippet id among any number of listeners. getInstance creates and
 * registers a GlobalTimer the first time it sees an id, and the constructor starts an Android
 * CountDownTimer at once. Each tick and the finish are passed on to the current subscribers. When
 * the countdown ends the registry entry is dropped, so a later getInstance with that id starts a
 * fresh timer.
 */
package com.zomato.ui.lib.utils

import com.zomato.ui.lib.data.TimerData
import java.io.Serializable
import java.util.HashMap
import java.util.LinkedList

class GlobalTimer(timerData: TimerData, timerDelayType: Long = DELAY_1_SEC, snippetId: String) {


    private val subscribers: MutableList<GlobalTimerTickListener> = LinkedList()

    interface GlobalTimerTickListener {
        fun onTick(millisUntilFinished: Long, timerData: TimerData)
        fun onFinish(timerData: TimerData)
    }

    fun subscribe(subscriber: GlobalTimerTickListener) {
        // Duplicates are ignored, so one listener never gets two calls per tick.
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber)
    }

    fun unSubscribe(subscriber: GlobalTimerTickListener) {
        subscribers.remove(subscriber)
    }


    class InitModel(val timerData: TimerData, val timerType: Long, val snippetId: String) :
        Serializable

    companion object {
        val DELAY_1_SEC: Long = 1000
        val DELAY_1_MIN: Long = 60000

        var INSTANCE_LIST: HashMap<String, GlobalTimer> = hashMapOf()

        fun getInstance(initModel: InitModel): GlobalTimer? {
            if (!INSTANCE_LIST.containsKey(initModel.snippetId)) {
                // Tags the timer data with the snippet id, and this happens only on first
                // creation.
                initModel.timerData.timerId = initModel.snippetId
                INSTANCE_LIST[initModel.snippetId] = GlobalTimer(
                    initModel.timerData,
                    initModel.timerType,
                    initModel.snippetId
                )
            }
            return INSTANCE_LIST[initModel.snippetId]
        }

        fun getExistingInstance(snippetId: String): GlobalTimer? {
            return INSTANCE_LIST[snippetId]
        }

        fun clear(snippetId: String) {
            if (INSTANCE_LIST[snippetId] != null) {
                INSTANCE_LIST[snippetId]?.subscribers?.clear()
                INSTANCE_LIST.remove(snippetId)
            }
        }
    }

    init {
        // Times are in seconds; the countdown runs in milliseconds
        val lastCurrentTime = if (timerData.lastCurrentTime != null) timerData.lastCurrentTime
        else timerData.startTime
        // A value of 1 or less starts no countdown; with 90 seconds the timer runs for 90000 ms
        // and, with DELAY_1_SEC, ticks about every 1000 ms.
        if (lastCurrentTime != null && lastCurrentTime > 1) {
            object : android.os.CountDownTimer(
                lastCurrentTime * 1000L,
                timerDelayType
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    for (listener in subscribers) {
                        listener.onTick(millisUntilFinished, timerData)
                    }
                }

                override fun onFinish() {
                    for (listener in subscribers) {
                        listener.onFinish(timerData)
                    }
                    // The identity check stops an older timer that finishes from removing a newer
                    // instance registered under the same id.
                    if (INSTANCE_LIST[snippetId] === this@GlobalTimer) clear(snippetId)
                }
            }.start()
        } else {
            clear(snippetId)
        }
    }
}
