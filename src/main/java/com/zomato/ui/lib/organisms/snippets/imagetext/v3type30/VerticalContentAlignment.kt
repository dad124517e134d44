package com.zomato.ui.lib.organisms.snippets.imagetext.v3type30

import com.google.gson.annotations.SerializedName

/**
 * Where type 30 places its text block: TOP uses the tight top spacing, anything else the wide one.
 */
enum class VerticalContentAlignment {
    @SerializedName("top") TOP,
    @SerializedName("center") CENTER,
}
