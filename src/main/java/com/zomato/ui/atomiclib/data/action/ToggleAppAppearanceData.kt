/*
 * Gson-mapped ActionData payload holding one optional type string, null when absent.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ToggleAppAppearanceData(@Expose @SerializedName("type") var type: String? = null) : ActionData
