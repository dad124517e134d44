/*
 * Groups the colors of a permission banner parsed by Gson from JSON; three colors have no default,
 * while containerColor, filled from the snake_case key "container_color", defaults to null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

data class PermissionBannerColor(
    @SerializedName("bgColor")
    @Expose
    val bgColor: ColorData?,

    @SerializedName("textColor")
    @Expose
    val textColor: ColorData?,

    @SerializedName("iconColor")
    @Expose
    val iconColor: ColorData?,

    @SerializedName("container_color")
    @Expose
    val containerColor: ColorData? = null
) : Serializable {

    /**
     * Prints all four colors in declaration order, the same shape a data class would generate.
     */
    override fun toString(): String =
        "PermissionBannerColor(bgColor=$bgColor, textColor=$textColor, iconColor=$iconColor, containerColor=$containerColor)"
}
