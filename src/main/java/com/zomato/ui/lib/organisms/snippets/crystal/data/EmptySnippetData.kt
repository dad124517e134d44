/*
 * Describes a content-free snippet whose constructor fields are filled from JSON under the given
 * @SerializedName keys or set in code. It joins the recycler and snippet framework through its
 * interfaces, which expose background color, id, rounded grid shape, span layout and timeline
 * data.
 */
package com.zomato.ui.lib.organisms.snippets.crystal.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.CornerRadiusData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.TimelineDataProvider
import com.zomato.ui.atomiclib.data.interfaces.TimelineViewType
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfig
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigProvider
import com.zomato.ui.atomiclib.utils.rv.interfaces.GridRoundedShapeInterface

/**
 * Only constructor properties take part in the generated equals, hashCode and copy. heightInPx has
 * no serialized name and defaults to 0, unlike the other fields, which default to null.
 */
data class EmptySnippetData(
    // data
    @SerializedName("height")
    @Expose
    val height: Int? = null,
    @SerializedName("bg_color")
    @Expose
    override var bgColor: ColorData? = null,
    @SerializedName("snippet_bg_color")
    @Expose
    val snippetBgColor: ColorData? = null,
    @SerializedName("corners")
    @Expose
    val cornerRadius: CornerRadiusData? = null,
    val heightInPx: Int? = 0,

    // Interface vars
    override var id: String? = null,
    // timeline
    override var showTimeline: Boolean? = null,
    override var showBackwardTimeline: Boolean? = null,
    override var timelineType: TimelineViewType? = null,
    override var timelineColor: ColorData? = null,
    override var timelineIcon: IconData? = null,
    override var timelineTitle: TextData? = null
) : BaseSnippetData(),
    UniversalRvData,
    CollectionItem,
    BackgroundColorProvider,
    IdentifierInterface,
    GridRoundedShapeInterface,
    SpanLayoutConfigProvider,
    TimelineDataProvider {

    /**
     * This is separate from the serialized cornerRadius and starts null; nothing here copies one
     * into the other.
     */
    override var cornerRadiusData: CornerRadiusData? = null
    /**
     * Like cornerRadiusData, this is a body property, so copy() does not carry it and equals
     * ignores it.
     */
    override var spanLayoutConfig: SpanLayoutConfig? = null
}
