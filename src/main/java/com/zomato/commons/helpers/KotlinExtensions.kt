/*
 * Small shared extensions: accessibility and font-scale queries that fall back to defaults on
 * failure, null-tolerant list and string checks, formatting helpers, and conversion of a string
 * map to a Bundle. The functions are independent and hold no state.
 */
package com.zomato.commons.helpers

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import com.zomato.commons.network.NetworkConfigHolder
import java.util.Locale

/**
 * Uses touch exploration as the screen-reader signal; any exception while reading it is logged and
 * treated as off.
 */
fun Context.isScreenReaderOn(): Boolean {
    return try {
        val manager = applicationContext?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        manager?.isTouchExplorationEnabled ?: false
    } catch (e: Exception) {
        NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
        false
    }
}

/**
 * Falls back to 1.0 when the system font-scale setting can't be read.
 */
fun Context.getDynamicFontScale(): Float {
    var dynamicFontScale = 1.0f
    try {
        dynamicFontScale = Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE)
    } catch (ignored: Exception) {
    }

    return dynamicFontScale
}

/**
 * True only for a non-null list with 0 <= index < size, so getSafely returns null instead of
 * throwing for out-of-range indexes.
 */
fun <T> List<T>?.isSafeIndex(index: Int) = (
        this != null
                && index >= 0
                && index < size)

fun <T> List<T>?.getSafely(index: Int): T? {
    return if (isSafeIndex(index)) this?.get(index) else null
}

fun <T> List<T>?.isNullOrEmpty() = this == null || isEmpty()

fun capitalizeWord(locale: Locale, word: String) = word.capitalize(locale)

/**
 * Returns param when the receiver is true, otherwise null.
 */
inline fun <reified T> Boolean.then(param: T): T? = if (this) param else null

inline fun String.withQuotes(): String {
    return "\"$this\""
}

inline fun String.isNumeric(): Boolean {
    return !TextUtils.isEmpty(this) && TextUtils.isDigitsOnly(this)
}

/**
 * Both null and an empty string come back as "".
 */
inline fun String?.nonNull(): String {
    return if (this.isNullOrEmpty()) "" else this!!
}

/**
 * Zero counts as invalid, the same as null.
 */
inline fun Double?.isValid(): Boolean {
    return this != null && this != 0.0
}

inline fun TextView.setVisibilityAndText(text: CharSequence) {
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    setText(text)
}

/**
 * Splits on single spaces, so runs of spaces give empty words that are kept and the spacing is
 * preserved.
 */
fun String.toTitleCase(locale: Locale = Locale.US): String = split(" ").joinToString(" ") { capitalizeWord(locale, it) }

/**
 * Maps true to "1", false to "0" and null to an empty string.
 */
fun Boolean?.toIntString(): String {
    return (this?.let {
        if (it) {
            "1"
        } else {
            "0"
        }
    } ?: "")
}

/**
 * Walks from the last index down to 0; an empty list runs no action.
 */
inline fun <reified T> List<T>.reverseForEachIndexed(action: (Int, T) -> Unit) {
    for (i in size - 1 downTo 0) {
        action.invoke(i, get(i))
    }
}

/**
 * A null or empty map yields an empty Bundle; each entry is stored as a string extra.
 */
fun Map<String, String>?.toBundle(): Bundle {
    val bundle = Bundle()
    this?.let {
        if (it.isNotEmpty()) {
            for ((key, value) in it) {
                bundle.putString(key, value)
            }
        }
    }
    return bundle
}
