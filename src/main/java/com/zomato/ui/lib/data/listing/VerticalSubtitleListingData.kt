/*
 * Holds two optional lists parsed from JSON: "horizontal_subtitles" as text and "horizontal_tags"
 * as tags. Both default to null, so an absent list is distinct from an empty one.
 */
package com.zomato.ui.lib.data.listing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class VerticalSubtitleListingData(
    @Expose
    @SerializedName("horizontal_subtitles") val horizontalSubtitles: List<TextData>? = null,
    @Expose
    @SerializedName("horizontal_tags") val horizontalTags: List<TagData>? = null
) : Serializable
