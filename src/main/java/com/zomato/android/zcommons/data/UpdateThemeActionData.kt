/*
 * Action data parsed by Gson, carrying a type, a refresh flag, a flow type and a nested
 * PageCustomData.
 */
package com.zomato.android.zcommons.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionData

/**
 * "search" is the only type that getPage maps to a payload class.
 */
const val REFRESH_HOME_AND_SEARCH = "search"

data class UpdateThemeActionData(
    @Expose
    @SerializedName("type")
    val type : String? = null,

    @Expose
    @SerializedName("should_refresh")
    val shouldRefresh : Boolean? = null,

    @Expose
    @SerializedName("flow_type")
    val flowType : String? = null,

    @Expose
    @SerializedName("page_custom_data")
    val pageCustomData : PageCustomData? = null
) : ActionData
