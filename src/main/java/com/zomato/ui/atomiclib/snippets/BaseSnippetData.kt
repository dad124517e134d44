/*
 * Abstract base for snippet data that mixes fields Gson fills from server JSON with layout state
 * that list and grid code sets later. Each interface it implements is met by overriding that
 * interface's property here, so decoration, offset, shimmer, highlight and positioning code can
 * read or change any subclass through one narrow interface. Annotated fields carry JSON keys such
 * as top_radius or border_data. Unannotated fields such as grid position, row flags, visible
 * cards, item spacing and rank have no JSON key and keep their defaults until code assigns them.
 * Every field is a mutable var, so an instance is shared state changed in place.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.BasicApiResponseData
import com.zomato.ui.atomiclib.data.BasicDataInterface
import com.zomato.ui.atomiclib.data.BlockerItemInterface
import com.zomato.ui.atomiclib.data.IdentificationData
import com.zomato.ui.atomiclib.data.IdentityProvider
import com.zomato.ui.atomiclib.data.NextActionParamsProvider
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.BaseShimmerInterface
import com.zomato.ui.atomiclib.data.interfaces.DynamicSnippetHeightInterface
import com.zomato.ui.atomiclib.data.interfaces.DynamicVisibleCardsInterface
import com.zomato.ui.atomiclib.data.interfaces.GridItemIdentifier
import com.zomato.ui.atomiclib.data.interfaces.SnippetMetaDataProvider
import com.zomato.ui.atomiclib.data.interfaces.SnippetPositionalInterface
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.utils.ContentDescriptionProvider
import com.zomato.ui.atomiclib.utils.rv.interfaces.AddOffsetInterface
import com.zomato.ui.atomiclib.utils.rv.interfaces.BorderProvider
import com.zomato.ui.atomiclib.utils.rv.interfaces.DecorationToggleInterface
import com.zomato.ui.atomiclib.utils.rv.interfaces.ItemSpacingInterface
import com.zomato.ui.atomiclib.utils.rv.interfaces.RemoveOffsetInterface
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface
import com.zomato.ui.atomiclib.utils.rv.interfaces.SnippetHighlightInterface
import java.io.Serializable

/**
 * Being abstract, only subclasses are built, and they inherit these constructor defaults unless
 * they pass values. Grid fields start at false and 0, so an item counts as a non-grid item in no
 * first or last row until code says otherwise. snippetHeight starts at Int.MIN_VALUE, a value
 * outside any non-negative pixel height, rather than null as the Int? fields do.
 */
abstract class BaseSnippetData(
    @Expose
    @SerializedName("secondary_click_action")
    override var secondaryClickAction: ActionItemData? = null,

    @Expose
    @SerializedName("accessibility_info")
    override var contentDescription: AccessibilityVoiceOverData? = null,

    @Expose
    @SerializedName("apis")
    override var apis: List<BasicApiResponseData>? = null,

    @Expose
    @SerializedName("blocker_id")
    override var blockerId: String? = null,

    @Expose
    @SerializedName("identity")
    override var identificationData: IdentificationData? = null,

    override var visibleCards: Float? = null,

    override var isFirstRowItem: Boolean = false,

    override var isLastRowItem: Boolean = false,

    override var isGridItem: Boolean = false,

    override var sectionCount: Int = 0,

    override var totalGridItems: Int = 0,

    override var gridItemPosition: Int = 0,

    override var startShimmer: Boolean? = null,

    @Expose
    @SerializedName("top_radius")
    override var topRadius: Float? = null,

    @Expose
    @SerializedName("bottom_radius")
    override var bottomRadius: Float? = null,

    @Expose
    @SerializedName("highlight")
    override var highlightData: SnippetHighlightData? = null,

    @Expose
    @SerializedName("border_data")
    override var border: Border? = null,

    @Expose
    @SerializedName("should_remove_offset")
    override var shouldRemoveOffset: Boolean? = null,

    @Expose
    @SerializedName("should_add_offset")
    override var shouldAddOffset: Boolean? = null,

    @Expose
    @SerializedName("should_use_decoration")
    override var shouldUseDecoration: Boolean? = null,

    override var itemSpacing: ItemSpacing? = null,

    @Expose
    @SerializedName("should_use_border_decoration")
    override var shouldUseBorderDecoration: Boolean? = null,

    override var rankValue: Int? = null,

    override var snippetHeight: Int = Int.MIN_VALUE,

    ) : BaseTrackingData(), Serializable, NextActionParamsProvider, ContentDescriptionProvider, BasicDataInterface, DynamicSnippetHeightInterface, BlockerItemInterface, DynamicVisibleCardsInterface, SnippetPositionalInterface, GridItemIdentifier, IdentityProvider, BaseShimmerInterface, RoundedShapeInterface, SnippetHighlightInterface, BorderProvider, RemoveOffsetInterface, DecorationToggleInterface, SnippetMetaDataProvider, AddOffsetInterface, ItemSpacingInterface {

    // Declared in the class body, so subclasses cannot pass it through the constructor and must
    // assign it after construction. Like snippetHeight, it starts at Int.MIN_VALUE rather than 0,
    // so an item that was never placed stays apart from the item at index 0.
    override var position: Int = Int.MIN_VALUE
}
