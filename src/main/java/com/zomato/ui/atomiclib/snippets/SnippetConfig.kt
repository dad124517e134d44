/*
 * Holds one snippet's display and layout settings, which Gson reads from JSON under the keys named
 * in SerializedName. Every parameter has a default, and most default to null, so a key missing
 * from the payload leaves that field unset; shouldHide starts at false instead. The class
 * implements IdentityProvider through identificationData, and Serializable lets it pass through
 * Java serialization. Its one method chooses an id from the nested identity or from the plain
 * identifier.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.IdentificationData
import com.zomato.ui.atomiclib.data.IdentityProvider
import com.zomato.ui.atomiclib.data.SnippetBorderGradientConfigData
import com.zomato.ui.atomiclib.data.image.Border
import java.io.Serializable

data class SnippetConfig(
    @SerializedName("identifier") @Expose val identifier: String? = null,
    @SerializedName("should_hide") @Expose var shouldHide: Boolean? = false,
    @SerializedName("top_separator") @Expose val topSeparator: SnippetConfigSeparator? = null,
    @SerializedName("bottom_separator") @Expose val bottomSeparator: SnippetConfigSeparator? = null,
    @SerializedName("top_radius") @Expose var topRadius: Float? = null,
    @SerializedName("bottom_radius") @Expose var bottomradius: Float? = null,
    @SerializedName("highlight") @Expose var highlightData: SnippetHighlightData? = null,
    @SerializedName("border_data") @Expose val border: Border? = null,
    @SerializedName("should_remove_offset") @Expose val shouldRemoveOffset: Boolean? = null,
    @SerializedName("horizontal_overlay_gradient_config") @Expose val horizontalOverlayGradientConfigData: SnippetBorderGradientConfigData? = null,
    @SerializedName("should_add_offset") @Expose val shouldAddOffset: Boolean? = null,
    @SerializedName("should_include_in_snapshot") @Expose val shouldIncludeInSnapshot: Boolean? = null,
    @SerializedName("item_spacing") @Expose val itemSpacing: ItemSpacing? = null,
    @SerializedName("should_use_staggered_carousel") @Expose var shouldUseStaggeredCarousel: Boolean? = null,
    @SerializedName("identity") @Expose override var identificationData: IdentificationData? = null
): Serializable, IdentityProvider {
    // Prefers the identity's id and falls back to the identifier when it is missing or empty.
    fun getSnippetIdFromSnippetConfig(): String? {
        // isNullOrEmpty treats a null identificationData, a null id and an empty id the same way.
        // For example, with no identity object and identifier "x", the method returns "x". If both
        // are missing, it returns null.
        return if (identificationData?.id.isNullOrEmpty()) {
            identifier
        } else {
            // This branch runs only when the id is non-empty. The safe call is still needed
            // because identificationData is a public var, which the compiler cannot smart-cast.
            identificationData?.id
        }
    }
}
