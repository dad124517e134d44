/*
 * Holds a bottom strip's background color and title text, read by Gson from the JSON keys bg_color
 * and title, and exposes the title through TitleInterface so code written against that interface
 * can read it.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v3type30

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

data class BottomContainerData(
        @Expose @SerializedName("bg_color") val bgColorData: ColorData? = null,
        @Expose @SerializedName("title") override val titleData: TextData? = null
) : Serializable, TitleInterface
