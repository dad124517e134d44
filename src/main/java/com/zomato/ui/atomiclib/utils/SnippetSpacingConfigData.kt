/*
 * Holds optional top, bottom, start and end spacing values that Gson reads from snake_case keys; a
 * value stays null when its key is absent.
 */
package com.zomato.ui.atomiclib.utils

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.SnippetSpacingConfigInterface
import java.io.Serializable

data class SnippetSpacingConfigData (
    @Expose
    @SerializedName("top_spacing")
    override val topSpacing: Int? = null,

    @Expose
    @SerializedName("bottom_spacing")
    override val bottomSpacing: Int? = null,

    @Expose
    @SerializedName("start_spacing")
    override val startSpacing: Int? = null,

    @Expose
    @SerializedName("end_spacing")
    override val endSpacing: Int? = null
) : SnippetSpacingConfigInterface, Serializable
