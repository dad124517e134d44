/*
 * Null-tolerant extension helpers for Android activities, fragments, views, strings, collections
 * and maps, exposed to Java as the class KotlinExtensionKt. The functions share no state and do
 * not depend on one another, apart from small delegations such as getSafelyOf and the fragment
 * runSafelyFragmentActivity. Many accept a null receiver and return null, an empty string or false
 * instead of throwing. The runSafely family runs a block only while the host activity is neither
 * finishing nor destroyed, and killActivity skips itself under the same check.
 */
@file:JvmName("KotlinExtensionKt")

package com.zomato.ui.atomiclib.utils

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Null counts as destroyed. Otherwise this is true when the activity is finishing or destroyed.
 */
fun Activity?.checkIfActivityIsDestroyed(): Boolean {
    if (this == null) return true
    if (isFinishing || isDestroyed) {
        return true
    }
    return false
}

/**
 * Replaces each ${key} tag with its value, one map entry at a time in the map's iteration order;
 * e.g. "Hi ${name}" with {name=Bob} gives "Hi Bob". Tags with no matching entry stay as written,
 * and a value that itself contains a tag can be replaced by a later entry.
 */
fun String?.fillVariables(map: Map<String, String>): String? {
    this
        ?: // Bail out if the string is null or blank
        return null

    if (this.isBlank()) {
        return this
    }

    var finalName: String = this

    // Iterate through all the given variables
    for (hashMapField in map.entries) {

        // Build the variable tag to replace (eg. ${some_tag})
        val variableTag = StringBuilder("\${").append(hashMapField.key).append('}')

        // Replace it with the actual value
        finalName =
            finalName.replace(variableTag.toString(), hashMapField.value, ignoreCase = false)
    }

    return finalName
}

/**
 * Joins the entries as key=value pairs separated by '&'; e.g. {a=1, b=2} gives "a=1&b=2".
 */
fun getQueryParamFromMap(queryParams: Map<String, String>?): String {
    val queryParamsString = StringBuilder("")
    if (queryParams != null) {
        for ((key, value) in queryParams) {
            queryParamsString.append("&$key=$value")
        }
    }
    // Drops the leading '&' added before the first pair; the end index is clamped to the builder's
    // length, so a null or empty map gives an empty string.
    queryParamsString.replace(0, 1, "")
    return queryParamsString.toString()
}

fun <T> List<T>?.getSafely(index: Int): T? {
    if (this == null) return null
    // Negative and too-large indices both return null instead of throwing.
    if (index < 0 || index >= this.size)
        return null

    return this[index]
}

@JvmName("getSafelyOf")
fun <T> getSafely(list: List<T>?, index: Int): T? = list.getSafely(index)

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

fun Int?.isNullOrZero(): Boolean {
    return if (this == null || this == 0) true
    else false
}

fun String.isNumeric(): Boolean {
    // Empty text is not numeric; otherwise every character must be a digit, so "-1" and "1.5" are
    // false.
    return if (TextUtils.isEmpty(this)) false else TextUtils.isDigitsOnly(this)
}

fun Double?.isValid(): Boolean {
    return if (this == null || this == 0.0) {
        false
    } else true
}

/**
 *  IMPORTANT: [AppCompatActivity.finishActivity(int)] should be used together with [Activity.startActivityForResult(Intent, int)]
 *  and you should pass the same request code here which was passed inside [Activity.startActivityForResult(Intent, int)]
 */
@JvmOverloads
fun Activity?.killActivity(requestCode: Int? = null) {
    // Returns early when the activity is already finishing or destroyed; a null receiver passes
    // this check, and the safe calls below then do nothing.
    if (this != null && isFinishing || this != null && isDestroyed) return

    // With a request code, this finishes the activity that was started with that code instead of
    // finishing the current one.
    if (requestCode != null) {
        this?.finishActivity(requestCode)
    } else {
        this?.finish()
    }
}

fun String?.nonNull(): String {
    return if (TextUtils.isEmpty(this)) {
        ""
    } else {
        this!!
    }
}

/**
 * Integer arithmetic truncates: 7.percent(50) is 350 / 100 = 3.
 */
fun Int.percent(value: Int): Int {
    return ((this * value) / 100)
}

fun String?.safelyConvertToInt(
    defaultValue: Int? = null
): Int? {
    // The text form of Int.MIN_VALUE is treated like a missing value; other unparseable text also
    // yields defaultValue.
    return if (isNullOrEmpty() || this == "-2147483648") {
        defaultValue
    } else {
        toIntOrNull() ?: defaultValue
    }
}

fun TextView.setVisibilityAndText(text: CharSequence) {
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    setText(text)
}

fun Map<String, String>?.toBundle(): Bundle {
    val bundle = Bundle()
    if (this.isNullOrEmpty()) return bundle
    this.forEach { (key, value) ->
        bundle.putString(key, value)
    }
    return bundle
}

fun Boolean?.toIntString(): String {
    return if (this != null) {
        (if (this) 1 else 0).toString()
    } else {
        ""
    }
}

fun <T> Collection<T>?.toStringWithEmptyChecks(): String {
    return if (this.isNullOrEmpty()) {
        return ""
    } else {
        this.toString()
    }
}

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun String.withQuotes(): String {
    return "\"$this\""
}

/**
 * Skips blank items and puts lastSeparator before the final one; e.g. ["a", "", "b", "c"] gives
 * "a, b and c". A single item comes back alone, and a null lastSeparator falls back to
 * separatorString.
 */
fun convertListToStringWithSeparators(
    stringList: List<String>,
    separatorString: String = ", ",
    lastSeparator: String? = " and "
): String {
    val list: List<String> =
        stringList.filterNotNull().filterNot { it.isNullOrBlank() }
    var resultString = ""
    list.forEachIndexed { index, value ->
        when {
            index > 0 && index < list.size - 1 -> {
                resultString += separatorString + value
            }

            index == 0 -> {
                resultString += value
            }

            index == list.size - 1 && list.size > 1 -> {
                resultString += (lastSeparator ?: separatorString) + value
            }

            else -> {

            }
        }
    }

    return resultString
}

fun CharSequence?.nonNull(): CharSequence {
    return if (TextUtils.isEmpty(this)) {
        ""
    } else {
        this!!
    }
}

inline fun <T : Any> T?.notNull(f: (it: T) -> Unit) {
    this?.let(f)
}

/**
 * The block runs only when the activity is non-null and neither finishing nor destroyed; otherwise
 * the call is skipped. The variants below repeat this check for narrower activity types.
 */
inline fun <T : Activity?> T.runSafely(block: Activity.() -> Unit) {
    this?.takeIf { !it.isFinishing and !it.isDestroyed }?.let { block(it) }
}

inline fun <T : AppCompatActivity?> T.runSafelyAppCompat(block: AppCompatActivity.() -> Unit) {
    this?.takeIf { !it.isFinishing and !it.isDestroyed }?.let { block(it) }
}

inline fun <T : ComponentActivity?> T.runSafelyComponentActivity(block: ComponentActivity.() -> Unit) {
    this?.takeIf { !it.isFinishing and !it.isDestroyed }?.let { block(it) }
}

inline fun <T : FragmentActivity?> T.runSafelyFragmentActivity(block: FragmentActivity.() -> Unit) {
    this?.takeIf { !it.isFinishing and !it.isDestroyed }?.let { block(it) }
}

/**
 * The fragment must be added and its host activity present, not finishing and not destroyed; the
 * block then runs with the fragment as receiver.
 */
inline fun <T : Fragment?> T.runSafely(block: Fragment.() -> Unit) {
    val safeFragment = this?.takeIf { it.isAdded } ?: return
    val safeActivity = safeFragment.activity ?: return
    if (!safeActivity.isFinishing and !safeActivity.isDestroyed)
        safeFragment.block()
}

/**
 * Once the fragment is added, this hands off to the FragmentActivity check on its host, so the
 * block's receiver is the activity.
 */
inline fun <T : Fragment?> T.runSafelyFragmentActivity(block: FragmentActivity.() -> Unit) {
    this?.run {
        if (this.isAdded) {
            activity?.runSafelyFragmentActivity(block)
        }
    }
}

/**
 * Returns the positions of elements of type R; e.g. [1, "a", 2] with R = Int gives [0, 2].
 */
inline fun <reified R> Iterable<*>.filterIsInstanceIndexed(): List<Int> {
    val indices = ArrayList<Int>()
    forEachIndexed { index, item ->
        if (item is R) indices.add(index)
    }
    return indices
}

inline fun <reified R, reified T> Any?.checkMapOf(): Boolean {
    this ?: return false

    // Only the first key and the first value are tested. The rest of the map is assumed to match,
    // and an empty map matches.
    if (this is Map<*, *>) {
        if (isEmpty()) return true

        if (keys.iterator().next() !is R)
            return false

        if (values.iterator().next() !is T)
            return false

        return true
    }

    return false
}

/**
 * (x > 0) then "pos" evaluates to "pos" when the condition is true and to null otherwise.
 */
infix fun <T> Boolean.then(param: T): T? = if (this) param else null
