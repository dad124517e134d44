/*
 * Bundles what a stepper item displays: text labels, an attached action, price, image, tag,
 * optional bottom text and background colour, and an image-border flag. It implements Serializable
 * and has no logic beyond toString.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * When a Kotlin caller leaves them out, bottomText and bgColor default to null and
 * shouldHideImageBorder defaults to true. Because that flag stays nullable, any reader must still
 * treat null separately from true and false.
 */
data class StepperV2Data(
    @Expose
    @SerializedName("labels")
    val labels: List<TextData>?,
    @Expose
    @SerializedName("action")
    val action: ChatBaseAction?,
    @Expose
    @SerializedName("price")
    val price: TextData?,
    @Expose
    @SerializedName("image")
    val image: ImageData?,
    @Expose
    @SerializedName("tag")
    val tag: TagData?,
    @Expose
    @SerializedName("bottom_text")
    val bottomText: TextData? = null,
    @Expose
    @SerializedName("should_hide_image_border")
    val shouldHideImageBorder: Boolean? = true,
    @Expose
    @SerializedName("bg_color")
    val bgColor: ColorData? = null,
) : Serializable {

    override fun toString(): String {
        return "StepperV2Data(labels=$labels, " +
                "action=$action, " +
                "price=$price, " +
                "image=$image, " +
                "tag=$tag, " +
                "bottomText=$bottomText, " +
                "shouldHideImageBorder=$shouldHideImageBorder, " +
                "bgColor=$bgColor)"
    }
}
