/*
 * Pairs an optional title, read from the "title" key, with an optional id. Both are exposed
 * through the title and identifier interfaces, and either may be null.
 */
package com.zomato.ui.atomiclib.data.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

data class LoaderData(
    @SerializedName("title")
    @Expose
    override val titleData: TextData? = null,
    @SerializedName("id")
    @Expose
    override val id: String? = null
) : Serializable, TitleInterface, IdentifierInterface
