/*
 * Describes a colour that can be given in several ways: a type and tint pair with dark-mode
 * variants, a hex string, a theme-bucket colour token or a custom path. Transparency and alpha
 * travel with it. An optional themed config list, reached through ThemedDataProvider, can supply a
 * replacement ColorData for the current theme. getThemedColorData returns that replacement only
 * when it passes isValid. ColorDataDeserializer builds instances field by field.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.ThemedDataProvider
import java.io.Serializable

open class ColorData(
    @SerializedName(TYPE) @Expose var type: String? = null,
    @SerializedName(TINT) @Expose var tint: String? = null,
    @SerializedName(DARK_TYPE) @Expose var darkType: String? = null,
    @SerializedName(DARK_TINT) @Expose var darkTint: String? = null,
    @SerializedName(TRANSPARENCY) @Expose var transparency: Double? = 0.0,
    @SerializedName(ALPHA) @Expose var alpha: Double? = 1.0,

    @SerializedName(THEME_BUCKET) @Expose val bucketData: BucketData? = null,
    @SerializedName(HEX) @Expose val hex: String? = null,
    @SerializedName(THEME_CONFIG)
    @Expose
    override val themedConfig: List<ThemedConfigData>? = null,
    @SerializedName(PATH)
    @Expose
    val path: String? = null,

    ) : Serializable, ThemedDataProvider {

    /**
     * Kept outside the constructor, so callers and the deserializer must set it after
     * construction.
     */
    @SerializedName(SHOULD_INVERT_FOR_THEME)
    @Expose
    var shouldInvertForTheme: Boolean? = null

    /**
     * Sets only the bucket token, so isValid is true while type, hex and the rest keep their
     * defaults.
     */
    constructor(colorToken: ColorToken) : this(bucketData = BucketData(colorToken))

    /**
     * Casts the themed data to ColorData and returns null when the cast fails or the result fails
     * isValid.
     */
    fun getThemedColorData(): ColorData? =
        (getThemedDataFromConfig()?.themedData).let {
            (it as? ColorData)?.takeIf { data -> data.isValid() }
        }

     /**
      * Needs a non-blank type, a non-blank hex or a bucket token; for example, a colour with only
      * tint "500" is invalid.
      */
     fun isValid(): Boolean {
        return !type.isNullOrBlank() || !hex.isNullOrBlank() || bucketData?.tokenData != null
    }

    companion object {
        const val TYPE = "type"
        const val TINT = "tint"
        const val DARK_TYPE = "dark_type"
        const val DARK_TINT = "dark_tint"
        const val TRANSPARENCY = "transparency"
        const val ALPHA = "alpha"
        const val THEME_BUCKET = "theme_bucket"
        const val HEX = "hex"
        const val THEME_CONFIG = "theme_config"
        const val PATH = "custom_color_path"
        const val SHOULD_INVERT_FOR_THEME = "should_invert_for_theme"
    }
}
