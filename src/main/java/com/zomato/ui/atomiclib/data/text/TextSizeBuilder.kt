/*
 * Turns a text weight name and a numeric size into an integer text view type. Callers start from
 * the defaults or the two-argument constructor, can override either value with the setters, which
 * ignore null, and then read the result from getTextViewType.
 */
package com.zomato.ui.atomiclib.data.text

import com.zomato.ui.atomiclib.annotations.ZTextViewType

class TextSizeBuilder() {

    /**
     * With both defaults untouched, getTextViewType returns 11.
     */
    private var weight: String = "regular"

    private var size: Int = 100

    constructor(weight: String, size: Int) : this() {
        this.weight = weight
        this.size = size
    }

    /**
     * A null size keeps the current value, and the method returns this so calls can be chained;
     * setWeight works the same way.
     */
    fun setSize(size: Int?): TextSizeBuilder {
        if (null == size) {
            return this
        }
        this.size = size
        return this
    }

    fun setWeight(weight: String?): TextSizeBuilder {
        if (null == weight) {
            return this
        }
        this.weight = weight
        return this
    }

    @ZTextViewType
    fun getTextViewType(): Int {
        // The tens digit follows the weight (light 0, regular 1, medium 2, semibold 3, bold 4,
        // extrabold 5), and the units digit follows the size (50 gives 0, 100 to 400 give 1 to 4,
        // 600 to 900 give 6 to 9). Any other size, such as 500 or 250, gives 5, so bold with 600
        // gives 46 and bold with 500 gives 45. An unrecognised weight gives 11 whatever the size.
        // Matching is case-sensitive except for the two semibold spellings.
        return when (weight) {
            "regular" -> when (size) {
                100 -> 11
                200 -> 12
                300 -> 13
                400 -> 14
                600 -> 16
                700 -> 17
                800 -> 18
                900 -> 19
                50 -> 10
                else -> 15
            }
            "light" -> when (size) {
                100 -> 1
                200 -> 2
                300 -> 3
                400 -> 4
                600 -> 6
                700 -> 7
                800 -> 8
                900 -> 9
                50 -> 0
                else -> 5
            }
            "bold" -> when (size) {
                100 -> 41
                200 -> 42
                300 -> 43
                400 -> 44
                600 -> 46
                700 -> 47
                800 -> 48
                900 -> 49
                50 -> 40
                else -> 45
            }
            "extrabold" -> when (size) {
                100 -> 51
                200 -> 52
                300 -> 53
                400 -> 54
                600 -> 56
                700 -> 57
                800 -> 58
                900 -> 59
                50 -> 50
                else -> 55
            }
            "semiBold", "semibold" -> when (size) {
                100 -> 31
                200 -> 32
                300 -> 33
                400 -> 34
                600 -> 36
                700 -> 37
                800 -> 38
                900 -> 39
                50 -> 30
                else -> 35
            }
            "medium" -> when (size) {
                100 -> 21
                200 -> 22
                300 -> 23
                400 -> 24
                600 -> 26
                700 -> 27
                800 -> 28
                900 -> 29
                50 -> 20
                else -> 25
            }
            else -> 11
        }
    }

}
