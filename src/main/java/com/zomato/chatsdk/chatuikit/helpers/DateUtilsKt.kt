/*
 * Formats and classifies epoch-millisecond timestamps for chat display: clock-style durations,
 * time-of-day labels, and relative labels for today and yesterday. The day checks compare against
 * local midnight taken from `getStartOfDayInMilliSec`, and `getDateTimeInString` and
 * `getDateInString` pick a format from those checks in order. Every formatter uses
 * `Locale.ENGLISH`, so month names and AM/PM stay English whatever the device locale is.
 */
@file:JvmName("DateUtilsKt")

package com.zomato.chatsdk.chatuikit.helpers

import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToLong

const val ONE_DAY_IN_MILLISECONDS = 86400000
const val MILLIS_CONVERSION_FACTOR: Double = 1000.0

/**
 * Both labels are read once, when this file's class is initialized, so they are null if
 * `ChatUiKit.context` is unset at that moment; callers then fall back to an empty string.
 */
val TODAY: String? = ChatUiKit.context?.getString(R.string.chat_sdk_today)
val YESTERDAY: String? = ChatUiKit.context?.getString(R.string.chat_sdk_yesterday)

/**
 * Copies the date into a default-zone `Calendar` and zeroes the time fields, giving local midnight
 * of that day in epoch milliseconds.
 */
fun Date.getStartOfDayInMilliSec(): Long {
    val calendar: Calendar = Calendar.getInstance()
    calendar.time = this
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0
    return calendar.timeInMillis
}

/**
 * The window is half-open, from today's midnight up to but not including the next midnight, so
 * exactly midnight counts as today.
 */
fun Long.isDateToday(): Boolean {
    val todayDate = Date().getStartOfDayInMilliSec()
    return this >= todayDate && this < todayDate + ONE_DAY_IN_MILLISECONDS
}

/**
 * This covers the 24 hours just before today's midnight, which does not overlap the window in
 * `isDateToday`.
 */
fun Long.isDateYesterday(): Boolean {
    val todayDate = Date().getStartOfDayInMilliSec()
    return this >= todayDate - ONE_DAY_IN_MILLISECONDS && this < todayDate
}

fun Long.isSameYear(): Boolean {
    val currentYear = Calendar.getInstance()[Calendar.YEAR]
    val argCalendar = Calendar.getInstance()
    argCalendar.time = Date(this)
    return argCalendar[Calendar.YEAR] == currentYear
}

fun parseDate(date: Long, pattern: String): String {
    return SimpleDateFormat(pattern, Locale.ENGLISH).format(Date(date))
}

/**
 * Truncates to whole seconds. For example, 3725900 ms becomes 3725 s, which is 1 h 2 min 5 s,
 * giving "01:02:05". With no full hour only MM:SS is shown, and null or non-positive input gives
 * "00:00".
 */
fun getTimeString(millisecondsElapsed: Long?): String = when {
    millisecondsElapsed != null && millisecondsElapsed > 0 -> {
        val seconds = (millisecondsElapsed / MILLIS_CONVERSION_FACTOR).toLong()
        val hours = seconds / 3600
        val minutes = seconds / 60 % 60
        val secs = seconds % 60
        when (hours > 0) {
            true -> String.format("%02d:%02d:%02d", hours.toInt(), minutes.toInt(), secs.toInt())
            else -> String.format("%02d:%02d", minutes.toInt(), secs.toInt())
        }
    }
    else -> "00:00"
}

/**
 * Same layout as `getTimeString`, but it rounds to the nearest second, so 3725900 ms becomes 3726
 * s and gives "01:02:06".
 */
fun getRoundedTimeString(millisecondsElapsed: Long?): String = when {
    millisecondsElapsed != null && millisecondsElapsed > 0 -> {
        val seconds = (millisecondsElapsed / MILLIS_CONVERSION_FACTOR).roundToLong()
        val hours = seconds / 3600
        val minutes = seconds / 60 % 60
        val secs = seconds % 60
        if (hours > 0) {
            String.format("%02d:%02d:%02d", hours.toInt(), minutes.toInt(), secs.toInt())
        } else {
            String.format("%02d:%02d", minutes.toInt(), secs.toInt())
        }
    }
    else -> "00:00"
}

/**
 * Always uses four fields when the input is positive. For example, 61234 ms gives 61.234 s, so 0
 * h, 1 min, 1 s and 234 ms, which is "00:01:01:234". Null or non-positive input still gives the
 * two-field "00:00".
 */
fun getFullTimeString(millisecondsElapsed: Long?): String = when {
    millisecondsElapsed != null && millisecondsElapsed > 0 -> {
        val seconds = (millisecondsElapsed / MILLIS_CONVERSION_FACTOR)
        val milliseconds = millisecondsElapsed % 1000
        String.format("%02d:%02d:%02d:%03d",
            (seconds / 3600).toInt(),
            (seconds / 60 % 60).toInt(),
            (seconds % 60).toInt(),
            milliseconds.toInt()
        )
    }
    else -> "00:00"
}

fun createReadableTimeString(currentTimeMillis: Long): String {
    val date = Date(currentTimeMillis)
    val format = SimpleDateFormat("h:mm a", Locale.ENGLISH)
    return format.format(date)
}

/**
 * A distinct JVM name keeps this extension from clashing with the top-level function of the same
 * Kotlin name.
 */
@JvmName("createReadableTimeStringOf")
fun Long.createReadableTimeString(): String = createReadableTimeString(this)

/**
 * Checks run in order: today shows only the time, yesterday adds the label (`%S` upper-cases the
 * time part), the current year adds day and month, and anything else adds a two-digit year.
 */
fun Long.getDateTimeInString(): String = when {
    isDateToday() -> SimpleDateFormat("h:mm a", Locale.ENGLISH).format(Date(this))
    isDateYesterday() -> String.format("%s %S",
        YESTERDAY ?: "",
        SimpleDateFormat("h:mm a", Locale.ENGLISH).format(Date(this)))
    else -> when (isSameYear()) {
        true -> SimpleDateFormat("d MMM h:mm a", Locale.ENGLISH).format(Date(this))
        else -> SimpleDateFormat("d MMM yy h:mm a", Locale.ENGLISH).format(Date(this))
    }
}

fun Long.getDateInString(): String = when {
    isDateToday() -> TODAY ?: ""
    isDateYesterday() -> YESTERDAY ?: ""
    else -> SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(Date(this))
}

fun Long.getDateInYYYYMMDD(): String = parseDate(this , "yyyy-MM-dd")

/**
 * The pattern gives an unpadded day, a padded month and a two-digit year, separated by slashes.
 */
fun Long.getDateInDDMMYYYY(): String = parseDate(this , "d/MM/yy")

/**
 * `SimpleDateFormat.parse` throws `ParseException` when the start of the text doesn't match, so a
 * null result is not the failure path.
 */
fun String.parseDateFromYYYYMMDD(): Long? {
    val date = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(this)
    return date?.getTime()
}
