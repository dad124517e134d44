/*
 * Holds the single title text, read from the JSON key title, for a card's top area.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2type79

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Implementing TitleInterface lets code that binds titles accept it.
 */
data class TopContainerData(
    @Expose
    @SerializedName("title")
    override val titleData: TextData? = null
) : TitleInterface, Serializable
