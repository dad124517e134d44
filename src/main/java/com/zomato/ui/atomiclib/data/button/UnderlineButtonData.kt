/*
 * Describes a button's underline: its type and color come from JSON, while strokeSize and yOffset
 * carry no JSON key annotation.
 */
package com.zomato.ui.atomiclib.data.button

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

class UnderlineButtonData: Serializable {
    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("color")
    var color: ColorData? = null

    var strokeSize: Int? = null

    var yOffset: Int? = null

}
