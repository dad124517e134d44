/*
 * Carries optional metadata for a layout; only a nullable rank is read from JSON.
 */
package com.zomato.ui.lib.organisms.snippets.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MetaData(
    @Expose @SerializedName("rank") val rank: Int? = null
) : Serializable
