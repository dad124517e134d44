/*
 * Holds optional per-side padding values that Gson reads from the top_padding, bottom_padding,
 * left_padding and right_padding keys; a value stays null when its key is absent.
 */
package com.zomato.ui.atomiclib.utils

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.SnippetPaddingConfigInterface
import java.io.Serializable

data class SnippetPaddingConfigData (
    @Expose
    @SerializedName("top_padding")
    override val topPadding: Int? = null,

    @Expose
    @SerializedName("bottom_padding")
    override val bottomPadding: Int? = null,

    @Expose
    @SerializedName("left_padding")
    override val leftPadding: Int? = null,

    @Expose
    @SerializedName("right_padding")
    override val rightPadding: Int? = null
) : SnippetPaddingConfigInterface, Serializable
