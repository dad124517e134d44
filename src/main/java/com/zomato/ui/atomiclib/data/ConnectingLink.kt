/*
 * Describes a connecting link by an optional type, a ColorData colour and an integer width.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class ConnectingLink(
        @SerializedName("type") @Expose var type: String? = null,
        @SerializedName("color") @Expose val color: ColorData? = null,
        @SerializedName("width") @Expose val width: Int? = null
        ) : Serializable
