/*
 * Checks that DateRangeValidator accepts dates from start to end inclusive and rejects the
 * millisecond just outside each bound, both as built and after a round trip through a Parcel.
 */
package com.zomato.chatsdk.chatsdk

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The date range picker's validation: which days DateRangeValidator lets the user pick. */
@RunWith(RobolectricTestRunner::class)
class DateRangeValidatorTest {
    /**
     * Milliseconds in a day; start is day 20,000 after the epoch and end is four days later.
     */
    private val day = 24 * 60 * 60 * 1000L
    private val start = 20_000 * day
    private val end = start + 4 * day

    /**
     * Maps each date to isValid in order, so results compare as one list.
     */
    private fun DateRangeValidator.valid(vararg dates: Long) = dates.map { isValid(it) }

    @Test
    fun bothBoundsAreValidAndSurviveTheParcelThePickerKeepsItIn() {
        val validator = DateRangeValidator(start, end)
        val parcel = Parcel.obtain()
        validator.writeToParcel(parcel, 0)
        // Rewound to 0 so CREATOR reads from where writeToParcel began.
        parcel.setDataPosition(0)
        val restored = DateRangeValidator.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        for (it in listOf(validator, restored)) {
            // start - 1 and end + 1 lie one millisecond outside the range; start, two days in, and
            // end lie inside.
            assertEquals(listOf(false, true, true, true, false), it.valid(start - 1, start, start + 2 * day, end, end + 1))
        }
    }
}
