/*
 * Models the left side of a card as Gson reads it from the JSON keys title, image, top_left_image,
 * icon, bg_color and should_align_image. Title, image and bgColor override interface properties,
 * so code typed against TitleInterface, ImageInterface or BackgroundColorProvider can read them
 * without knowing this class.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2type79

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.ImageInterface
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class LeftContainerData(
    @SerializedName("title")
    @Expose
    override val titleData: TextData? = null,
    @SerializedName("image")
    @Expose
    override val imageData: ImageData? = null,
    @Expose
    @SerializedName("top_left_image")
    val topLeftImageData: ImageData? = null,
    @SerializedName("icon")
    @Expose
    val icon: IconData? = null,
    @SerializedName("bg_color")
    @Expose
    override var bgColor: ColorData? = null,
    @SerializedName("should_align_image")
    @Expose
    var shouldAlignImage: Boolean? = null,
    var imageLayoutConfigData: LayoutConfigData = LayoutConfigData()
) : Serializable, BackgroundColorProvider, TitleInterface, ImageInterface
