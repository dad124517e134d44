/*
 * Gson-serialised config holding an optional separator height under the JSON key height, null when
 * unset.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SeparatorUIConfigData(
    @SerializedName("height")
    @Expose
    val height: Float? = null
) : Serializable
