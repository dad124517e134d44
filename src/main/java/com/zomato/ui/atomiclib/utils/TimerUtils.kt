/*
 * Breaks a count of seconds or milliseconds into hour, minute and second parts and formats them as
 * zero-padded strings or short "mins"/"secs" labels for countdown timers.
 */
package com.zomato.ui.atomiclib.utils

import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * Whole hours by integer division; for example, 7384 seconds gives 2.
 */
fun getHoursRemaining(timeRemainingInSeconds: Long) : Long {
    return timeRemainingInSeconds / 3600
}

/**
 * Values below 10 get a leading zero ("02"). Values of 100 or more keep all their digits.
 */
fun getHoursRemainingWithTwoDigits(timeRemainingInSeconds: Long) : String {
    val hoursRemaining = getHoursRemaining(timeRemainingInSeconds)
    val hoursRemainingWithTwoDigits = hoursRemaining.toString()
    if (hoursRemainingWithTwoDigits.toInt() < 10 ) {
        return "0$hoursRemainingWithTwoDigits"
    }
    return hoursRemainingWithTwoDigits
}

fun getMinsRemainingWithTwoDigits(timeRemainingInSeconds: Long) : String {
    val minutesRemaining = getMinutesRemaining(timeRemainingInSeconds)
    val minutesRemainingWithTwoDigits = minutesRemaining.toString()
    if (minutesRemainingWithTwoDigits.toInt() < 10 ) {
        return "0$minutesRemainingWithTwoDigits"
    }
    return minutesRemainingWithTwoDigits
}

/**
 * Minutes within the current hour: 7384 mod 3600 is 184, and 184 / 60 gives 3.
 */
fun getMinutesRemaining(timeRemainingInSeconds: Long) : Long {
    return (timeRemainingInSeconds.mod(3600L).toInt() / 60).toLong()
}

/**
 * Seconds within the current minute: 184 mod 60 gives 4, so 7384 seconds reads as 02:03:04.
 */
fun getSecondsRemaining(timeRemainingInSeconds: Long) : Long {
    return (timeRemainingInSeconds.mod(3600L).toInt().mod(60)).toLong()
}

fun getSecondsRemainingWithTwoDigits(timeRemainingInSeconds: Long) : String {
    val seconds = getSecondsRemaining(timeRemainingInSeconds).toString()
    if (seconds.toInt() < 10 ) {
        return "0$seconds"
    }
    return seconds
}

/**
 * Above 60 seconds, rounds up to whole minutes, so 61 gives "2 mins". At 60 or less, it shows
 * seconds, such as "60 secs".
 */
fun getTimeInMinutesOrSecsIfLessThanOneMinute(
    seconds: Long,
): String? {
    val time: String?
    if (seconds > 60) {
        val mins = Math.ceil(seconds / 60.0).toInt()
        time = String.format("%d mins", mins)
    } else {
        time = formatDuration(seconds * 1000)
    }
    return time
}

/**
 * Hours wrap at 24 through % 24. With hours, the form is "HH:MM:SS" (3,725,000 ms gives
 * "01:02:05"). Without hours, minutes are unpadded below 10 (125,000 ms gives "2:05").
 */
fun getTimerString(millisUntilFinished: Long): String? {
    val hours = (millisUntilFinished / 3600000) % 24
    val minutes = (millisUntilFinished / 60000) % 60
    val seconds = (millisUntilFinished / 1000) % 60
    val twoDigits: NumberFormat = DecimalFormat("00")
    val singleDigit: NumberFormat = DecimalFormat("0")
    return if (hours > 0) twoDigits.format(hours) + ":" + twoDigits.format(minutes) + ":" +
            twoDigits.format(seconds) else (if (minutes < 10) singleDigit.format(minutes) else twoDigits.format(
        minutes
    )
            ) + ":" +
            twoDigits.format(seconds)
}

/**
 * A duration under a minute in whole seconds, as "45 secs".
 */
fun formatDuration(millis: Long): String = String.format("%d secs", millis / 1000)
