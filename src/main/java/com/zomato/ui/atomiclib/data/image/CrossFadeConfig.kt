/*
 * Holds crossfade settings read from is_enabled, duration and is_forced, and converts them to the
 * image loader's own CrossFadeConfig.
 */
package com.zomato.ui.atomiclib.data.image

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CrossFadeConfig(
    @SerializedName("is_enabled")
    @Expose
    val isEnabled: Boolean? = null,
    @SerializedName("duration")
    @Expose
    val duration: Int? = null,
    @SerializedName("is_forced")
    @Expose
    val isForced: Boolean? = null
) : Serializable {
    /**
     * Values pass positionally, nulls included, so argument order must match that constructor.
     */
    fun toImageLoaderCrossFadeConfig(): com.zomato.zimageloader.CrossFadeConfig {
        return com.zomato.zimageloader.CrossFadeConfig(
            isEnabled,
            duration,
            isForced
        )
    }
}
