/*
 * Limits a Material date picker to dates inside an inclusive millisecond range, and writes both
 * bounds to a Parcel so the picker can restore the constraint.
 */
package com.zomato.chatsdk.chatsdk

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

class DateRangeValidator(private val startMillis: Long, private val endMillis: Long) :
    CalendarConstraints.DateValidator {

    /**
     * Reads start before end, matching writeToParcel's order.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong())

    override fun isValid(date: Long): Boolean {
        // With bounds 100 and 200, dates 100 and 200 pass; 99 and 201 fail.
        return startMillis <= date && endMillis >= date
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(startMillis)
        parcel.writeLong(endMillis)
    }

    companion object CREATOR : Parcelable.Creator<DateRangeValidator> {
        override fun createFromParcel(parcel: Parcel): DateRangeValidator {
            return DateRangeValidator(parcel)
        }

        override fun newArray(size: Int): Array<DateRangeValidator?> {
            return arrayOfNulls(size)
        }
    }
}
