/*
 * Wraps one title, read from the "title" key, as container view data and exposes it through
 * TitleInterface's titleData.
 */
package com.zomato.ui.lib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData

data class TitleBackgroundModel(
    @SerializedName("title")
    @Expose
    override val titleData: TextData?
) : ContainerViewData(), TitleInterface
