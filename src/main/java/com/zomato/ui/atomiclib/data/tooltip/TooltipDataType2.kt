/*
 * Tooltip model whose title, subtitle and image JSON fields implement ImageDTInterface, so code
 * written against that interface can read them.
 */
package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.ImageDTInterface
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

/**
 * iconData is the only property outside the interface. Java serialization of an instance also
 * serializes its nested text, image and icon objects.
 */
data class TooltipDataType2(
    @SerializedName("title")
    @Expose
    override val titleData: TextData? = null,

    @SerializedName("subtitle")
    @Expose
    override val subtitleData: TextData? = null,

    @SerializedName("image")
    @Expose
    override val imageData: ImageData? = null,

    @SerializedName("icon")
    @Expose
    val iconData: IconData? = null
) : BaseTooltipData(), ImageDTInterface, Serializable
