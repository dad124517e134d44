/*
 * Describes a round icon button: its icon code, type, size, colors and click action are read by
 * Gson, while explicitStrokeWidth and id have no JSON key annotation. The raw "code" string stays
 * private as _code. Callers read code instead, which passes that string through parseIconFont.
 */
package com.zomato.ui.atomiclib.data.button

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.utils.parseIconFont
import java.io.Serializable

data class CircularIconData(
    @Expose
    @SerializedName("code")
    private val _code: String? = null,
    @Expose
    @SerializedName("type")
    var type: String? = null,
    @Expose
    @SerializedName("size")
    var size: String? = null,
    @Expose
    @SerializedName("color")
    var color: ColorData? = null,
    @Expose
    @SerializedName("border_color")
    var borderColor: ColorData? = null,
    @Expose
    @SerializedName("bg_color")
    var bgColor: ColorData? = null,
    @Expose
    @SerializedName("click_action")
    var clickAction: ActionItemData? = null,
    var explicitStrokeWidth: Int? = null,
    var id: Int? = null
) : BaseTrackingData(), Serializable {

    /**
     * The value is recomputed from _code on every access and is never cached.
     */
    val code: String?
        get() = parseIconFont(_code)
}
