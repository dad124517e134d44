/*
 * Serves an optional parsed title through TitleInterface.
 */
package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

/**
 * This is a plain class, so instances compare by identity, not by title.
 */
class TooltipTitleState(
    @SerializedName("title")
    @Expose
    private val title: TextData? = null,
) : Serializable, TitleInterface {

    /**
     * Null when the title key is missing.
     */
    override val titleData: TextData?
        get() = title
}
