/*
 * Serializable settings for a circular timer: header and time texts, total and remaining time,
 * several colors and an optional transitionTime.
 */
package com.zomato.chatsdk.chatuikit.molecules.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

/**
 * Only totalTime and remainingTime are required Ints; middleTimeText, each color (including the
 * two end colors) and transitionTime default to null.
 */
class CircularTimerViewData(
    val middleHeaderText: TextData?,
    val middleTimeText: TextData? = null,
    val totalTime: Int,
    val remainingTime: Int,
    val trackColor: ColorData? = null,
    val indicatorColor: ColorData? = null,
    val bgColor: ColorData? = null,
    val endTrackColor: ColorData? = null,
    val endBgColor: ColorData? = null,
    val transitionTime: Int? = null
) : Serializable
