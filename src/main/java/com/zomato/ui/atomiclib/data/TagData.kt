/*
 * Models a tag that is filled either from JSON by Gson through the annotated properties or in code
 * through the constructor. The constructor parameters only give starting values to the matching
 * properties, which stay mutable afterwards. The class is open, and several of its properties
 * override inherited ones (id, click action, border, corner radius, secondary actions) to satisfy
 * the interfaces it implements.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.CornerRadiusProvider
import com.zomato.ui.atomiclib.data.interfaces.IClickActionHandler
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.IRatingSnippetItemData
import com.zomato.ui.atomiclib.snippets.SecondaryClickActionsProvider
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.atomiclib.utils.rv.interfaces.BorderProvider
import java.io.Serializable

/**
 * Not every parameter name matches its property: tagSubtitleText seeds subtitle, and prefixImage
 * seeds image.
 */
open class TagData(
    tagText: TextData? = null,
    tagSubtitleText: TextData? = null,
    tagColorData: ColorData? = null,
    borderColor: ColorData? = null,
    tagColor: String? = null,
    tagSize: String? = null,
    gradientColorData: GradientColorData? = null,
    shimmerData: ShimmerData? = null,
    alignment: String? = null,
    prefixImage: ImageData? = null,
    cornerRadius: Int? = null,
    cornerConfig: CornerConfig? = null
) : BaseTrackingData(), UniversalRvData, Serializable, IRatingSnippetItemData, IClickActionHandler,CornerRadiusProvider , IdentifierInterface, CollectionItem, SecondaryClickActionsProvider,
    BorderProvider {

    /**
     * This is declared above the init block, so the null initializer runs first and the
     * constructor value assigned in init survives. Kotlin runs property initializers and init
     * blocks in source order.
     */
    @SerializedName("corner_radius")
    @Expose
    override var cornerRadius: Int? = null

    init {
        // Assigned through the setter so that overriding classes see it
        this.cornerRadius = cornerRadius
    }

    @SerializedName("animation")
    @Expose
    var tagAnimationData: TagAnimationData? = null

    @SerializedName("tag_type")
    @Expose
    var tagType: String? = null

    @SerializedName("prefix_icon")
    @Expose
    var prefixIcon: IconData? = null

    @SerializedName("suffix_icon")
    @Expose
    var suffixIcon: IconData? = null

    @SerializedName("markdown")
    @Expose
    var markdown: Boolean? = null

    /**
     * These override inherited properties, so the values set here are the ones the implemented
     * interfaces return.
     */
    @SerializedName("id")
    @Expose
    override var id: String? = null

    @SerializedName("shadow_color")
    @Expose
    var shadowColor: ColorData? = null

    @SerializedName("click_action")
    @Expose
    override var clickAction: ActionItemData? = null

    /**
     * Starts at 0.0 rather than null when built in code, unlike most fields here.
     */
    @SerializedName("transparency")
    @Expose
    var transparency: Double? = 0.0

    @SerializedName("border_data")
    @Expose
    override var border: Border? = null

    @SerializedName("secondary_click_actions")
    @Expose
    override var secondaryClickActions: List<ActionItemData>? = null

    /**
     * Has no Gson annotations and no JSON key, unlike its neighbours, and starts as false.
     */
    var shouldUnderline: Boolean? = false

    @SerializedName("title")
    @Expose
    var tagText: TextData? = tagText

    @SerializedName("subtitle")
    @Expose
    var subtitle: TextData? = tagSubtitleText

    @SerializedName("bg_color")
    @Expose
    var tagColorData: ColorData? = tagColorData

    @SerializedName("border_color")
    @Expose
        var borderColor: ColorData? = borderColor

    /**
     * Like shouldUnderline, this has no JSON key and is set only through the constructor or by
     * assignment.
     */
    var tagColor: String? = tagColor

    /**
     * Gson fills this from "size", or from "type" when that alternate key is the one present.
     */
    @SerializedName(value = "size", alternate = ["type"])
    @Expose
    var tagSize: String? = tagSize

    @SerializedName("gradient")
    @Expose
    var gradientColorData: GradientColorData? = gradientColorData

    @SerializedName("shimmer")
    @Expose
    var shimmerData: ShimmerData? = shimmerData

    @SerializedName("alignment")
    @Expose
    var alignment: String? = alignment

    /**
     * Read from the "image" key, but the constructor seeds it from prefixImage.
     */
    @SerializedName("image")
    @Expose
    var image: ImageData? = prefixImage

    @SerializedName("corner_config")
    @Expose
    var cornerConfig: CornerConfig? = cornerConfig
}
