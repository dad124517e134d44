/*
 * Extends ButtonData with one Gson key, "should_show_shadow", stored as a nullable Boolean.
 */
package com.zomato.ui.atomiclib.data.button

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class PillButtonData : ButtonData() {

    @SerializedName("should_show_shadow")
    @Expose
    val shouldShowElevation: Boolean? = null
}
