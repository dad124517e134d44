/*
 * Number formatting and parsing helpers in a singleton object. Counts are shortened to K or M with
 * a lazily built "#.#" formatter. Free text is stripped to digits, integers are grouped with
 * commas, and comma-grouped strings are parsed back to Int using the default locale.
 */
package com.zomato.commons.helpers

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.ParseException

object NumberUtils {

    /**
     * Created on first use and reused by every getFormattedCount call.
     */
    private val decimalFormat: DecimalFormat by lazy { createDecimalFormat() }

    @JvmField
    val DEFAULT_CURRENCY_CODE = ("\u20b9")
    const val DIGITS_ALLOWED = "0123456789"

    private fun createDecimalFormat() = DecimalFormat("#.#")

    @JvmStatic
    fun getFormattedCount(number: Int): String {
        return when {
            // Starts at 999,950 rather than a million so values that would round to 1000K show as
            // M: 999,950 gives 0.99995, the fraction is above .1, and it is formatted as "1M".
            number >= 999950 -> {
                val value = number / 1000000f
                val intValue = value.toInt()
                val fraction = value - intValue
                // Fractions of .1 or less are dropped: 1,050 gives 1.05 and "1K", while 1,500
                // gives "1.5K".
                if (fraction > .1) {
                    decimalFormat.format(value) + "M"
                } else {
                    intValue.toString() + "M"
                }
            }
            number > 999 -> {
                val value = number / 1000f
                val intValue = value.toInt()
                val fraction = value - intValue
                if (fraction > .1) {
                    decimalFormat.format(value) + "K"
                } else {
                    intValue.toString() + "K"
                }
            }
            else -> number.toString()
        }
    }

    /**
     * Removes every character that isn't 0-9, so "5,501.50" becomes "550150"; null gives "".
     */
    fun getCleanAmountInDigitsOnly(text: String?): String {
        var cleanString = ""
        if (text != null) {
            cleanString = text.replace(("[^" + DIGITS_ALLOWED + "]").toRegex(), "")
        }
        return cleanString
    }

    fun getCommaSeparatedValue(value: Int): String {
        // Separators come from the default locale's symbols.
        val symbols = DecimalFormatSymbols.getInstance()
        val formatter = DecimalFormat("##,##,##0.##", symbols)
        formatter.roundingMode = RoundingMode.FLOOR
        return formatter.format(value).toString()
    }

    /**
     * Takes the amount String with commas
     * amount could be String such as: 5,501.50
     * Returns int value from it.
     *
     * Exception handled in scenarios, such as:
     * null, "", "    "
     */
    @Throws(ParseException::class)
    fun getIntFromString(string: String?): Int {
        // Null, empty and blank input parse as "0" and return 0.
        val amountStringTrimmed: String? = if (string.isNullOrBlank()) null else string
        val numberFormat = NumberFormat.getInstance()
        // Parsing uses the default locale: "5,501.50" with comma grouping gives 5501.5, which is
        // truncated to 5501. Text with no leading number throws ParseException.
        val number = numberFormat.parse(amountStringTrimmed ?: "0")
        return number?.toInt() ?: 0
    }

}
